// Stand-in for Minecraft's ShapelessRecipe: crafting ingredients in any arrangement.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public record ShapelessRecipe(List<Ingredient> ingredients, ItemStack result) implements Recipe<Object> {
    @Override
    public RecipeType<?> getType() {
        return RecipeType.CRAFTING;
    }
}
