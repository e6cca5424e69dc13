// Stand-in for Minecraft's Level: a world's entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

public class Level {
    private final List<Entity> entities = new ArrayList<>();

    public void addFreshEntity(Entity entity) {
        entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /**
     * The entities whose boxes touch the given box, but the excepted one, that pass the filter.
     */
    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        return entities.stream()
                .filter(entity -> entity != except && entity.getBoundingBox().intersects(box) && filter.test(entity))
                .toList();
    }
}
