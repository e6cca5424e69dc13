/*
 * Client glue for the collection log: it registers the U key binding under its own category and
 * polls it every client tick to ask the server to open the log. It also routes server payloads to
 * the screen or to chat. A snapshot either refreshes an open log screen or opens a new one, while
 * detail payloads only reach a screen that is already open. initialize loads the saved client
 * preferences.
 */
package dev.collectionlog.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.collectionlog.CollectionLog;
import dev.collectionlog.network.CollectionSnapshotPayload;
import dev.collectionlog.network.EntryDetailPayload;
import dev.collectionlog.network.MilestonePayload;
import dev.collectionlog.network.OpenCollectionLogPayload;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public final class CollectionLogClient {

	private static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(CollectionLog.id("keys"));
	private static final KeyMapping OPEN_LOG = new KeyMapping(
		"key.collectionlog.open",
		InputConstants.Type.KEYSYM,
		GLFW.GLFW_KEY_U,
		CATEGORY
	);

	private CollectionLogClient() {
	}

	public static void initialize() {
		CollectionLogClientPreferences.load();
	}

	public static KeyMapping openKey() {
		return OPEN_LOG;
	}

	public static void receiveSnapshot(CollectionSnapshotPayload payload) {
		Minecraft client = Minecraft.getInstance();
		// Reusing an open screen keeps its selected category and scroll position, since
		// updateSnapshot replaces only the snapshot.
		if (client.gui.screen() instanceof CollectionLogScreen screen) {
			screen.updateSnapshot(payload);
		} else {
			client.gui.setScreen(new CollectionLogScreen(payload));
		}
	}

	public static void receiveDetails(EntryDetailPayload payload) {
		if (Minecraft.getInstance().gui.screen() instanceof CollectionLogScreen screen) {
			screen.acceptDetails(payload);
		}
	}

	public static void receiveMilestone(MilestonePayload payload) {
		Minecraft client = Minecraft.getInstance();
		if (client.player != null) {
			client.player.sendSystemMessage(Component.literal(
				"Collection Log: " + payload.milestone() + "% of " + payload.category().name().toLowerCase() + " complete!"
			));
		}
	}

	public static void clientTick(Minecraft client) {
		// The loop drains every queued press, so several presses in one tick each send a request,
		// and presses made while no player exists are still consumed.
		while (OPEN_LOG.consumeClick()) {
			if (client.player != null && ClientNetwork.canSend(OpenCollectionLogPayload.ID)) {
				ClientNetwork.send(OpenCollectionLogPayload.INSTANCE);
			}
		}
	}
}
