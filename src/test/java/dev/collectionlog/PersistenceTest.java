/*
 * Keeps one folder across several starts: Game.restart builds a new Host on the same folder, so
 * anything read back has to come from files. Tests cover API marking with its milestone messages,
 * migration of the client preferences file, progress that survives a stop and restart, and a
 * hand-written progress.dat with bad keys. The methods run in name order (api, client, progress,
 * saved), and each one sees the state that earlier ones left.
 */
package dev.collectionlog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.collectionlog.api.CollectionLogApi;

import java.io.DataOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/**
 * Jobs 16 to 18: one game folder, started again as a new process would start it, in name order.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
class PersistenceTest {
    private static final Identifier STONE = Identifier.parse("minecraft:stone");

    /**
     * Static, so all tests and every restart use the same world and config files.
     */
    @TempDir
    static Path folder;
    static Game game;

    @BeforeAll
    static void start() throws Exception {
        game = new Game(folder);
    }

    @Test
    void apiMarksEntriesAsTheGamesOwnEventsDo() throws Exception {
        ServerPlayer player = game.host.player();
        // Captures the chat lines printed while the marks run, so the milestone messages can be
        // checked afterwards.
        String marked = Game.capture(() -> {
            // The first mark returns true and the same mark again returns false.
            assertTrue(CollectionLogApi.mark(player, CollectionCategory.MINED, STONE));
            assertFalse(CollectionLogApi.mark(player, CollectionCategory.MINED, STONE));
            // An empty stack marks nothing.
            assertFalse(CollectionLogApi.markItem(player, CollectionCategory.OWNED, ItemStack.EMPTY));
            assertTrue(CollectionLogApi.markCrafted(player, new ItemStack(Items.BREAD)));
            assertTrue(CollectionLogApi.markTradeReward(player, new ItemStack(Items.EMERALD)));
            assertTrue(CollectionLogApi.markMet(player, EntityTypes.COW.create(player.level(), EntitySpawnReason.COMMAND)));
            // An arrow and the player itself are not counted as met.
            assertFalse(CollectionLogApi.markMet(player, EntityTypes.ARROW.create(player.level(), EntitySpawnReason.COMMAND)));
            assertFalse(CollectionLogApi.markMet(player, player));
            // The return value is not checked. The wither still lands in killed, and 1 of the 2
            // bosses gives the 50% message.
            CollectionLogApi.markKilled(player, EntityTypes.WITHER.create(player.level(), EntitySpawnReason.COMMAND));
            return null;
        });
        assertTrue(marked.contains("[CHAT] Collection Log: 25% of mined complete!"), marked);
        assertTrue(marked.contains("[CHAT] Collection Log: 50% of bosses complete!"), marked);
        assertTrue(game.collection().contains(CollectionCategory.KILLED, Identifier.parse("minecraft:wither")));
        // A trade reward is stored under TRADES.
        assertTrue(game.collection().contains(CollectionCategory.TRADES, Identifier.parse("minecraft:emerald")));
    }

    @Test
    void clientPreferencesAreMigratedOnceReadAndNeverCreated() throws Exception {
        Path preferences = folder.resolve("config/collectionlog-client.json");
        // Start does not create the client preferences file.
        assertFalse(Files.exists(preferences));
        // This uses the old reducedMotion key, which the restart rewrites as "motion".
        Files.writeString(preferences, "{\"viewMode\": \"list\", \"reducedMotion\": true}");
        game.restart();
        String migrated = Files.readString(preferences);
        // reducedMotion true becomes "motion": "reduced", viewMode is kept, and the old key is
        // removed.
        assertTrue(migrated.contains("\"motion\": \"reduced\"") && migrated.contains("\"viewMode\": \"list\""), migrated);
        assertFalse(migrated.contains("reducedMotion"));
        // An unknown motion value is rewritten as "full" on the next restart.
        Files.writeString(preferences, "{\"motion\": \"slow\"}");
        game.restart();
        assertTrue(Files.readString(preferences).contains("\"motion\": \"full\""));
        // A file that is not valid JSON is left byte for byte as it was.
        Files.writeString(preferences, "{\"motion\": ");
        game.restart();
        assertEquals("{\"motion\": ", Files.readString(preferences));
        // Deleted so that later tests start without client preferences.
        Files.delete(preferences);
    }

    @Test
    void progressIsSavedWithTheWorldAndReadBack() throws Exception {
        // Mined reaches 100 % of one entry, then falls back to one of three.
        String full = game.play("/collectionlog exclude mined minecraft:oak_log", "/collectionlog exclude mined minecraft:stone", "break minecraft:dirt",
                "/collectionlog include mined minecraft:oak_log", "/collectionlog include mined minecraft:stone");
        // With oak_log and stone excluded, breaking dirt completes mined.
        assertTrue(full.contains("100% of mined complete!"), full);
        // Excludes owned dirt, opens the log, clicks the first category row and right-clicks two
        // entry rows to pin two entries.
        game.play("/collectionlog exclude owned minecraft:dirt", "/collectionlog", "click 150 100", "click 400 122 right", "click 400 100 right");
        // The completion time and the pins are read before the stop, so they can be compared with
        // what the restart loads.
        long firstTime = game.collection().completedAt(CollectionCategory.MINED, Identifier.parse("minecraft:dirt"));
        List<CollectionKey> pins = List.copyOf(game.collection().pins());
        // Stopping and then restarting makes the values below come from the saved world files.
        game.stop();
        game.restart();
        assertEquals(firstTime, game.collection().completedAt(CollectionCategory.MINED, Identifier.parse("minecraft:dirt")));
        assertEquals(List.of(Identifier.parse("minecraft:dirt")), List.copyOf(game.collection().exclusions(CollectionCategory.OWNED)));
        // The pins come back in the order they were pinned.
        assertEquals(List.of("minecraft:birch_planks", "minecraft:beef"), pins.stream().map(pin -> pin.id().toString()).toList());
        assertEquals(pins, List.copyOf(game.collection().pins()));
        // Breaking stone after the restart prints no completion message.
        assertFalse(game.play("break minecraft:stone").contains("complete!"));
    }

    @Test
    void savedDataSkipsBadKeysAndKeepsTwelvePins() throws Exception {
        CompoundTag player = new CompoundTag();
        CompoundTag owned = new CompoundTag();
        owned.putLong("minecraft:stone", 42);
        // "Bad Id" is not a valid identifier, so it is skipped, leaving owned with 2 entries.
        owned.putLong("Bad Id", 7);
        // The negative time -5 keeps dirt as collected, but completedAt reads 0.
        owned.putLong("minecraft:dirt", -5);
        player.put("OWNED", owned);
        CompoundTag pins = new CompoundTag();
        // Thirteen pins, one more than MAX_PINS, so one of them is dropped on load.
        for (int index = 0; index < 13; index++) {
            pins.putBoolean("test:pin_" + index, true);
        }
        CompoundTag pinned = new CompoundTag();
        pinned.put("MET", pins);
        player.put("pins", pinned);
        CompoundTag milestones = new CompoundTag();
        CompoundTag ownedMilestones = new CompoundTag();
        ownedMilestones.putBoolean("75", true);
        // "most" is not a number, so only milestone 75 is kept.
        ownedMilestones.putBoolean("most", true);
        milestones.put("OWNED", ownedMilestones);
        player.put("milestones", milestones);
        CompoundTag players = new CompoundTag();
        players.put(Host.PLAYER_ID.toString(), player);
        // A key that is not a UUID is written next to the real player's key, with the same data.
        players.put("not-a-uuid", player);
        CompoundTag root = new CompoundTag();
        root.put("players", players);
        // The game is stopped before the file is written and started again afterwards, so the
        // restart loads this file.
        game.stop();
        Path file = folder.resolve("world/data/collectionlog/progress.dat");
        try (DataOutputStream output = new DataOutputStream(Files.newOutputStream(file))) {
            // CompoundTag.write puts the tag out uncompressed through the DataOutputStream.
            root.write(output);
        }

        game.restart();
        PlayerCollection loaded = game.collection();
        assertEquals(42, loaded.completedAt(CollectionCategory.OWNED, STONE));
        assertTrue(loaded.contains(CollectionCategory.OWNED, Identifier.parse("minecraft:dirt")));
        assertEquals(0, loaded.completedAt(CollectionCategory.OWNED, Identifier.parse("minecraft:dirt")));
        assertEquals(2, loaded.entries(CollectionCategory.OWNED).size());
        assertEquals(PlayerCollection.MAX_PINS, loaded.pins().size());
        // test:pin_12 is the pin left out of the twelve that are loaded.
        assertFalse(loaded.isPinned(CollectionCategory.MET, Identifier.parse("test:pin_12")));
        assertEquals(List.of(75), List.copyOf(loaded.acknowledgedMilestones(CollectionCategory.OWNED)));

        PlayerCollection fresh = new PlayerCollection();
        // markAt keeps the first time: 10 stays after a second mark at 20.
        assertTrue(fresh.markAt(CollectionCategory.MINED, STONE, 10));
        assertFalse(fresh.markAt(CollectionCategory.MINED, STONE, 20));
        assertEquals(10, fresh.completedAt(CollectionCategory.MINED, STONE));
    }
}
