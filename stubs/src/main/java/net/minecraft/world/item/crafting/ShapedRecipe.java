// Stand-in for Minecraft's ShapedRecipe: a crafting grid of width by height cells, row by row, where
// an empty cell holds no ingredient.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;

public record ShapedRecipe(int width, int height, List<Optional<Ingredient>> pattern, ItemStack result) implements Recipe<Object> {
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public List<Ingredient> ingredients() {
        return placementInfo().ingredients();
    }

    @Override
    public PlacementInfo placementInfo() {
        return PlacementInfo.createFromOptionals(pattern);
    }

    @Override
    public RecipeType<?> getType() {
        return RecipeType.CRAFTING;
    }
}
