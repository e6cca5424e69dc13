/*
 * Builds the detail payload for one catalog entry: a list of sources describing how that entry is
 * obtained. create chooses generated sources by category: recipe grids for CRAFTED, villager
 * offers for TRADES, and a single text hint for every other category. It then puts sources
 * registered in CollectionEntryRegistry ahead of them and caps the total at
 * EntryDetailPayload.MAX_SOURCES. A recipe source turns the recipe's placement info into a
 * width-by-height grid of item icons padded with air, titled from the recipe type's registry path.
 */
package dev.collectionlog;

import dev.collectionlog.network.EntryDetailPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.display.SlotDisplayContext;

public final class CollectionDetails {
    private CollectionDetails() {
    }

    public static EntryDetailPayload create(MinecraftServer server, CollectionCategory category, Identifier id) {
        // The switch has no default case, so a new category fails to compile until a case is added
        // here.
        List<EntryDetailPayload.Source> generated = switch (category) {
            case CRAFTED -> craftingSources(server, id);
            case TRADES -> tradeSources(server, id);
            case OWNED -> List.of(guidance(
                    "Obtain and carry",
                    "Have this item anywhere in your inventory."
            ));
            case MINED -> List.of(guidance(
                    "Mine this block",
                    "Break this block successfully with the player as the miner."
            ));
            case MET -> List.of(guidance(
                    "Meet this entity",
                    "Move within 16 blocks of a living entity of this type."
            ));
            case KILLED -> List.of(guidance(
                    "Defeat this entity",
                    "Deal the fatal damage to an entity of this type."
            ));
            case BOSSES -> List.of(guidance(
                    "Defeat this boss",
                    "Deal the fatal damage to this tagged boss entity."
            ));
        };
        // Registered sources come first; generated ones fill up the rest of the 32 slots.
        List<EntryDetailPayload.Source> sources = new ArrayList<>();
        CollectionEntryRegistry.INSTANCE.sources(category, id).stream()
                .map(CollectionDetails::customSource)
                .forEach(sources::add);
        // Example: with 30 registered sources, at most 2 generated ones are added. With 40, max(0,
        // ...) holds the limit at zero, since Stream.limit rejects a negative value.
        generated.stream()
                .limit(Math.max(0, EntryDetailPayload.MAX_SOURCES - sources.size()))
                .forEach(sources::add);
        return new EntryDetailPayload(category, id, List.copyOf(sources));
    }

    private static List<EntryDetailPayload.Source> craftingSources(MinecraftServer server, Identifier id) {
        List<EntryDetailPayload.Source> result = new ArrayList<>();
        // A recipe matches when any of its displays resolves, in the overworld context, to a first
        // stack of this item. At most 16 matching recipes become grid sources, taken in the recipe
        // manager's order.
        server.getRecipeManager().getRecipes().stream()
                .filter(holder -> holder.value().display().stream()
                        .anyMatch(display -> BuiltInRegistries.ITEM.getKey(display.result()
                                .resolveForFirstStack(SlotDisplayContext.fromLevel(server.overworld()))
                                .getItem()).equals(id)))
                .limit(16)
                .forEach(holder -> result.add(recipeSource(holder.id().toString(), holder.value())));
        // The three potion containers that CollectionCatalog adds to CRAFTED get this brewing hint
        // in addition to any recipes.
        if (isBrewedContainer(id)) {
            result.add(guidance(
                    "Brewing stand",
                    "Brew this potion container in a brewing stand, then take it from a potion slot."
            ));
        }
        // With no recipe and no brewing hint, one text source is still returned, so a CRAFTED
        // entry never shows an empty list.
        if (result.isEmpty()) {
            result.add(guidance("Recipe", "No loaded production recipe is currently available."));
        }
        return List.copyOf(result);
    }

    private static EntryDetailPayload.Source recipeSource(String recipeId, Recipe<?> recipe) {
        PlacementInfo placement = recipe.placementInfo();
        List<Ingredient> ingredients = placement.ingredients();
        int width;
        int height;
        // Shaped recipes keep their declared grid, while others are laid out at most three wide.
        // Example: 5 ingredients give width 3 and height (5+2)/3 = 2, and zero ingredients give a
        // 1 by 1 grid.
        if (recipe instanceof ShapedRecipe shapedRecipe) {
            width = shapedRecipe.getWidth();
            height = shapedRecipe.getHeight();
        } else {
            width = Math.min(3, Math.max(1, ingredients.size()));
            height = Math.max(1, (ingredients.size() + width - 1) / width);
        }

        List<Identifier> icons = new ArrayList<>();
        int alternatives = 0;
        // Placement ingredients leave out empty cells, so icons follow the grid slots, where -1
        // marks an empty cell.
        for (int slot : placement.slotsToIngredientIndex()) {
            List<Holder<Item>> choices = slot < 0 ? List.of() : ingredients.get(slot).items().toList();
            // An empty cell still takes a slot as air so later icons stay in position.
            if (choices.isEmpty()) {
                icons.add(BuiltInRegistries.ITEM.getKey(Items.AIR));
                continue;
            }
            // Only the first choice is shown; a slot that accepts several items is counted for the
            // alternatives note instead.
            icons.add(BuiltInRegistries.ITEM.getKey(choices.get(0).value()));
            if (choices.size() > 1) {
                alternatives++;
            }
        }
        // Pads the icons with air to fill the grid; for example, a shapeless recipe with 5
        // ingredients on a 3 by 2 grid gets one air icon at the end.
        while (icons.size() < width * height) {
            icons.add(BuiltInRegistries.ITEM.getKey(Items.AIR));
        }
        // Example: two slots with several choices give "<recipe id> • 2 ingredient slot(s) accept
        // alternatives".
        String description = alternatives == 0
                ? recipeId
                : recipeId + " • " + alternatives + " ingredient slot(s) accept alternatives";
        return new EntryDetailPayload.Source(
                recipeTypeTitle(recipe),
                description,
                width,
                height,
                List.copyOf(icons),
                Optional.empty()
        );
    }

    private static String recipeTypeTitle(Recipe<?> recipe) {
        // The title comes from the type's path, so campfire_cooking becomes "Campfire cooking
        // recipe"; an unregistered type gives plain "Recipe".
        Identifier type = BuiltInRegistries.RECIPE_TYPE.getKey(recipe.getType());
        if (type == null) {
            return "Recipe";
        }
        String words = type.getPath().replace('_', ' ');
        String title = words.isEmpty()
                ? "Recipe"
                : Character.toUpperCase(words.charAt(0)) + words.substring(1);
        return title + " recipe";
    }

    private static boolean isBrewedContainer(Identifier id) {
        return id.equals(BuiltInRegistries.ITEM.getKey(Items.POTION))
                || id.equals(BuiltInRegistries.ITEM.getKey(Items.SPLASH_POTION))
                || id.equals(BuiltInRegistries.ITEM.getKey(Items.LINGERING_POTION));
    }

    private static List<EntryDetailPayload.Source> tradeSources(MinecraftServer server, Identifier id) {
        // Each offer becomes a one-row grid with one cell per cost item, so two costs give 2 by 1.
        // An offer with no costs gets width 1 and height 0, which leaves no grid rows.
        List<EntryDetailPayload.Source> sources = TradeCatalog.sources(server, id).stream()
                .limit(EntryDetailPayload.MAX_SOURCES)
                .map(source -> new EntryDetailPayload.Source(
                        "Trade offer",
                        source.description(),
                        Math.max(1, source.costs().size()),
                        source.costs().isEmpty() ? 0 : 1,
                        source.costs(),
                        Optional.empty()
                ))
                .toList();
        return sources.isEmpty()
                ? List.of(guidance("Trade offer", "No loaded villager offer source is currently available."))
                : sources;
    }

    private static EntryDetailPayload.Source guidance(String title, String description) {
        // Zero width and height with no icons marks a text-only source.
        return new EntryDetailPayload.Source(title, description, 0, 0, List.of(), Optional.empty());
    }

    private static EntryDetailPayload.Source customSource(
            CollectionEntryRegistry.SourceDefinition source
    ) {
        // A null url from the registration becomes an empty Optional, the same as generated
        // sources.
        return new EntryDetailPayload.Source(
                source.title(),
                source.description(),
                source.width(),
                source.height(),
                source.icons(),
                Optional.ofNullable(source.url())
        );
    }
}
