// Stand-in for Minecraft's StatType: a kind of statistic counted per value, such as per item.
package net.minecraft.stats;

public final class StatType<T> {
}
