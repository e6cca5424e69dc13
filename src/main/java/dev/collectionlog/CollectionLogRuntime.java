/*
 * Connects the server to the collection log. It registers the /collectionlog command tree, handles
 * packets from clients, and forwards block breaks, kills and periodic scans to CollectionTracker.
 * Commands and handlers read and write per-player data through CollectionState, and most of them
 * answer with a fresh snapshot from sendSnapshot. After exclusion changes and successful config
 * reloads, MilestoneTracker.acknowledgeCurrentProgress runs for the affected categories.
 * onServerTick throttles the inventory, crafting and nearby-entity scans to once every
 * SCAN_INTERVAL_TICKS ticks.
 */
package dev.collectionlog;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.collectionlog.network.CollectionSnapshotPayload;
import dev.collectionlog.network.EntryDetailRequestPayload;
import dev.collectionlog.network.OpenCollectionLogPayload;
import dev.collectionlog.network.SetPersonalExclusionPayload;
import dev.collectionlog.network.SetPinnedPayload;

import java.util.Arrays;
import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.IdentifierArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.stats.Stats;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;

public final class CollectionLogRuntime {
    /**
     * At the game's normal 20 ticks per second, this scans about once a second.
     */
    private static final int SCAN_INTERVAL_TICKS = 20;
    /**
     * Used to inflate the player's bounding box, so the area is a box reaching 16 blocks past it
     * on each axis, not a sphere.
     */
    private static final double MEETING_RADIUS = 16.0D;

    private CollectionLogRuntime() {
    }

    public static void initialize() {
        CollectionConfig.reload();
    }

    public static void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        // /collectionlog opens the log, exclude and include take a category and an entry id, and
        // exclusions lists them. Only reload needs gamemaster permission.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("collectionlog")
                .executes(CollectionLogRuntime::openLog)
                .then(personalExclusionCommand("exclude", true))
                .then(personalExclusionCommand("include", false))
                .then(Commands.literal("exclusions")
                        .executes(CollectionLogRuntime::listExclusions))
                .then(Commands.literal("reload")
                        .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
                        .executes(context -> {
                            // Progress is acknowledged only after a successful reload, for every
                            // online player and every category. A failed reload returns 0 and
                            // touches nothing.
                            if (CollectionConfig.reload()) {
                                for (ServerPlayer player : context.getSource().getServer().getPlayerList().getPlayers()) {
                                    for (CollectionCategory category : CollectionCategory.values()) {
                                        MilestoneTracker.acknowledgeCurrentProgress(player, category);
                                    }
                                }
                                context.getSource().sendSuccess(() -> Component.literal("Collection Log config reloaded."), false);
                                return 1;
                            }
                            context.getSource().sendFailure(Component.literal("Collection Log config could not be reloaded; check the server log."));
                            return 0;
                        }));
        dispatcher.register(root);
    }

    private static LiteralArgumentBuilder<CommandSourceStack> personalExclusionCommand(String name, boolean exclude) {
        // Suggestions are lower-case category names, but any word is accepted here and checked in
        // changePersonalExclusion.
        return Commands.literal(name)
                .then(Commands.argument("category", StringArgumentType.word())
                        .suggests((context, builder) -> SharedSuggestionProvider.suggest(Arrays.stream(CollectionCategory.values())
                                .map(category -> category.name().toLowerCase(Locale.ROOT)), builder))
                        .then(Commands.argument("entry", IdentifierArgument.id())
                                .executes(context -> changePersonalExclusion(context, exclude))));
    }

    /**
     * Unlike handleSetPersonalExclusion, this accepts any entry id, whether or not it is in the
     * catalog. It acknowledges progress even when nothing changed.
     */
    private static int changePersonalExclusion(CommandContext<CommandSourceStack> context, boolean exclude) throws CommandSyntaxException {
        // Throws a command syntax error when the command comes from a source that is not a player,
        // such as the console.
        ServerPlayer player = context.getSource().getPlayerOrException();
        CollectionCategory category;
        try {
            category = CollectionCategory.valueOf(StringArgumentType.getString(context, "category").toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException exception) {
            context.getSource().sendFailure(Component.literal("Unknown collection category."));
            return 0;
        }

        Identifier id = IdentifierArgument.getId(context, "entry");
        CollectionState state = CollectionState.get(player.level().getServer());
        // changed is false when the entry was already in the requested state, which the reply
        // reports as "(no change)".
        boolean changed = exclude
                ? state.exclude(player.getUUID(), category, id)
                : state.include(player.getUUID(), category, id);
        MilestoneTracker.acknowledgeCurrentProgress(player, category);
        String action = exclude ? "Excluded " : "Included ";
        context.getSource().sendSuccess(() -> Component.literal(action + id + " in " + category.name().toLowerCase(Locale.ROOT) + (changed ? "." : " (no change).")), false);
        return 1;
    }

    private static int listExclusions(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        PlayerCollection collection = CollectionState.get(player.level().getServer()).forPlayer(player.getUUID());
        // The running total only decides whether to print the message for no exclusions.
        int total = 0;
        for (CollectionCategory category : CollectionCategory.values()) {
            int count = collection.exclusions(category).size();
            if (count > 0) {
                total += count;
                context.getSource().sendSystemMessage(Component.literal(category.name().toLowerCase(Locale.ROOT) + ": "
                        + String.join(", ", collection.exclusions(category).stream().map(Identifier::toString).toList())));
            }
        }
        if (total == 0) {
            context.getSource().sendSystemMessage(Component.literal("You have no personal Collection Log exclusions."));
        }
        return 1;
    }

    private static int openLog(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        sendSnapshot(player);
        return 1;
    }

    public static void sendSnapshot(ServerPlayer player) {
        PlayerCollection collection = CollectionState.get(player.level().getServer()).forPlayer(player.getUUID());
        ServerNetwork.send(player, CollectionSnapshotPayload.create(player.level().getServer(), collection));
    }

    public static void handleOpen(ServerPlayer player, OpenCollectionLogPayload payload) {
        sendSnapshot(player);
    }

    public static void handleDetailRequest(ServerPlayer player, EntryDetailRequestPayload payload) {
        PlayerCollection collection = CollectionState.get(player.level().getServer()).forPlayer(player.getUUID());
        // A reply is sent only for an entry in the player's catalog for that category, and only if
        // the player has collected it or undiscovered entries are VISIBLE. Any other request gets
        // no response.
        boolean inCatalog = CollectionCatalog.entries(player.level().getServer(), collection, payload.category()).contains(payload.id());
        boolean mayReveal = collection.contains(payload.category(), payload.id())
                || CollectionConfig.current().undiscoveredDisplay(payload.category()) == UndiscoveredDisplay.VISIBLE;
        if (inCatalog && mayReveal) {
            ServerNetwork.send(player, CollectionDetails.create(player.level().getServer(), payload.category(), payload.id()));
        }
    }

    public static void handleSetPinned(ServerPlayer player, SetPinnedPayload payload) {
        PlayerCollection collection = CollectionState.get(player.level().getServer()).forPlayer(player.getUUID());
        boolean visible = collection.contains(payload.category(), payload.id())
                || CollectionConfig.current().undiscoveredDisplay(payload.category()) == UndiscoveredDisplay.VISIBLE;
        // Uses the same visibility and catalog checks as detail requests; a request that fails
        // them is dropped without a snapshot.
        if (!visible || !CollectionCatalog.entries(player.level().getServer(), collection, payload.category()).contains(payload.id())) return;

        CollectionState state = CollectionState.get(player.level().getServer());
        if (payload.pinned()) {
            boolean alreadyPinned = collection.isPinned(payload.category(), payload.id());
            // Pinning an entry that is already pinned does nothing. When state.pin returns false,
            // the player gets the limit message.
            if (!alreadyPinned && !state.pin(player.getUUID(), payload.category(), payload.id())) {
                player.sendSystemMessage(Component.literal("Collection Log supports up to 12 pinned goals."));
            }
        } else {
            state.unpin(player.getUUID(), payload.category(), payload.id());
        }
        // A snapshot is sent even when pinning fails, so the client view matches the stored state
        // again.
        sendSnapshot(player);
    }

    public static void handleSetPersonalExclusion(ServerPlayer player, SetPersonalExclusionPayload payload) {
        CollectionState state = CollectionState.get(player.level().getServer());
        PlayerCollection collection = state.forPlayer(player.getUUID());
        // Excluding needs the entry to be in the catalog, and including needs it to be excluded
        // now. Other requests change nothing and send no snapshot.
        if (payload.excluded() && CollectionCatalog.entries(player.level().getServer(), collection, payload.category()).contains(payload.id())) {
            state.exclude(player.getUUID(), payload.category(), payload.id());
            MilestoneTracker.acknowledgeCurrentProgress(player, payload.category());
            sendSnapshot(player);
        } else if (!payload.excluded() && collection.isExcluded(payload.category(), payload.id())) {
            state.include(player.getUUID(), payload.category(), payload.id());
            MilestoneTracker.acknowledgeCurrentProgress(player, payload.category());
            sendSnapshot(player);
        }
    }

    public static void onServerStarted(MinecraftServer server) {
        CollectionLog.LOGGER.info("Discovered {} possible trade reward items from loaded offer pools",
                TradeCatalog.entries(server).size());
    }

    public static void onBlockBreak(ServerPlayer player, BlockState state) {
        CollectionTracker.recordBlock(player, state);
    }

    public static void onLivingDeath(LivingEntity entity, DamageSource damageSource) {
        Entity attacker = damageSource.getEntity();
        // A player's kill of their own entity is not recorded, nor is a kill whose damage source
        // has no player entity.
        if (attacker instanceof ServerPlayer player && entity != player) {
            CollectionTracker.recordKill(player, entity);
        }
    }

    public static void onServerTick(MinecraftServer server) {
        // Runs only on ticks that are multiples of SCAN_INTERVAL_TICKS.
        if (server.getTickCount() % SCAN_INTERVAL_TICKS != 0) return;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            scanInventory(player);
            scanCraftingStats(player);
            scanNearbyEntities(player);
        }
    }

    private static void scanInventory(ServerPlayer player) {
        // Passes every slot to recordItem, empty ones included.
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            CollectionTracker.recordItem(player, CollectionCategory.OWNED, player.getInventory().getItem(slot));
        }
    }

    private static void scanCraftingStats(ServerPlayer player) {
        // Walks the whole item registry for each player on every scan, and skips air. Any item
        // crafted at least once is recorded through recordSilently.
        BuiltInRegistries.ITEM.forEach(item -> {
            if (item == Items.AIR) return;
            if (player.getStats().getValue(Stats.ITEM_CRAFTED, item) > 0) {
                CollectionTracker.recordSilently(player, CollectionCategory.CRAFTED, BuiltInRegistries.ITEM.getKey(item));
            }
        });
    }

    private static void scanNearbyEntities(ServerPlayer player) {
        // Passing the player as the first argument leaves the player out of the results, and the
        // isAlive filter skips dead entities.
        player.level().getEntities(player, player.getBoundingBox().inflate(MEETING_RADIUS), Entity::isAlive)
                .forEach(entity -> CollectionTracker.recordMet(player, entity));
    }
}
