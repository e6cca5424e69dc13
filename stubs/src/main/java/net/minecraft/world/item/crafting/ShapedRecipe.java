// Stand-in for Minecraft's ShapedRecipe: a crafting grid of width by height ingredients, row by row.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public record ShapedRecipe(int width, int height, List<Ingredient> ingredients, ItemStack result) implements Recipe<Object> {
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public RecipeType<?> getType() {
        return RecipeType.CRAFTING;
    }
}
