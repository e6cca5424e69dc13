// Stand-in for Minecraft's Recipe: ingredients, a result, a type, and what the recipe book shows.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;

public interface Recipe<T> {
    List<Ingredient> ingredients();

    ItemStack result();

    RecipeType<?> getType();

    default List<RecipeDisplay> display() {
        return List.of(new RecipeDisplay(new SlotDisplay(result())));
    }

    default PlacementInfo placementInfo() {
        return PlacementInfo.create(ingredients());
    }
}
