/*
 * Entry point for the NeoForge common side. The constructor sets up shared runtime state, then
 * subscribes static handlers that forward network payloads, commands, data reloads, server start,
 * block breaks, entity deaths and server ticks to CollectionLogRuntime or CollectionLogClient.
 * Payload registration goes on the mod bus, and every gameplay and server event goes on the
 * NeoForge game bus. The handlers keep no state of their own. They only turn event objects into
 * calls carrying the player, server or block state that the runtime expects.
 */
package dev.collectionlog.neoforge;

import dev.collectionlog.CollectionEntryRegistry;
import dev.collectionlog.CollectionLog;
import dev.collectionlog.CollectionLogRuntime;
import dev.collectionlog.client.CollectionLogClient;
import dev.collectionlog.network.CollectionSnapshotPayload;
import dev.collectionlog.network.EntryDetailPayload;
import dev.collectionlog.network.EntryDetailRequestPayload;
import dev.collectionlog.network.MilestonePayload;
import dev.collectionlog.network.OpenCollectionLogPayload;
import dev.collectionlog.network.SetPersonalExclusionPayload;
import dev.collectionlog.network.SetPinnedPayload;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddServerReloadListenersEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@Mod("collectionlog")
public final class CollectionLogNeoForge {
    public CollectionLogNeoForge(IEventBus modBus) {
        // Initialization happens before any listener is added, so the runtime is ready before the
        // first event below can fire.
        CollectionLogRuntime.initialize();
        // RegisterPayloadHandlersEvent is a mod-bus event, so it goes on the bus passed to the
        // constructor rather than on NeoForge.EVENT_BUS.
        modBus.addListener(CollectionLogNeoForge::registerPayloads);
        NeoForge.EVENT_BUS.addListener(CollectionLogNeoForge::registerCommands);
        NeoForge.EVENT_BUS.addListener(CollectionLogNeoForge::addReloadListeners);
        NeoForge.EVENT_BUS.addListener(CollectionLogNeoForge::serverStarted);
        NeoForge.EVENT_BUS.addListener(CollectionLogNeoForge::blockBroken);
        NeoForge.EVENT_BUS.addListener(CollectionLogNeoForge::livingDeath);
        NeoForge.EVENT_BUS.addListener(CollectionLogNeoForge::serverTick);
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Both sides register under this version string, and NeoForge treats a peer with a
        // different version as incompatible, so bump it whenever any codec's wire layout changes.
        PayloadRegistrar registrar = event.registrar("0.1.0");
        // Server-bound handlers cast context.player() to ServerPlayer, which holds because
        // playToServer handlers receive packets on the server.
        registrar.playToServer(
                OpenCollectionLogPayload.TYPE,
                OpenCollectionLogPayload.CODEC,
                (payload, context) -> CollectionLogRuntime.handleOpen((ServerPlayer) context.player(), payload)
        );
        // Client-bound payloads go straight to CollectionLogClient with no player argument, since
        // the receiving client is the local one.
        registrar.playToClient(
                CollectionSnapshotPayload.TYPE,
                CollectionSnapshotPayload.CODEC,
                (payload, context) -> CollectionLogClient.receiveSnapshot(payload)
        );
        registrar.playToServer(
                EntryDetailRequestPayload.TYPE,
                EntryDetailRequestPayload.CODEC,
                (payload, context) -> CollectionLogRuntime.handleDetailRequest(
                        (ServerPlayer) context.player(),
                        payload
                )
        );
        registrar.playToClient(
                EntryDetailPayload.TYPE,
                EntryDetailPayload.CODEC,
                (payload, context) -> CollectionLogClient.receiveDetails(payload)
        );
        registrar.playToServer(
                SetPinnedPayload.TYPE,
                SetPinnedPayload.CODEC,
                (payload, context) -> CollectionLogRuntime.handleSetPinned(
                        (ServerPlayer) context.player(),
                        payload
                )
        );
        registrar.playToServer(
                SetPersonalExclusionPayload.TYPE,
                SetPersonalExclusionPayload.CODEC,
                (payload, context) -> CollectionLogRuntime.handleSetPersonalExclusion(
                        (ServerPlayer) context.player(),
                        payload
                )
        );
        registrar.playToClient(
                MilestonePayload.TYPE,
                MilestonePayload.CODEC,
                (payload, context) -> CollectionLogClient.receiveMilestone(payload)
        );
    }

    private static void registerCommands(RegisterCommandsEvent event) {
        CollectionLogRuntime.registerCommands(event.getDispatcher());
    }

    /**
     * Registering the registry instance as a reload listener makes entry definitions reload
     * together with the server's other data resources.
     */
    private static void addReloadListeners(AddServerReloadListenersEvent event) {
        event.addListener(CollectionLog.id("entry_definitions"), CollectionEntryRegistry.INSTANCE);
    }

    private static void serverStarted(ServerStartedEvent event) {
        CollectionLogRuntime.onServerStarted(event.getServer());
    }

    private static void blockBroken(BreakBlockEvent event) {
        // Only ServerPlayer breakers are passed on; a break by any other kind of player is
        // ignored.
        if (event.getPlayer() instanceof ServerPlayer serverPlayer) {
            CollectionLogRuntime.onBlockBreak(serverPlayer, event.getState());
        }
    }

    /**
     * Every living death is forwarded with its damage source; no filtering happens here.
     */
    private static void livingDeath(LivingDeathEvent event) {
        CollectionLogRuntime.onLivingDeath(event.getEntity(), event.getSource());
    }

    /**
     * Post fires after the server has processed the tick.
     */
    private static void serverTick(ServerTickEvent.Post event) {
        CollectionLogRuntime.onServerTick(event.getServer());
    }
}
