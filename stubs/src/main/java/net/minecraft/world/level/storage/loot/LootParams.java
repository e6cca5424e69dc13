// Stand-in for Minecraft's LootParams: the level and the parameters a loot roll reads.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.context.ContextKey;
import net.minecraft.util.context.ContextKeySet;

public record LootParams(ServerLevel level, Map<ContextKey<?>, Object> parameters) {
    @SuppressWarnings("unchecked")
    public <T> T getParameter(ContextKey<T> key) {
        if (!parameters.containsKey(key)) {
            throw new IllegalArgumentException("No parameter " + key.name());
        }
        return (T) parameters.get(key);
    }

    public static final class Builder {
        private final ServerLevel level;
        private final Map<ContextKey<?>, Object> parameters = new HashMap<>();

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public <T> Builder withParameter(ContextKey<T> key, T value) {
            parameters.put(key, value);
            return this;
        }

        /**
         * Fails when a parameter that the set requires is missing.
         */
        public LootParams create(ContextKeySet set) {
            // Checks only that every required key is present, so keys outside the set pass, unlike
            // Minecraft, which rejects them.
            for (ContextKey<?> key : set.required()) {
                if (!parameters.containsKey(key)) {
                    throw new IllegalArgumentException("Missing required loot parameter " + key.name());
                }
            }
            return new LootParams(level, Map.copyOf(parameters));
        }
    }
}
