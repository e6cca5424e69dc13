/*
 * Holds one player's progress in memory: per category, the collected ids with the time each was
 * first recorded, the excluded ids and the acknowledged milestone percentages, plus a capped,
 * ordered set of pins. Mutators return whether anything changed, which CollectionState uses to
 * decide when to flag the world data for saving. The read methods return unmodifiable views or
 * copies.
 */
package dev.collectionlog;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;

public final class PlayerCollection {
	/**
	 * Caps the number of pins across all categories combined; pin enforces it.
	 */
	public static final int MAX_PINS = 12;

	/**
	 * Maps each category to ids and their completion times in epoch milliseconds; category maps
	 * are created lazily on first mark.
	 */
	private final EnumMap<CollectionCategory, Map<Identifier, Long>> entries =
			new EnumMap<>(CollectionCategory.class);
	private final EnumMap<CollectionCategory, Set<Identifier>> exclusions =
			new EnumMap<>(CollectionCategory.class);
	private final Set<CollectionKey> pins = new LinkedHashSet<>();
	private final EnumMap<CollectionCategory, Set<Integer>> acknowledgedMilestones =
			new EnumMap<>(CollectionCategory.class);

	public boolean mark(CollectionCategory category, Identifier id) {
		return markAt(category, id, System.currentTimeMillis());
	}

	/**
	 * putIfAbsent keeps the first time, so re-marking never moves it; negative times are clamped,
	 * so markAt(c, id, -5) stores 0.
	 */
	public boolean markAt(CollectionCategory category, Identifier id, long completedAt) {
		return this.entries.computeIfAbsent(category, ignored -> new HashMap<>())
				.putIfAbsent(id, Math.max(0L, completedAt)) == null;
	}

	public boolean contains(CollectionCategory category, Identifier id) {
		return this.entries.getOrDefault(category, Map.of()).containsKey(id);
	}

	/**
	 * Returns a read-only view of the live key set, so it reflects later marks; snapshot gives a
	 * fixed copy.
	 */
	public Set<Identifier> entries(CollectionCategory category) {
		return Collections.unmodifiableSet(this.entries.getOrDefault(category, Map.of()).keySet());
	}

	public long completedAt(CollectionCategory category, Identifier id) {
		return this.entries.getOrDefault(category, Map.of()).getOrDefault(id, 0L);
	}

	public boolean exclude(CollectionCategory category, Identifier id) {
		return this.exclusions.computeIfAbsent(category, ignored -> new LinkedHashSet<>()).add(id);
	}

	/**
	 * Returns false when the category never had an exclusion or the id wasn't excluded.
	 */
	public boolean include(CollectionCategory category, Identifier id) {
		Set<Identifier> categoryExclusions = this.exclusions.get(category);
		return categoryExclusions != null && categoryExclusions.remove(id);
	}

	public boolean isExcluded(CollectionCategory category, Identifier id) {
		return this.exclusions.getOrDefault(category, Set.of()).contains(id);
	}

	public Set<Identifier> exclusions(CollectionCategory category) {
		return Collections.unmodifiableSet(this.exclusions.getOrDefault(category, Set.of()));
	}

	/**
	 * Duplicate pins and pins past MAX_PINS are refused with false; the insertion-ordered set
	 * keeps pins in the order they were added.
	 */
	public boolean pin(CollectionCategory category, Identifier id) {
		CollectionKey key = new CollectionKey(category, id);
		if (this.pins.contains(key)) {
			return false;
		}

		if (this.pins.size() >= MAX_PINS) {
			return false;
		}

		return this.pins.add(key);
	}

	public boolean unpin(CollectionCategory category, Identifier id) {
		return this.pins.remove(new CollectionKey(category, id));
	}

	public boolean isPinned(CollectionCategory category, Identifier id) {
		return this.pins.contains(new CollectionKey(category, id));
	}

	public Set<CollectionKey> pins() {
		return Collections.unmodifiableSet(this.pins);
	}

	public boolean acknowledgeMilestone(CollectionCategory category, int milestone) {
		return this.acknowledgedMilestones.computeIfAbsent(category, ignored -> new LinkedHashSet<>()).add(milestone);
	}

	public boolean hasAcknowledgedMilestone(CollectionCategory category, int milestone) {
		return this.acknowledgedMilestones.getOrDefault(category, Set.of()).contains(milestone);
	}

	public Set<Integer> acknowledgedMilestones(CollectionCategory category) {
		return Collections.unmodifiableSet(this.acknowledgedMilestones.getOrDefault(category, Set.of()));
	}

	/**
	 * Copies each category's ids so the result doesn't change with later marks; completion times
	 * are not included.
	 */
	public Map<CollectionCategory, Set<Identifier>> snapshot() {
		EnumMap<CollectionCategory, Set<Identifier>> copy = new EnumMap<>(CollectionCategory.class);
		this.entries.forEach((category, values) -> copy.put(category, Set.copyOf(values.keySet())));
		return Collections.unmodifiableMap(copy);
	}
}
