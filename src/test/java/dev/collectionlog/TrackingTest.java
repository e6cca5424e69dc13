/*
 * Drives one shared Game, built once in a JUnit temporary folder, through scripted play and checks
 * the player's collection and the chat lines each play returns. Methods run in name order against
 * that same game, so entries logged by one test (stone mined, wither killed, book traded) stay
 * logged and shift the percentages later tests see. catalog lists a category's possible entries
 * for any collection it is given; has asks the game's own collection.
 */
package dev.collectionlog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 9 to 12 in one game, in name order.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
class TrackingTest {
    /**
     * Static so the one folder outlives every test; the milestone test rewrites
     * config/collectionlog.json in it.
     */
    @TempDir
    static Path folder;
    static Game game;

    @BeforeAll
    static void start() throws Exception {
        game = new Game(folder);
    }

    private static List<String> catalog(PlayerCollection collection, CollectionCategory category) {
        return CollectionCatalog.entries(game.host.server(), collection, category).stream().map(Identifier::toString).toList();
    }

    private static boolean has(CollectionCategory category, String id) {
        return game.collection().contains(category, Identifier.parse(id));
    }

    @Test
    void catalogsHoldTheirKindsLessExclusions() {
        PlayerCollection empty = new PlayerCollection();
        assertEquals(18, catalog(empty, CollectionCategory.OWNED).size());
        assertFalse(catalog(empty, CollectionCategory.OWNED).contains("minecraft:air"));
        assertEquals(List.of("minecraft:dirt", "minecraft:oak_log", "minecraft:stone"), catalog(empty, CollectionCategory.MINED));
        List<String> living = List.of("minecraft:cow", "minecraft:ender_dragon", "minecraft:villager", "minecraft:wither", "minecraft:zombie");
        assertEquals(living, catalog(empty, CollectionCategory.MET));
        assertEquals(living, catalog(empty, CollectionCategory.KILLED));
        assertEquals(List.of("minecraft:ender_dragon", "minecraft:wither"), catalog(empty, CollectionCategory.BOSSES));
        assertEquals(List.of("minecraft:book", "minecraft:bread", "minecraft:cooked_beef", "minecraft:lingering_potion", "minecraft:oak_planks",
                "minecraft:potion", "minecraft:splash_potion", "minecraft:stick", "minecraft:wooden_pickaxe"), catalog(empty, CollectionCategory.CRAFTED));
        assertEquals(List.of("minecraft:book", "minecraft:bread", "minecraft:emerald"), catalog(empty, CollectionCategory.TRADES));
        assertTrue(game.started.contains("Discovered 3 possible trade reward items"), game.started);
        empty.exclude(CollectionCategory.BOSSES, Identifier.parse("minecraft:wither"));
        assertEquals(List.of("minecraft:ender_dragon"), catalog(empty, CollectionCategory.BOSSES));
    }

    @Test
    void eventsLogMinedKilledBossesAndTradesOnce() throws Exception {
        // The cow dies to a zombie, not the player, so it is not logged; a zombie is no boss
        // entry.
        game.play("break minecraft:stone", "kill minecraft:zombie", "kill minecraft:cow by minecraft:zombie");
        assertTrue(has(CollectionCategory.MINED, "minecraft:stone"));
        assertTrue(has(CollectionCategory.KILLED, "minecraft:zombie"));
        assertFalse(has(CollectionCategory.KILLED, "minecraft:cow"));
        assertFalse(has(CollectionCategory.BOSSES, "minecraft:zombie"));
        game.play("kill minecraft:wither");
        assertTrue(has(CollectionCategory.BOSSES, "minecraft:wither"));
        // Book is 1 of the 3 trade entries, about 33%, so 25% is the highest milestone crossed.
        String traded = game.play("trade minecraft:librarian/book");
        assertTrue(has(CollectionCategory.TRADES, "minecraft:book"));
        // Two parts means the message appears exactly once with text after it, since split drops
        // trailing empty strings.
        assertEquals(2, traded.split("25% of trades complete!").length, traded);
    }

    @Test
    void killsCountOnlyByThePlayerOfAnotherEntity() throws Exception {
        game.play("kill minecraft:villager by minecraft:cow", "kill minecraft:player");
        // Calls the death hook directly with a damage source naming no attacker; that death must
        // not count.
        CollectionLogRuntime.onLivingDeath(EntityTypes.VILLAGER.create(game.host.server().overworld(), EntitySpawnReason.COMMAND), new DamageSource(null));
        assertFalse(has(CollectionCategory.KILLED, "minecraft:villager"));
        assertFalse(has(CollectionCategory.KILLED, "minecraft:player"));
        game.play("kill minecraft:villager");
        assertTrue(has(CollectionCategory.KILLED, "minecraft:villager"));
    }

    @Test
    void milestonesAnnounceTheHighestCrossedOnceAndAreAcknowledgedSilently() throws Exception {
        // Stone was mined earlier, so with dirt excluded stone is 1 of 2, 50%; the next assertion
        // expects that crossing to pass silently, leaving dirt's 2 of 3 (66%) nothing new to
        // announce.
        game.play("/collectionlog exclude mined minecraft:dirt", "/collectionlog include mined minecraft:dirt");
        assertFalse(game.play("break minecraft:dirt").contains("of mined complete"));
        // Oak log takes mined from 2 of 3 to 3 of 3, passing 75% and 100% in one step; only 100%
        // is announced.
        String full = game.play("break minecraft:oak_log");
        assertTrue(full.contains("[CHAT] Collection Log: 100% of mined complete!"), full);
        assertFalse(full.contains("75%"));

        // With the dragon excluded, the wither killed earlier makes bosses 1 of 1, 100%, taken up
        // at reload; once the dragon counts again, killing it gives 2 of 2 with no new milestone
        // to announce.
        Files.writeString(folder.resolve("config/collectionlog.json"), "{\"excludedByCategory\": {\"bosses\": [\"minecraft:ender_dragon\"]}}");
        game.play("op", "/collectionlog reload");
        Files.writeString(folder.resolve("config/collectionlog.json"), "{}");
        game.play("/collectionlog reload", "deop");
        assertFalse(game.play("kill minecraft:ender_dragon").contains("of bosses complete"));
        assertTrue(has(CollectionCategory.BOSSES, "minecraft:ender_dragon"));
    }

    @Test
    void scansLogOwnedCraftedSilentlyAndMetWithinSixteenBlocksEveryTwentyTicks() throws Exception {
        game.play("give minecraft:stone", "craft minecraft:bread", "craft minecraft:stick",
                "summon minecraft:cow 16", "summon minecraft:zombie 17", "summon minecraft:arrow 1");
        // Advances to one tick before a multiple of 20: at tick count 45, 45 % 20 is 5, so 14
        // ticks reach 59 and the next tick lands on 60, where the scan is expected.
        game.play("tick " + (19 - game.host.server().getTickCount() % 20));
        assertFalse(has(CollectionCategory.OWNED, "minecraft:stone"));
        String scanned = game.play("tick");
        assertTrue(has(CollectionCategory.OWNED, "minecraft:stone"));
        assertEquals(List.of("minecraft:bread", "minecraft:stick"), catalog(new PlayerCollection(), CollectionCategory.CRAFTED).stream()
                .filter(id -> has(CollectionCategory.CRAFTED, id)).toList());
        // Bread and stick are 2 of the 9 crafted entries, about 22%.
        assertFalse(scanned.contains("of crafted complete"), scanned);
        // The cow is summoned 16 blocks away and the zombie 17, so sixteen is still in range.
        assertTrue(has(CollectionCategory.MET, "minecraft:cow"));
        assertFalse(has(CollectionCategory.MET, "minecraft:zombie"));
        assertFalse(has(CollectionCategory.MET, "minecraft:arrow"));
        assertFalse(has(CollectionCategory.OWNED, "minecraft:air"));
    }
}
