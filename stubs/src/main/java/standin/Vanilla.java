// Part of the stand-in host: the small, fixed vanilla recipes and villager trades of its game.
package standin;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CampfireCookingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.item.trading.VillagerTrade;

/**
 * Builds a fresh recipe manager and trade registry on each call from six hard-coded recipes and
 * three trades, unlike the game, which loads its recipes from data packs.
 */
final class Vanilla {
    private Vanilla() {
    }

    static RecipeManager recipes() {
        // Only oak and birch planks count here, where the game's stick and pickaxe recipes accept
        // the whole planks tag.
        Optional<Ingredient> planks = Optional.of(Ingredient.of(Items.OAK_PLANKS, Items.BIRCH_PLANKS));
        Optional<Ingredient> wheat = Optional.of(Ingredient.of(Items.WHEAT));
        Optional<Ingredient> stick = Optional.of(Ingredient.of(Items.STICK));
        Optional<Ingredient> none = Optional.empty();
        return new RecipeManager(List.of(
                recipe("oak_planks", new ShapelessRecipe(List.of(Ingredient.of(Items.OAK_LOG)), new ItemStack(Items.OAK_PLANKS, 4))),
                recipe("stick", new ShapedRecipe(1, 2, List.of(planks, planks), new ItemStack(Items.STICK, 4))),
                recipe("bread", new ShapedRecipe(3, 1, List.of(wheat, wheat, wheat), new ItemStack(Items.BREAD))),
                recipe("wooden_pickaxe", new ShapedRecipe(3, 3, List.of(planks, planks, planks, none, stick, none, none, stick, none), new ItemStack(Items.WOODEN_PICKAXE))),
                recipe("book", new ShapelessRecipe(List.of(Ingredient.of(Items.PAPER), Ingredient.of(Items.PAPER), Ingredient.of(Items.PAPER), Ingredient.of(Items.LEATHER)), new ItemStack(Items.BOOK))),
                recipe("cooked_beef_from_campfire_cooking", new CampfireCookingRecipe(Ingredient.of(Items.BEEF), new ItemStack(Items.COOKED_BEEF)))));
    }

    private static RecipeHolder<?> recipe(String path, Recipe<?> recipe) {
        return new RecipeHolder<>(Identifier.withDefaultNamespace(path), recipe);
    }

    static Registry<VillagerTrade> trades() {
        Registry<VillagerTrade> trades = new Registry<>(Registries.VILLAGER_TRADE);
        trade(trades, "farmer/wheat_for_emerald", Items.WHEAT, null, Items.EMERALD);
        trade(trades, "farmer/emerald_for_bread", Items.EMERALD, null, Items.BREAD);
        trade(trades, "librarian/book", Items.EMERALD, Items.PAPER, Items.BOOK);
        return trades;
    }

    private static void trade(Registry<VillagerTrade> trades, String path, Item costA, Item costB, Item result) {
        trades.register(Identifier.withDefaultNamespace(path), new VillagerTrade(
                new ItemStack(costA), costB == null ? ItemStack.EMPTY : new ItemStack(costB), new ItemStack(result)));
    }
}
