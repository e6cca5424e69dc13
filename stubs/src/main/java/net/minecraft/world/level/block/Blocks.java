// Stand-in for Minecraft's Blocks: the host's small, fixed set of vanilla blocks.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Only four blocks exist in this stub, unlike Minecraft's full vanilla set.
 */
public final class Blocks {
    public static final Block AIR = register("air");
    public static final Block STONE = register("stone");
    public static final Block DIRT = register("dirt");
    public static final Block OAK_LOG = register("oak_log");

    private Blocks() {
    }

    private static Block register(String path) {
        return BuiltInRegistries.BLOCK.register(Identifier.withDefaultNamespace(path), new Block());
    }
}
