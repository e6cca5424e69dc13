// Stand-in for Minecraft's ServerStatsCounter: one player's statistics.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

public final class ServerStatsCounter {
    private final Map<StatType<?>, Map<Object, Integer>> values = new HashMap<>();

    public <T> int getValue(StatType<T> type, T value) {
        return values.getOrDefault(type, Map.of()).getOrDefault(value, 0);
    }

    /**
     * Unlike the game's increment, this takes the stat type and value directly rather than a
     * player and a Stat.
     */
    public <T> void increment(StatType<T> type, T value, int amount) {
        values.computeIfAbsent(type, ignored -> new HashMap<>()).merge(value, amount, Integer::sum);
    }
}
