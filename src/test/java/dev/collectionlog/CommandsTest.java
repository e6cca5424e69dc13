/*
 * Drives the collectionlog chat commands through one shared Game on a temporary folder and checks
 * the results against chat lines, tab completions and snapshot totals. snapshot() builds the same
 * CollectionSnapshotPayload the server would send and keys it by category. reload() rewrites the
 * config file before running the reload command. Every test ends by including what it excluded or
 * by reloading "{}".
 */
package dev.collectionlog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.collectionlog.network.CollectionSnapshotPayload;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 5 to 8; each test leaves the player's exclusions and the config file as it found them.
 */
class CommandsTest {
    private static final Identifier STONE = Identifier.parse("minecraft:stone");

    @TempDir
    static Path folder;
    static Game game;

    @BeforeAll
    static void start() throws Exception {
        game = new Game(folder);
    }

    /**
     * Collectors.toMap throws on a repeated key, so this also fails if a category appears twice in
     * the payload.
     */
    private static Map<CollectionCategory, CollectionSnapshotPayload.CategorySnapshot> snapshot() {
        return CollectionSnapshotPayload.create(game.host.server(), game.collection()).categories().stream()
                .collect(Collectors.toMap(CollectionSnapshotPayload.CategorySnapshot::category, category -> category));
    }

    /**
     * The reload runs between op and deop, so later commands run without gamemaster rights again,
     * as the first line of the reload test needs.
     */
    private static String reload(String config) throws Exception {
        Files.writeString(folder.resolve("config/collectionlog.json"), config);
        return game.play("op", "/collectionlog reload", "deop");
    }

    @Test
    void excludeAndIncludeChangeThePlayersCatalogInAnyCase() throws Exception {
        // The category is typed as "Owned", "OWNED" and "owned" across these lines, and each one
        // reaches owned.
        assertTrue(game.play("/collectionlog exclude Owned minecraft:stone").contains("[CHAT] Excluded minecraft:stone in owned."));
        // Owned holds 18 entries in this game, so excluding stone leaves 17, and including it
        // again gives back 18.
        assertEquals(17, snapshot().get(CollectionCategory.OWNED).totalCount());
        assertTrue(game.play("/collectionlog exclude OWNED minecraft:stone").contains("[CHAT] Excluded minecraft:stone in owned (no change)."));
        assertTrue(game.play("/collectionlog include owned minecraft:stone").contains("[CHAT] Included minecraft:stone in owned."));
        assertEquals(18, snapshot().get(CollectionCategory.OWNED).totalCount());

        assertTrue(game.play("/collectionlog exclude gems minecraft:stone").contains("[FAIL] Unknown collection category."));
        // Splitting on the failure text gives 3 pieces only when both commands fail, so both the
        // upper-case ID and the three-part ID are refused.
        assertTrue(game.play("/collectionlog exclude owned Minecraft:Stone", "/collectionlog exclude owned a:b:c").split("\\[FAIL] Invalid ID").length == 3);
        CommandSourceStack source = new CommandSourceStack(game.host.server(), game.host.player());
        assertEquals(List.of("owned", "crafted", "mined", "met", "killed", "bosses", "trades"),
                game.host.dispatcher().getCompletionSuggestions("collectionlog exclude ", source).join().getList());
        // "M" matches mined and met, so completion ignores case.
        assertEquals(List.of("mined", "met"), game.host.dispatcher().getCompletionSuggestions("collectionlog include M", source).join().getList());
        assertTrue(game.collection().exclusions(CollectionCategory.OWNED).isEmpty());
    }

    @Test
    void exclusionsAreListedByCategory() throws Exception {
        assertTrue(game.play("/collectionlog exclusions").contains("[CHAT] You have no personal Collection Log exclusions."));
        String listed = game.play("/collectionlog exclude mined minecraft:dirt", "/collectionlog exclude owned minecraft:stone",
                "/collectionlog exclude owned minecraft:dirt", "/collectionlog exclusions");
        // Owned is listed before mined even though dirt was excluded in mined first, and stone
        // comes before dirt within owned, in the order they were excluded.
        assertTrue(listed.contains("[CHAT] owned: minecraft:stone, minecraft:dirt\n[CHAT] mined: minecraft:dirt\n"), listed);
        game.play("/collectionlog include mined minecraft:dirt", "/collectionlog include owned minecraft:stone", "/collectionlog include owned minecraft:dirt");
    }

    @Test
    void reloadNeedsGamemasterAndKeepsThePreviousConfigWhenTheFileIsBroken() throws Exception {
        // Without op the player cannot use reload, and the dispatcher reports this as an incorrect
        // argument.
        assertTrue(game.play("/collectionlog reload").contains("[FAIL] Incorrect argument for command"));
        assertTrue(reload("{\"excludedEntries\": [\"minecraft:stone\"]}").contains("[CHAT] Collection Log config reloaded."));
        assertTrue(CollectionConfig.current().excludes(CollectionCategory.OWNED, STONE));
        // With broken JSON the reload fails, and stone stays excluded from the last good config.
        assertTrue(reload("{\"excludedEntries\": [").contains("[FAIL] Collection Log config could not be reloaded; check the server log."));
        assertTrue(CollectionConfig.current().excludes(CollectionCategory.OWNED, STONE));
        reload("{}");
    }

    @Test
    void configPatternsAndDisplaysShapeTheCatalogs() throws Exception {
        // The config uses a padded, upper-case ID in excludedEntries, category keys in mixed case,
        // "*" and an "oak*" prefix, display names in mixed case, and the unknown display "blurry".
        reload("{\"excludedEntries\": [\" MINECRAFT:DIRT \"], \"excludedByCategory\": {\"KILLED\": [\"*\"], \"owned\": [\"minecraft:oak*\"]},"
                + " \"undiscoveredDisplay\": \"Silhouette\", \"undiscoveredDisplayByCategory\": {\"bosses\": \"hidden\", \"trades\": \"blurry\"}}");
        Map<CollectionCategory, CollectionSnapshotPayload.CategorySnapshot> snapshot = snapshot();
        // Owned drops from 18 to 15: dirt and the oak prefix remove three entries.
        assertEquals(15, snapshot.get(CollectionCategory.OWNED).totalCount());
        // Mined has 3 entries in this game, and excludedEntries removes dirt from it as well,
        // leaving 2. The "*" under killed takes all 5 killed entries.
        assertEquals(2, snapshot.get(CollectionCategory.MINED).totalCount());
        assertEquals(0, snapshot.get(CollectionCategory.KILLED).totalCount());
        assertTrue(snapshot.get(CollectionCategory.OWNED).entries().stream().allMatch(entry -> entry.id().isEmpty()));
        // Hidden keeps the count of 2 but sends no bosses entries at all.
        assertEquals(2, snapshot.get(CollectionCategory.BOSSES).totalCount());
        assertTrue(snapshot.get(CollectionCategory.BOSSES).entries().isEmpty());
        assertTrue(snapshot.get(CollectionCategory.TRADES).entries().stream().allMatch(entry -> entry.id().isPresent()));
        // Only the configured IDs are excluded; stone stays in mined.
        assertFalse(CollectionConfig.current().excludes(CollectionCategory.MINED, Identifier.parse("minecraft:stone")));
        reload("{}");
    }
}
