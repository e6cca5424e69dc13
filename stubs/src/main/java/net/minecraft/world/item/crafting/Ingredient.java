// Stand-in for Minecraft's Ingredient: the items one recipe slot accepts.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

/**
 * Takes only a plain list of items, with no item tags, unlike Minecraft's Ingredient.
 */
public record Ingredient(List<Item> choices) {
    public static Ingredient of(Item... choices) {
        return new Ingredient(List.of(choices));
    }

    public Stream<Holder<Item>> items() {
        return choices.stream().map(BuiltInRegistries.ITEM::wrapAsHolder);
    }
}
