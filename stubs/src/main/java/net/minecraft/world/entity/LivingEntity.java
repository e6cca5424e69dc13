// Stand-in for Minecraft's LivingEntity: an entity that can be met and killed.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }
}
