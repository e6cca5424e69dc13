// Stand-in for Minecraft's DamageSource: what dealt the damage, if an entity did.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public record DamageSource(Entity entity) {
    public Entity getEntity() {
        return entity;
    }
}
