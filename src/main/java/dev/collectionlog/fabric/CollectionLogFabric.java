/*
 * Common entry point that connects CollectionLogRuntime to Fabric's lifecycle, networking and game
 * events. It initializes the runtime first. It then hooks the entry registry into data-pack
 * reloads and registers the payload codecs and server-side receivers. Commands, server start,
 * block breaks, living-entity deaths and end-of-tick each forward to a matching runtime method, so
 * game logic stays out of this class.
 */
package dev.collectionlog.fabric;

import dev.collectionlog.CollectionEntryRegistry;
import dev.collectionlog.CollectionLogRuntime;
import dev.collectionlog.network.CollectionSnapshotPayload;
import dev.collectionlog.network.EntryDetailPayload;
import dev.collectionlog.network.EntryDetailRequestPayload;
import dev.collectionlog.network.MilestonePayload;
import dev.collectionlog.network.OpenCollectionLogPayload;
import dev.collectionlog.network.SetPersonalExclusionPayload;
import dev.collectionlog.network.SetPinnedPayload;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;

public final class CollectionLogFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        CollectionLogRuntime.initialize();

        // The registry is attached to server data resources, so it is refilled from data packs
        // whenever they load or reload.
        ResourceManagerHelper.get(PackType.SERVER_DATA).registerReloadListener(CollectionEntryRegistry.INSTANCE);

        registerNetworking();

        // Registries and environment are ignored, so the same commands are registered in every
        // environment.
        CommandRegistrationCallback.EVENT.register((dispatcher, registries, environment) ->
                CollectionLogRuntime.registerCommands(dispatcher));

        ServerLifecycleEvents.SERVER_STARTED.register(CollectionLogRuntime::onServerStarted);
        // The callback receives a general player type. Only server-side players are forwarded, and
        // the position and block entity are dropped, leaving just the broken block's state.
        PlayerBlockBreakEvents.AFTER.register((level, player, pos, state, blockEntity) -> {
            if (player instanceof ServerPlayer serverPlayer) {
                CollectionLogRuntime.onBlockBreak(serverPlayer, state);
            }
        });
        // The runtime method gets the dying entity and the damage source directly.
        ServerLivingEntityEvents.AFTER_DEATH.register(CollectionLogRuntime::onLivingDeath);
        ServerTickEvents.END_SERVER_TICK.register(CollectionLogRuntime::onServerTick);
    }

    /**
     * Every payload type needs its codec registered in its direction before a receiver can use it.
     * Serverbound types travel from client to server; clientbound types travel the other way. Four
     * types go each way here except milestones, snapshots and details, which are the three
     * clientbound types the client registers receivers for.
     */
    private static void registerNetworking() {
        PayloadTypeRegistry.serverboundPlay().register(OpenCollectionLogPayload.TYPE, OpenCollectionLogPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(CollectionSnapshotPayload.TYPE, CollectionSnapshotPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(EntryDetailRequestPayload.TYPE, EntryDetailRequestPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(EntryDetailPayload.TYPE, EntryDetailPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(SetPinnedPayload.TYPE, SetPinnedPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(SetPersonalExclusionPayload.TYPE, SetPersonalExclusionPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(MilestonePayload.TYPE, MilestonePayload.CODEC);

        // Only the four serverbound types get receivers here. Each handler takes the sending
        // player from the context plus the decoded payload.
        ServerPlayNetworking.registerGlobalReceiver(OpenCollectionLogPayload.TYPE,
                (payload, context) -> CollectionLogRuntime.handleOpen(context.player(), payload));
        ServerPlayNetworking.registerGlobalReceiver(EntryDetailRequestPayload.TYPE,
                (payload, context) -> CollectionLogRuntime.handleDetailRequest(context.player(), payload));
        ServerPlayNetworking.registerGlobalReceiver(SetPinnedPayload.TYPE,
                (payload, context) -> CollectionLogRuntime.handleSetPinned(context.player(), payload));
        ServerPlayNetworking.registerGlobalReceiver(SetPersonalExclusionPayload.TYPE,
                (payload, context) -> CollectionLogRuntime.handleSetPersonalExclusion(context.player(), payload));
    }
}
