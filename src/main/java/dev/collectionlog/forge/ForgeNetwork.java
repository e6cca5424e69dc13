/*
 * Declares the single packet channel shared by both sides and registers seven message types on it,
 * each with its direction, encoder, decoder and handler. Client-bound messages go to
 * CollectionLogClient, while server-bound ones go to CollectionLogRuntime together with the player
 * who sent them. The mod constructor calls initialize, and sendToPlayer and sendToServer are thin
 * wrappers over the same channel.
 */
package dev.collectionlog.forge;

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
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ForgeNetwork {
    /**
     * The client check and the server check both accept only a remote version equal to this
     * string, so a peer reporting any other value is refused on this channel.
     */
    private static final String PROTOCOL = "1";
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        CollectionLog.id("main"),
        () -> PROTOCOL,
        PROTOCOL::equals,
        PROTOCOL::equals
    );

    private ForgeNetwork() {
    }

    public static void initialize() {
        // Discriminators are handed out in registration order, 0 for the open request through 6
        // for the milestone, and both sides must register in the same order. Moving or inserting a
        // registration shifts every later id.
        int id = 0;
        // Opening the log carries no data: nothing is written, and decoding returns the shared
        // INSTANCE. consumerMainThread runs each handler on the game thread rather than the
        // network thread.
        CHANNEL.messageBuilder(OpenCollectionLogPayload.class, id++, NetworkDirection.PLAY_TO_SERVER)
            .encoder((payload, buffer) -> {
            })
            .decoder(buffer -> OpenCollectionLogPayload.INSTANCE)
            .consumerMainThread((payload, context) -> {
                // The sender is read from the context, and the request is dropped when there is
                // none.
                ServerPlayer player = context.get().getSender();
                if (player != null) {
                    CollectionLogRuntime.handleOpen(player, payload);
                }
            })
            .add();

        // The snapshot payload supplies its own write and read methods, and the received snapshot
        // goes straight to the client.
        CHANNEL.messageBuilder(CollectionSnapshotPayload.class, id++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(CollectionSnapshotPayload::write)
            .decoder(CollectionSnapshotPayload::read)
            .consumerMainThread((payload, context) -> CollectionLogClient.receiveSnapshot(payload))
            .add();

        CHANNEL.messageBuilder(EntryDetailRequestPayload.class, id++, NetworkDirection.PLAY_TO_SERVER)
            .encoder((payload, buffer) -> EntryDetailRequestPayload.write(buffer, payload))
            .decoder(EntryDetailRequestPayload::read)
            .consumerMainThread((payload, context) -> {
                ServerPlayer player = context.get().getSender();
                if (player != null) {
                    CollectionLogRuntime.handleDetailRequest(player, payload);
                }
            })
            .add();

        CHANNEL.messageBuilder(EntryDetailPayload.class, id++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder((payload, buffer) -> EntryDetailPayload.write(buffer, payload))
            .decoder(EntryDetailPayload::read)
            .consumerMainThread((payload, context) -> CollectionLogClient.receiveDetails(payload))
            .add();

        CHANNEL.messageBuilder(SetPinnedPayload.class, id++, NetworkDirection.PLAY_TO_SERVER)
            .encoder((payload, buffer) -> SetPinnedPayload.write(buffer, payload))
            .decoder(SetPinnedPayload::read)
            .consumerMainThread((payload, context) -> {
                ServerPlayer player = context.get().getSender();
                if (player != null) {
                    CollectionLogRuntime.handleSetPinned(player, payload);
                }
            })
            .add();

        CHANNEL.messageBuilder(SetPersonalExclusionPayload.class, id++, NetworkDirection.PLAY_TO_SERVER)
            .encoder((payload, buffer) -> SetPersonalExclusionPayload.write(buffer, payload))
            .decoder(SetPersonalExclusionPayload::read)
            .consumerMainThread((payload, context) -> {
                ServerPlayer player = context.get().getSender();
                if (player != null) {
                    CollectionLogRuntime.handleSetPersonalExclusion(player, payload);
                }
            })
            .add();

        // The last registration uses id without incrementing it, which gives it 6.
        CHANNEL.messageBuilder(MilestonePayload.class, id, NetworkDirection.PLAY_TO_CLIENT)
            .encoder((payload, buffer) -> MilestonePayload.write(buffer, payload))
            .decoder(MilestonePayload::read)
            .consumerMainThread((payload, context) -> CollectionLogClient.receiveMilestone(payload))
            .add();
    }

    public static void sendToPlayer(ServerPlayer player, Object payload) {
        // Targets only the given player's connection.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), payload);
    }

    public static void sendToServer(Object payload) {
        CHANNEL.sendToServer(payload);
    }
}
