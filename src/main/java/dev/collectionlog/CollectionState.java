/*
 * Keeps every player's collection progress as world saved data and converts it to and from NBT.
 * One instance is fetched through the overworld's data storage. The mutators forward to the
 * player's PlayerCollection and flag the data dirty only when something changed, so the game
 * writes it on its next save. save and load walk the same layout: a "players" compound keyed by
 * UUID text, each holding one compound per category name plus "exclusions", "pins" and
 * "milestones" subtrees.
 */
package dev.collectionlog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class CollectionState extends SavedData {
	/**
	 * Ties the "progress" id to a fresh-instance factory and a codec that maps the stored
	 * CompoundTag through load and save, so the storage can create, read and write this data.
	 */
	private static final SavedDataType<CollectionState> TYPE = new SavedDataType<>(
			CollectionLog.id("progress"),
			CollectionState::new,
			CompoundTag.CODEC.xmap(CollectionState::load, CollectionState::save),
			DataFixTypes.LEVEL
	);

	/**
	 * Maps each player UUID to that player's progress; entries are created on first lookup and
	 * never removed here.
	 */
	private final Map<UUID, PlayerCollection> players = new HashMap<>();

	/**
	 * Returns the instance held by the overworld's data storage, loading it or creating an empty
	 * one on first use, so every caller on the same server shares one map.
	 */
	public static CollectionState get(MinecraftServer server) {
		return server.overworld().getDataStorage().computeIfAbsent(TYPE);
	}

	/**
	 * Creates an empty collection for an unknown player, so this never returns null; adding that
	 * empty entry does not flag the data dirty.
	 */
	public PlayerCollection forPlayer(UUID playerId) {
		return players.computeIfAbsent(playerId, ignored -> new PlayerCollection());
	}

	/**
	 * Forwards to PlayerCollection.mark and flags the data dirty only when the entry was new, so a
	 * repeat mark returns false and leaves the save state alone; the mutators below follow the
	 * same pattern.
	 */
	public boolean mark(UUID playerId, CollectionCategory category, Identifier id) {
		boolean added = forPlayer(playerId).mark(category, id);
		if (added) {
			setDirty();
		}

		return added;
	}

	public boolean exclude(UUID playerId, CollectionCategory category, Identifier id) {
		boolean added = forPlayer(playerId).exclude(category, id);
		if (added) {
			setDirty();
		}

		return added;
	}

	public boolean include(UUID playerId, CollectionCategory category, Identifier id) {
		boolean removed = forPlayer(playerId).include(category, id);
		if (removed) {
			setDirty();
		}

		return removed;
	}

	public boolean pin(UUID playerId, CollectionCategory category, Identifier id) {
		boolean added = forPlayer(playerId).pin(category, id);
		if (added) {
			setDirty();
		}

		return added;
	}

	public boolean unpin(UUID playerId, CollectionCategory category, Identifier id) {
		boolean removed = forPlayer(playerId).unpin(category, id);
		if (removed) {
			setDirty();
		}

		return removed;
	}

	public boolean acknowledgeMilestone(UUID playerId, CollectionCategory category, int milestone) {
		boolean added = forPlayer(playerId).acknowledgeMilestone(category, milestone);
		if (added) {
			setDirty();
		}

		return added;
	}

	/**
	 * Per-category entry compounds map id text to completion time in milliseconds, while
	 * exclusions, pins and milestones store true under each key because load only reads their key
	 * sets.
	 */
	public CompoundTag save() {
		CompoundTag root = new CompoundTag();
		CompoundTag playersTag = new CompoundTag();
		this.players.forEach((playerId, collection) -> {
			CompoundTag playerTag = new CompoundTag();
			for (CollectionCategory category : CollectionCategory.values()) {
				CompoundTag categoryTag = new CompoundTag();
				collection.entries(category).forEach(id -> categoryTag.putLong(id.toString(), collection.completedAt(category, id)));
				playerTag.put(category.name(), categoryTag);
			}

			CompoundTag exclusionsTag = new CompoundTag();
			for (CollectionCategory category : CollectionCategory.values()) {
				CompoundTag categoryTag = new CompoundTag();
				collection.exclusions(category).forEach(id -> categoryTag.putBoolean(id.toString(), true));
				exclusionsTag.put(category.name(), categoryTag);
			}

			playerTag.put("exclusions", exclusionsTag);

			CompoundTag pinsTag = new CompoundTag();
			for (CollectionKey pin : collection.pins()) {
				// Pins are grouped by category while iterating, so the category compound is
				// fetched, or started empty, and put back after each pin is added.
				CompoundTag categoryPins = pinsTag.getCompoundOrEmpty(pin.category().name());
				categoryPins.putBoolean(pin.id().toString(), true);
				pinsTag.put(pin.category().name(), categoryPins);
			}

			playerTag.put("pins", pinsTag);

			CompoundTag milestonesTag = new CompoundTag();
			for (CollectionCategory category : CollectionCategory.values()) {
				CompoundTag categoryTag = new CompoundTag();
				collection.acknowledgedMilestones(category).forEach(milestone -> categoryTag.putBoolean(Integer.toString(milestone), true));
				milestonesTag.put(category.name(), categoryTag);
			}

			playerTag.put("milestones", milestonesTag);

			playersTag.put(playerId.toString(), playerTag);
		});
		root.put("players", playersTag);
		return root;
	}

	/**
	 * Feeds the stored keys straight into PlayerCollection, which bypasses setDirty so a freshly
	 * loaded world isn't flagged for saving; keys that don't parse as a UUID, identifier or
	 * integer are skipped instead of failing the load.
	 */
	private static CollectionState load(CompoundTag root) {
		CollectionState state = new CollectionState();
		CompoundTag playersTag = root.getCompoundOrEmpty("players");
		for (String playerKey : playersTag.keySet()) {
			UUID playerId;
			try {
				playerId = UUID.fromString(playerKey);
			} catch (IllegalArgumentException ignored) {
				continue;
			}

			PlayerCollection collection = state.forPlayer(playerId);
			CompoundTag playerTag = playersTag.getCompoundOrEmpty(playerKey);
			for (CollectionCategory category : CollectionCategory.values()) {
				CompoundTag categoryTag = playerTag.getCompoundOrEmpty(category.name());
				for (String idText : categoryTag.keySet()) {
					Identifier id = Identifier.tryParse(idText);
					if (id != null) {
						// An entry without a usable long value is loaded with time 0, the same
						// value completedAt reports for unknown entries.
						long completedAt = categoryTag.getLongOr(idText, 0L);
						collection.markAt(category, id, completedAt);
					}
				}
			}

			CompoundTag exclusionsTag = playerTag.getCompoundOrEmpty("exclusions");
			for (CollectionCategory category : CollectionCategory.values()) {
				CompoundTag categoryTag = exclusionsTag.getCompoundOrEmpty(category.name());
				for (String idText : categoryTag.keySet()) {
					Identifier id = Identifier.tryParse(idText);
					if (id != null) {
						collection.exclude(category, id);
					}
				}
			}

			CompoundTag pinsTag = playerTag.getCompoundOrEmpty("pins");
			for (CollectionCategory category : CollectionCategory.values()) {
				CompoundTag categoryTag = pinsTag.getCompoundOrEmpty(category.name());
				for (String idText : categoryTag.keySet()) {
					Identifier id = Identifier.tryParse(idText);
					if (id != null) {
						// pin enforces MAX_PINS, so stored pins past that limit are dropped on
						// load.
						collection.pin(category, id);
					}
				}
			}

			CompoundTag milestonesTag = playerTag.getCompoundOrEmpty("milestones");
			for (CollectionCategory category : CollectionCategory.values()) {
				CompoundTag categoryTag = milestonesTag.getCompoundOrEmpty(category.name());
				for (String milestoneText : categoryTag.keySet()) {
					try {
						collection.acknowledgeMilestone(category, Integer.parseInt(milestoneText));
					} catch (NumberFormatException ignored) {
					}
				}
			}
		}

		return state;
	}
}
