/*
 * Turns gameplay events into collection entries. Each recorder resolves the registry id of an
 * item, block or entity type and marks it in the server's CollectionState; on a new entry it hands
 * off to MilestoneTracker.
 */
package dev.collectionlog;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public final class CollectionTracker {
	private CollectionTracker() {
	}

	public static boolean recordItem(ServerPlayer player, CollectionCategory category, ItemStack stack) {
		if (stack.isEmpty()) {
			return false;
		}

		return record(player, category, BuiltInRegistries.ITEM.getKey(stack.getItem()));
	}

	public static boolean recordBlock(ServerPlayer player, BlockState blockState) {
		return record(player, CollectionCategory.MINED, BuiltInRegistries.BLOCK.getKey(blockState.getBlock()));
	}

	public static boolean recordMet(ServerPlayer player, Entity entity) {
		// Only living entities other than the player themself count as met.
		if (!(entity instanceof LivingEntity) || entity == player) {
			return false;
		}

		return record(player, CollectionCategory.MET, BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()));
	}

	/**
	 * The result of each mark is discarded, so callers can't tell whether anything new was
	 * recorded.
	 */
	public static void recordKill(ServerPlayer player, LivingEntity entity) {
		Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
		record(player, CollectionCategory.KILLED, id);

		// Bosses also appear in their own named category.
		if (entity.getType().builtInRegistryHolder().is(CollectionCatalog.BOSSES)) {
			record(player, CollectionCategory.BOSSES, id);
		}
	}

	/**
	 * A first-time entry may notify the player of a crossed milestone; a repeat returns false and
	 * does nothing further.
	 */
	public static boolean record(ServerPlayer player, CollectionCategory category, Identifier id) {
		boolean added = CollectionState.get(player.level().getServer()).mark(player.getUUID(), category, id);
		if (added) {
			MilestoneTracker.onCollected(player, category, id);
		}

		return added;
	}

	/**
	 * Marks like record, but a new entry only acknowledges every milestone already reached and
	 * sends no notification, so a later record won't announce those thresholds.
	 */
	public static boolean recordSilently(ServerPlayer player, CollectionCategory category, Identifier id) {
		boolean added = CollectionState.get(player.level().getServer()).mark(player.getUUID(), category, id);
		if (added) {
			MilestoneTracker.acknowledgeCurrentProgress(player, category);
		}

		return added;
	}
}
