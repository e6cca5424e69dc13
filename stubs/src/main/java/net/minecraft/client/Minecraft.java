// Stand-in for Minecraft's client: the open screen, the local player and the font.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    private static Minecraft instance;

    public final Gui gui;
    public final Font font = new Font();
    public Player player;

    public Minecraft(int width, int height) {
        this.gui = new Gui(this, width, height);
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }
}
