/*
 * Shares one game for the tests. Its config shows mined entries as silhouettes and hides missing
 * met entries, and a data pack adds 12 owned entries. The tests click, scroll and press keys at
 * fixed window coordinates and compare the printed screen lines. Pins and payloads are also sent
 * straight through ClientNetwork. Tests that pin entries unpin them again, since the next test in
 * name order sees the same player.
 */
package dev.collectionlog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.collectionlog.client.ClientNetwork;
import dev.collectionlog.network.CollectionSnapshotPayload;
import dev.collectionlog.network.SetPinnedPayload;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 2 to 4 on a 960 by 540 window: category rows are clicked at x 150, y 100 + 27 per row;
 * entry rows at x 400, y 100 + 22 per row. Owned holds 12 more entries from a data pack (29 in
 * all), mined shows silhouettes and met hides missing entries. The tests share one game, in name
 * order.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
class ScreenTest {
    @TempDir
    static Path folder;
    static Game game;

    @BeforeAll
    static void start() throws Exception {
        Files.createDirectories(folder.resolve("config"));
        Files.writeString(folder.resolve("config/collectionlog.json"), "{\"undiscoveredDisplayByCategory\": {\"mined\": \"silhouette\", \"met\": \"hidden\"}}");
        Path entries = Files.createDirectories(folder.resolve("world/datapacks/extra/data/test/collectionlog/entries"));
        Files.writeString(entries.resolve("extra.json"), "{\"entries\": [" + IntStream.range(0, 12)
                .mapToObj(index -> String.format("{\"id\": \"test:extra_%02d\", \"category\": \"owned\"}", index))
                .collect(Collectors.joining(",")) + "]}");
        game = new Game(folder);
        // Giving stone and running 20 ticks lets owned record it, so owned reads 1/30 in the
        // overview.
        game.play("give minecraft:stone", "tick 20");
    }

    /**
     * Closing the screen first makes /collectionlog open a new log on the overview.
     */
    private static String reopen() throws Exception {
        game.host.client().gui.setScreen(null);
        return game.play("/collectionlog", "screen");
    }

    private static String screen() throws Exception {
        return game.play("screen");
    }

    @Test
    void commandAndKeyOpenTheLogAndASnapshotRefreshesItInPlace() throws Exception {
        assertTrue(reopen().contains("[SCREEN] Overview"));
        game.play("click 150 100", "scroll 400 200 -1");
        // Pressing U sends OpenCollectionLogPayload. The snapshot reply refreshes the open Owned
        // view, which stays scrolled one notch, so bread is still the first row.
        String refreshed = game.play("trace", "key U", "screen");
        assertTrue(refreshed.contains("client -> server: OpenCollectionLogPayload[]"), refreshed);
        assertTrue(refreshed.contains("server -> client: CollectionSnapshotPayload"), refreshed);
        assertTrue(refreshed.contains("[SCREEN] Owned\n[SCREEN] ○ minecraft:bread"), refreshed);
    }

    @Test
    void browsingShowsCountsMarkersAndScrollsThreeRowsANotch() throws Exception {
        String overview = reopen();
        assertTrue(overview.contains("[SCREEN] Owned  1/30"), overview);
        // 1 of 30 + 9 + 3 + 5 + 5 + 2 + 3 entries.
        assertTrue(overview.contains("Overall completion: 1.8%"), overview);
        // y 154 is 100 + 2 × 27, the third row (mined): its 3 entries are all undiscovered
        // silhouettes.
        game.play("click 150 154");
        assertEquals(3, screen().split("○ Undiscovered", -1).length - 1);
        // y 181 is the fourth row, met: it is hidden, so it shows 0/5 and no cow.
        game.play("click 150 181");
        assertTrue(screen().contains("[SCREEN] Met  0/5\n"));
        assertFalse(screen().contains("minecraft:cow"));

        game.play("click 150 100");
        assertTrue(screen().contains("✓ minecraft:stone"));
        game.play("scroll 400 200 -1");
        assertTrue(screen().contains("[SCREEN] Owned\n[SCREEN] ○ minecraft:bread"));
        // Five notches would move 15 rows, but the list stops at entry 13.
        game.play("scroll 400 200 -1", "scroll 400 200 -1", "scroll 400 200 -1", "scroll 400 200 -1");
        // 30 entries, 17 rows: the last page starts at entry 13.
        assertTrue(screen().contains("[SCREEN] Owned\n[SCREEN] ○ minecraft:splash_potion"), screen());
        // The last entry is followed by the scroll hint line.
        assertTrue(screen().contains("○ test:extra_11\n[SCREEN] Scroll to browse"));
    }

    @Test
    void rightClickPinsAnEntryUpToTwelve() throws Exception {
        // y 262 is 100 + 6 × 27, the seventh row (trades). The right-click pins its first entry,
        // book.
        game.play("/collectionlog", "click 150 262", "click 400 100 right");
        assertTrue(screen().contains("★ minecraft:book"));
        // Eleven more pins make 12, the limit.
        for (int index = 0; index < 11; index++) {
            ClientNetwork.send(new SetPinnedPayload(CollectionCategory.OWNED, Identifier.parse(String.format("test:extra_%02d", index)), true));
        }
        // A thirteenth pin is refused with a chat message, and bread stays unpinned.
        String refused = game.play("click 400 122 right", "screen");
        assertTrue(refused.contains("[CHAT] Collection Log supports up to 12 pinned goals."), refused);
        assertTrue(refused.contains("○ minecraft:bread"), refused);
        game.play("click 400 100 right");
        assertTrue(screen().contains("○ minecraft:book"));
        // Unpins the extras so later tests start with no pins.
        for (int index = 0; index < 11; index++) {
            ClientNetwork.send(new SetPinnedPayload(CollectionCategory.OWNED, Identifier.parse(String.format("test:extra_%02d", index)), false));
        }
    }

    @Test
    void onlyCollectedOrVisibleCatalogEntriesArePinned() throws Exception {
        PlayerCollection collection = game.collection();
        Identifier dirt = Identifier.parse("minecraft:dirt");
        // Dirt is neither collected nor visible in the silhouette mined view, and test:unknown is
        // not in the catalog, so both pins are refused.
        ClientNetwork.send(new SetPinnedPayload(CollectionCategory.MINED, dirt, true));
        ClientNetwork.send(new SetPinnedPayload(CollectionCategory.OWNED, Identifier.parse("test:unknown"), true));
        assertTrue(collection.pins().isEmpty());
        game.play("break minecraft:dirt");
        // Once dirt is broken, the same request pins it.
        ClientNetwork.send(new SetPinnedPayload(CollectionCategory.MINED, dirt, true));
        assertTrue(collection.isPinned(CollectionCategory.MINED, dirt));
        ClientNetwork.send(new SetPinnedPayload(CollectionCategory.MINED, dirt, false));
    }

    @Test
    void snapshotsSurviveTheirBytesAndRefuseBadCounts() {
        CollectionSnapshotPayload payload = new CollectionSnapshotPayload(List.of(new CollectionSnapshotPayload.CategorySnapshot(
                CollectionCategory.MINED, 3, 1, List.of(
                        new CollectionSnapshotPayload.EntrySnapshot(Optional.of(Identifier.parse("minecraft:stone")), true, 1234L, true),
                        new CollectionSnapshotPayload.EntrySnapshot(Optional.empty(), false, 0L, false)))));
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        payload.write(buffer);
        // Reading back the written bytes gives a payload equal to the original.
        assertEquals(payload, CollectionSnapshotPayload.read(new FriendlyByteBuf(buffer.toByteArray())));

        // A category count of -1 or 65 is refused before any category is read.
        for (int count : new int[] {-1, 65}) {
            FriendlyByteBuf bad = new FriendlyByteBuf();
            bad.writeVarInt(count);
            assertThrows(IllegalArgumentException.class, () -> CollectionSnapshotPayload.read(bad));
        }
        // One OWNED category whose entry count of 100_001 is refused.
        FriendlyByteBuf tooManyEntries = new FriendlyByteBuf();
        tooManyEntries.writeVarInt(1);
        tooManyEntries.writeEnum(CollectionCategory.OWNED);
        tooManyEntries.writeVarInt(1);
        tooManyEntries.writeVarLong(0);
        tooManyEntries.writeVarInt(100_001);
        assertThrows(IllegalArgumentException.class, () -> CollectionSnapshotPayload.read(tooManyEntries));
    }
}
