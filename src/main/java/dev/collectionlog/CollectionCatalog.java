/*
 * Builds the sorted list of entry ids that a category offers, drawing on the game registries,
 * loaded recipes, trade data and entries registered through CollectionEntryRegistry. entries
 * merges the built-in stream with the registered ids, then drops ids excluded by the current
 * config or by the player's collection, removes duplicates and sorts them. The living-entity list
 * is computed once per server and shared by the ENTITY and BOSS kinds; it is held in a weak map,
 * so its entry can go away once the server object is no longer referenced.
 */
package dev.collectionlog;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.display.SlotDisplayContext;
import net.minecraft.world.level.block.Blocks;

public final class CollectionCatalog {
    /**
     * Keyed weakly by server and touched only inside the synchronized livingEntityEntries, since
     * WeakHashMap by itself is not thread-safe.
     */
    private static final Map<MinecraftServer, List<Identifier>> LIVING_ENTITY_CACHE = new WeakHashMap<>();
    /**
     * A boss entry needs this entity-type tag and must also appear in the living-entity list.
     */
    public static final TagKey<EntityType<?>> BOSSES = TagKey.create(
            Registries.ENTITY_TYPE, CollectionLog.id("bosses")
    );

    private CollectionCatalog() {
    }

    public static List<Identifier> entries(
            MinecraftServer server, PlayerCollection collection, CollectionCategory category
    ) {
        // Config exclusions are checked before per-player ones, and either one removes the id.
        // distinct runs after the filters, so an id that is both built in and registered appears
        // once. Sorting by the string form gives an order independent of registry order; for
        // example, b:x and a:y come out as a:y, b:x.
        return Stream.concat(stream(server, category), CollectionEntryRegistry.INSTANCE.catalogEntries(category).stream())
                .filter(id -> !CollectionConfig.current().excludes(category, id))
                .filter(id -> !collection.isExcluded(category, id))
                .distinct()
                .sorted(Comparator.comparing(Identifier::toString))
                .toList();
    }

    private static Stream<Identifier> stream(MinecraftServer server, CollectionCategory category) {
        // CRAFTED and TRADES are handled before the kind switch because their kind is ITEM, which
        // would otherwise list every item.
        if (category == CollectionCategory.CRAFTED) {
            // A recipe can have several displays, and each one contributes the first stack its
            // result resolves to in the overworld context. Empty stacks are skipped, so a display
            // with no concrete output adds nothing.
            Stream<Identifier> recipeResults = server.getRecipeManager().getRecipes().stream()
                    .flatMap(holder -> holder.value().display().stream())
                    .map(display -> display.result().resolveForFirstStack(SlotDisplayContext.fromLevel(server.overworld())))
                    .filter(stack -> !stack.isEmpty())
                    .map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem()))
                    .filter(Objects::nonNull);
            // Potion containers come from brewing rather than recipes, so they are added by hand;
            // any overlap with recipe output is removed later by distinct in entries.
            Stream<Identifier> brewedContainers = Stream.of(
                    Items.POTION,
                    Items.SPLASH_POTION,
                    Items.LINGERING_POTION
            ).map(BuiltInRegistries.ITEM::getKey);
            return Stream.concat(recipeResults, brewedContainers);
        }
        if (category == CollectionCategory.TRADES) {
            return TradeCatalog.entries(server).stream();
        }
        return switch (category.catalogKind()) {
            // AIR is filtered out of items and blocks so the empty item never shows up as an
            // entry.
            case ITEM -> BuiltInRegistries.ITEM.stream()
                    .filter(item -> item != Items.AIR)
                    .map(BuiltInRegistries.ITEM::getKey);
            case BLOCK -> BuiltInRegistries.BLOCK.stream()
                    .filter(block -> block != Blocks.AIR)
                    .map(BuiltInRegistries.BLOCK::getKey);
            case ENTITY -> livingEntityEntries(server).stream();
            // A tagged type counts only if it is also in the cached living-entity list, so tagged
            // types that cannot be summoned or do not create a living entity are left out.
            case BOSS -> BuiltInRegistries.ENTITY_TYPE.stream()
                    .filter(type -> type.builtInRegistryHolder().is(BOSSES))
                    .filter(type -> livingEntityEntries(server).contains(BuiltInRegistries.ENTITY_TYPE.getKey(type)))
                    .map(BuiltInRegistries.ENTITY_TYPE::getKey);
        };
    }

    // Summonable entity types that produce a living entity, computed once per server.
    private static synchronized List<Identifier> livingEntityEntries(MinecraftServer server) {
        // On the first call for a server, each summonable type is created once in the overworld
        // with the COMMAND reason, and the resulting object is only tested with instanceof. A null
        // result also fails that test, so such types are excluded.
        return LIVING_ENTITY_CACHE.computeIfAbsent(server, ignored -> BuiltInRegistries.ENTITY_TYPE.stream()
                .filter(EntityType::canSummon)
                .filter(type -> {
                    try {
                        return type.create(server.overworld(), EntitySpawnReason.COMMAND) instanceof LivingEntity;
                    } catch (RuntimeException exception) {
                        // A type that throws during creation is logged and excluded, so one
                        // failing type does not stop the rest of the list from being built.
                        CollectionLog.LOGGER.warn(
                                "Could not inspect entity type {} for the collection catalog",
                                BuiltInRegistries.ENTITY_TYPE.getKey(type),
                                exception
                        );
                        return false;
                    }
                })
                .map(BuiltInRegistries.ENTITY_TYPE::getKey)
                .toList());
    }
}
