// Stand-in for Minecraft's RecipeType: the registered kinds of recipe.
package net.minecraft.world.item.crafting;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Only crafting and campfire cooking exist in this stub, unlike Minecraft's many recipe types.
 */
public final class RecipeType<T extends Recipe<?>> {
    public static final RecipeType<Recipe<?>> CRAFTING = register("crafting");
    public static final RecipeType<Recipe<?>> CAMPFIRE_COOKING = register("campfire_cooking");

    private RecipeType() {
    }

    private static RecipeType<Recipe<?>> register(String path) {
        return BuiltInRegistries.RECIPE_TYPE.register(Identifier.withDefaultNamespace(path), new RecipeType<>());
    }
}
