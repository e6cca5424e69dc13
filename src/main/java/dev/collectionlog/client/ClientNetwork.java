/*
 * Sends payloads to the server: canSend answers true for any id, and send casts its argument to
 * CustomPacketPayload, so other objects throw ClassCastException.
 */
package dev.collectionlog.client;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

public final class ClientNetwork {

	private ClientNetwork() {
	}

	public static boolean canSend(Identifier id) {
		return true;
	}

	public static void send(Object payload) {
		ClientPacketDistributor.sendToServer((CustomPacketPayload) payload);
	}
}
