/*
 * Starts a game on an empty folder, then checks the config file that start writes (visible
 * display, no excluded entries) and the U key bound as key.collectionlog.open. It then checks that
 * /collectionlog with tracing on sends a CollectionSnapshotPayload and opens a screen at 0.0%
 * overall completion.
 */
package dev.collectionlog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

class LoadingTest {
    @Test
    void startWritesTheDefaultConfigRegistersThePayloadsAndBindsU(@TempDir Path folder) throws Exception {
        Game game = new Game(folder);

        JsonObject config = JsonParser.parseString(Files.readString(folder.resolve("config/collectionlog.json"))).getAsJsonObject();
        assertEquals("visible", config.get("undiscoveredDisplay").getAsString());
        assertEquals(0, config.getAsJsonArray("excludedEntries").size());
        // Matches the key mapping by both its GLFW key code and its name.
        assertTrue(game.host.keyMappings().stream().anyMatch(key -> key.getKey() == GLFW.GLFW_KEY_U && key.getName().equals("key.collectionlog.open")));

        String opened = game.play("trace", "/collectionlog", "screen");
        assertTrue(opened.contains("server -> client: CollectionSnapshotPayload"), opened);
        assertTrue(opened.contains("[SCREEN] Overall completion: 0.0%"), opened);
    }
}
