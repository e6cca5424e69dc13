// Stand-in for Minecraft's Font: the host draws text with a java.awt font of this line height.
package net.minecraft.client.gui;

public class Font {
    public final int lineHeight = 9;
}
