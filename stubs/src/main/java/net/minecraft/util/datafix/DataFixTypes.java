// Stand-in for Minecraft's DataFixTypes: which upgrader saved data would go through (this host has none).
package net.minecraft.util.datafix;

public enum DataFixTypes {
    LEVEL
}
