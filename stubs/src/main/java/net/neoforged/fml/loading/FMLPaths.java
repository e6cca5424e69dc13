// Stand-in for NeoForge's FMLPaths: folders of the game directory.
package net.neoforged.fml.loading;

import java.nio.file.Path;

/**
 * Only the config folder exists here, unlike NeoForge's full set.
 */
public enum FMLPaths {
    CONFIGDIR("config");

    private final String relative;
    private Path absolute;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public static void loadAbsolutePaths(Path gameDirectory) {
        for (FMLPaths path : values()) {
            path.absolute = gameDirectory.resolve(path.relative).toAbsolutePath();
        }
    }

    public Path get() {
        return absolute;
    }
}
