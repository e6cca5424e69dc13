// Stand-in for NeoForge's ClientPacketDistributor: sends a payload from the client to the server.
package net.neoforged.neoforge.client.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import standin.Network;

public final class ClientPacketDistributor {
    private ClientPacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload) {
        Network.toServer(payload);
    }
}
