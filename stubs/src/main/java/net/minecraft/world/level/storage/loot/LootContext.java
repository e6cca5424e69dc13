// Stand-in for Minecraft's LootContext: loot parameters with the randomness of one roll.
package net.minecraft.world.level.storage.loot;

import java.util.Optional;
import java.util.Random;

import net.minecraft.resources.Identifier;

public record LootContext(LootParams params, Random random, Optional<Identifier> queriedId) {
    public static final class Builder {
        private final LootParams params;
        private long seed;

        public Builder(LootParams params) {
            this.params = params;
        }

        /**
         * A seed of 0 means a fresh random seed.
         */
        public Builder withOptionalRandomSeed(long seed) {
            this.seed = seed;
            return this;
        }

        public LootContext create(Optional<Identifier> queriedId) {
            return new LootContext(params, seed == 0 ? new Random() : new Random(seed), queriedId);
        }
    }
}
