/*
 * Builds, once per server, the list of items villagers trade for and the trades that produce each
 * one. It rolls every registered villager trade with a throwaway villager and a fixed seed, then
 * records each offer's result and cost items. The immutable result is cached in a map keyed weakly
 * by server. Both public lookups are synchronized because they share that cache.
 */
package dev.collectionlog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.VillagerTrade;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public final class TradeCatalog {
	/**
	 * Weak keys let a stopped server's catalog be collected; the map itself isn't thread-safe,
	 * hence the synchronized lookups.
	 */
	private static final Map<MinecraftServer, CatalogData> CACHE = new WeakHashMap<>();

	private TradeCatalog() {
	}

	public static synchronized List<Identifier> entries(MinecraftServer server) {
		return data(server).entries();
	}

	public static synchronized List<TradeSource> sources(MinecraftServer server, Identifier result) {
		// Items that no trade produces get an empty list.
		return data(server).sources().getOrDefault(result, List.of());
	}

	private static CatalogData data(MinecraftServer server) {
		return CACHE.computeIfAbsent(server, TradeCatalog::discoverEntries);
	}

	private static CatalogData discoverEntries(MinecraftServer server) {
		Set<Identifier> outputs = new LinkedHashSet<>();
		Map<Identifier, Set<TradeSource>> sources = new LinkedHashMap<>();
		Registry<VillagerTrade> trades = server.registryAccess().lookupOrThrow(Registries.VILLAGER_TRADE);
		// The villager is not added to the world here; it only fills the loot context that trade
		// generation needs.
		Villager villager = new Villager(EntityTypes.VILLAGER, server.overworld());
		LootParams params = new LootParams.Builder(server.overworld())
				.withParameter(LootContextParams.THIS_ENTITY, villager)
				.withParameter(LootContextParams.ORIGIN, villager.position())
				.create(LootContextParamSets.VILLAGER_TRADE);

		trades.entrySet().forEach(entry -> {
			try {
				// The fixed seed makes each trade roll the same offer every time the catalog is
				// built, so a trade with random output is listed under one result only.
				LootContext context = new LootContext.Builder(params)
						.withOptionalRandomSeed(201400007L)
						.create(Optional.of(entry.getKey().identifier()));
				MerchantOffer offer = entry.getValue().getOffer(context);
				// Trades that produce no offer or an empty result are left out of both outputs and
				// sources.
				if (offer == null || offer.getResult().isEmpty()) {
					return;
				}

				Identifier result = BuiltInRegistries.ITEM.getKey(offer.getResult().getItem());
				outputs.add(result);
				// Costs hold the first and then the second cost item, skipping empty slots; stack
				// counts are not kept.
				List<Identifier> costs = new ArrayList<>();
				addCost(costs, offer.getBaseCostA());
				addCost(costs, offer.getCostB());
				sources.computeIfAbsent(result, ignored -> new LinkedHashSet<>())
						.add(new TradeSource(entry.getKey().identifier().toString(), List.copyOf(costs)));
			} catch (RuntimeException exception) {
				// A trade that throws while being rolled is logged at debug level and skipped, so
				// one failing trade doesn't stop the rest.
				CollectionLog.LOGGER.debug("Could not inspect 26.2 trade {}", entry.getKey().identifier(), exception);
			}
		});

		Map<Identifier, List<TradeSource>> immutable = new LinkedHashMap<>();
		sources.forEach((id, values) -> immutable.put(id, List.copyOf(values)));
		return new CatalogData(List.copyOf(outputs), Map.copyOf(immutable));
	}

	private static void addCost(List<Identifier> costs, ItemStack stack) {
		if (!stack.isEmpty()) {
			costs.add(BuiltInRegistries.ITEM.getKey(stack.getItem()));
		}
	}

	public record TradeSource(String description, List<Identifier> costs) {
	}

	private record CatalogData(List<Identifier> entries, Map<Identifier, List<TradeSource>> sources) {
	}
}
