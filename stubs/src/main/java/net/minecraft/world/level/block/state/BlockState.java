// Stand-in for Minecraft's BlockState: a block in the world (this host has no block properties).
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public record BlockState(Block block) {
    public Block getBlock() {
        return block;
    }
}
