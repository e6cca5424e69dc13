/*
 * Works out when a category's completion percentage passes 25, 50, 75 or 100 and tells the player
 * once per threshold. onCollected runs after a new entry and compares the percentage before and
 * after it against the catalog from CollectionCatalog.entries. It then sends at most one
 * MilestonePayload. acknowledgeCurrentProgress records reached thresholds without sending
 * anything.
 */
package dev.collectionlog;

import dev.collectionlog.network.MilestonePayload;

import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public final class MilestoneTracker {
	private static final List<Integer> MILESTONES = List.of(25, 50, 75, 100);

	private MilestoneTracker() {
	}

	public static void onCollected(ServerPlayer player, CollectionCategory category, Identifier newEntry) {
		CollectionState state = CollectionState.get(player.level().getServer());
		PlayerCollection collection = state.forPlayer(player.getUUID());
		List<Identifier> catalog = CollectionCatalog.entries(player.level().getServer(), collection, category);
		// An entry outside the catalog doesn't change the percentage, so it is ignored.
		if (!catalog.contains(newEntry) || catalog.isEmpty()) {
			return;
		}

		long collected = catalog.stream().filter(id -> collection.contains(category, id)).count();
		// The new entry was already marked, so the count before it is one less. With 8 catalog
		// entries and 4 collected, previous is 37.5% and current is 50%, so 25 is acknowledged
		// silently and 50 is sent.
		long previous = Math.max(0, collected - 1L);
		double previousPercent = previous * 100.0 / catalog.size();
		double currentPercent = collected * 100.0 / catalog.size();
		int highestCrossed = 0;

		for (int milestone : MILESTONES) {
			// Milestones already reached before this entry are acknowledged
			// without a notification.
			if (previousPercent >= milestone) {
				state.acknowledgeMilestone(player.getUUID(), category, milestone);
				continue;
			}

			// Single events can legitimately cross several thresholds. Show only
			// the highest one so the player does not receive a notification burst.
			if (currentPercent >= milestone && !collection.hasAcknowledgedMilestone(category, milestone)) {
				state.acknowledgeMilestone(player.getUUID(), category, milestone);
				highestCrossed = milestone;
			}
		}

		if (highestCrossed > 0 && ServerNetwork.canSend(player, MilestonePayload.ID)) {
			ServerNetwork.send(player, new MilestonePayload(category, highestCrossed, collected, catalog.size()));
		}
	}

	public static void acknowledgeCurrentProgress(ServerPlayer player, CollectionCategory category) {
		CollectionState state = CollectionState.get(player.level().getServer());
		PlayerCollection collection = state.forPlayer(player.getUUID());
		List<Identifier> catalog = CollectionCatalog.entries(player.level().getServer(), collection, category);
		if (catalog.isEmpty()) {
			return;
		}

		long collected = catalog.stream().filter(id -> collection.contains(category, id)).count();
		// Every threshold at or below the current percentage is acknowledged; already acknowledged
		// ones just return false.
		double percent = collected * 100.0 / catalog.size();
		MILESTONES.stream()
				.filter(milestone -> percent >= milestone)
				.forEach(milestone -> state.acknowledgeMilestone(player.getUUID(), category, milestone));
	}
}
