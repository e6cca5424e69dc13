/*
 * Static entry points that let other code record collection progress for a server player. Each
 * method forwards to the matching CollectionTracker call and hands back its boolean result
 * unchanged. The crafted and trade-reward helpers only fix the category before going through
 * markItem.
 */
package dev.collectionlog.api;

import dev.collectionlog.CollectionCategory;
import dev.collectionlog.CollectionTracker;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class CollectionLogApi {

	private CollectionLogApi() {
	}

	public static boolean mark(ServerPlayer player, CollectionCategory category, Identifier entryId) {
		return CollectionTracker.record(player, category, entryId);
	}

	public static boolean markItem(ServerPlayer player, CollectionCategory category, ItemStack stack) {
		return CollectionTracker.recordItem(player, category, stack);
	}

	public static boolean markCrafted(ServerPlayer player, ItemStack result) {
		return markItem(player, CollectionCategory.CRAFTED, result);
	}

	public static boolean markTradeReward(ServerPlayer player, ItemStack result) {
		return markItem(player, CollectionCategory.TRADES, result);
	}

	public static boolean markMet(ServerPlayer player, Entity entity) {
		return CollectionTracker.recordMet(player, entity);
	}

	/**
	 * Unlike the other methods, the kill path gives the caller no result to act on.
	 */
	public static void markKilled(ServerPlayer player, LivingEntity entity) {
		CollectionTracker.recordKill(player, entity);
	}
}
