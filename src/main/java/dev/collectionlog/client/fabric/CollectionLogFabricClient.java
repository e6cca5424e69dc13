/*
 * Client entry point that connects the shared client logic to Fabric. It initializes
 * CollectionLogClient, registers its open key mapping, forwards three server-sent payload types to
 * its receive methods, and runs its per-tick work at the end of each client tick.
 */
package dev.collectionlog.client.fabric;

import dev.collectionlog.client.CollectionLogClient;
import dev.collectionlog.network.CollectionSnapshotPayload;
import dev.collectionlog.network.EntryDetailPayload;
import dev.collectionlog.network.MilestonePayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public final class CollectionLogFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        CollectionLogClient.initialize();
        KeyMappingHelper.registerKeyMapping(CollectionLogClient.openKey());

        // Each receiver drops the networking context and passes on only the decoded payload. These
        // types must already be registered as clientbound, which the common initializer does.
        ClientPlayNetworking.registerGlobalReceiver(
                CollectionSnapshotPayload.TYPE,
                (payload, context) -> CollectionLogClient.receiveSnapshot(payload)
        );

        ClientPlayNetworking.registerGlobalReceiver(
                EntryDetailPayload.TYPE,
                (payload, context) -> CollectionLogClient.receiveDetails(payload)
        );

        ClientPlayNetworking.registerGlobalReceiver(
                MilestonePayload.TYPE,
                (payload, context) -> CollectionLogClient.receiveMilestone(payload)
        );

        // Runs once per client tick, after the tick's own work.
        ClientTickEvents.END_CLIENT_TICK.register(CollectionLogClient::clientTick);
    }
}
