// Stand-in for Minecraft's EntityTypes: the host's fixed entity types, living and not, summonable
// and not, with the two bosses that data/collectionlog/tags/entity_type/bosses.json names.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.level.Level;

/**
 * Registers only these seven types, unlike Minecraft, which registers every vanilla entity type.
 */
public final class EntityTypes {
    public static final EntityType<ServerPlayer> PLAYER = register("player", null, false);
    public static final EntityType<Villager> VILLAGER = register("villager", Villager::new, true);
    public static final EntityType<LivingEntity> COW = register("cow", LivingEntity::new, true);
    public static final EntityType<LivingEntity> ZOMBIE = register("zombie", LivingEntity::new, true);
    public static final EntityType<LivingEntity> ENDER_DRAGON = register("ender_dragon", LivingEntity::new, true);
    public static final EntityType<LivingEntity> WITHER = register("wither", LivingEntity::new, true);
    public static final EntityType<Entity> ARROW = register("arrow", Entity::new, true);

    private EntityTypes() {
    }

    private static <T extends Entity> EntityType<T> register(String path, BiFunction<EntityType<T>, Level, T> factory, boolean summonable) {
        return BuiltInRegistries.ENTITY_TYPE.register(Identifier.withDefaultNamespace(path), new EntityType<>(factory, summonable));
    }
}
