// Stand-in for Minecraft's InputConstants: whether a key mapping names a keyboard key or a mouse button.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    private InputConstants() {
    }

    public enum Type {
        KEYSYM
    }
}
