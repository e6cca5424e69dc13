// Stand-in for Minecraft's SlotDisplayContext: the level that slot displays are resolved in.
package net.minecraft.world.item.crafting.display;

import net.minecraft.world.level.Level;

public record SlotDisplayContext(Level level) {
    public static SlotDisplayContext fromLevel(Level level) {
        return new SlotDisplayContext(level);
    }
}
