// Stand-in for Minecraft's CampfireCookingRecipe: one ingredient cooked on a campfire.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public record CampfireCookingRecipe(Ingredient input, ItemStack result) implements Recipe<Object> {
    @Override
    public List<Ingredient> ingredients() {
        return List.of(input);
    }

    @Override
    public RecipeType<?> getType() {
        return RecipeType.CAMPFIRE_COOKING;
    }
}
