/*
 * Sends custom payloads to a single player through NeoForge's PacketDistributor.
 */
package dev.collectionlog;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ServerNetwork {
	private ServerNetwork() {
	}

	/**
	 * Returns true for every player and id, so callers always go on to send.
	 */
	public static boolean canSend(ServerPlayer player, Identifier id) {
		return true;
	}

	/**
	 * The payload must be a CustomPacketPayload, or the cast throws ClassCastException.
	 */
	public static void send(ServerPlayer player, Object payload) {
		PacketDistributor.sendToPlayer(player, (CustomPacketPayload) payload);
	}
}
