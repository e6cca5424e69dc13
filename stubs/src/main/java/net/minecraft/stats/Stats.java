// Stand-in for Minecraft's Stats: the statistic types this mod reads.
package net.minecraft.stats;

import net.minecraft.world.item.Item;

public final class Stats {
    public static final StatType<Item> ITEM_CRAFTED = new StatType<>();

    private Stats() {
    }
}
