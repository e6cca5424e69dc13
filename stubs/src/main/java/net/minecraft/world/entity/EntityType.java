// Stand-in for Minecraft's EntityType: creates its entities; some types cannot be summoned.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    private final BiFunction<EntityType<T>, Level, T> factory;
    private final boolean summonable;

    public EntityType(BiFunction<EntityType<T>, Level, T> factory, boolean summonable) {
        this.factory = factory;
        this.summonable = summonable;
    }

    public boolean canSummon() {
        return summonable;
    }

    /**
     * Null for a type that cannot be summoned, such as the player.
     */
    public T create(Level level, EntitySpawnReason reason) {
        return summonable ? factory.apply(this, level) : null;
    }

    public Holder<EntityType<?>> builtInRegistryHolder() {
        return BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(this);
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(this));
    }
}
