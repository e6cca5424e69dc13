/*
 * Builds a data pack of entry definitions, some of them broken, and a config that shows mined
 * entries as silhouettes. It then starts a Game with payload tracing on and sends
 * EntryDetailRequestPayload and SetPersonalExclusionPayload through ClientNetwork. Each answer is
 * read back from the text that Game.capture records. The test also checks the startup log for the
 * rejected files, a vanilla reload that picks up a file added later, and
 * CollectionEntryRegistry.parseDefinition directly for its limits and its errors.
 */
package dev.collectionlog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import dev.collectionlog.client.ClientNetwork;
import dev.collectionlog.network.EntryDetailRequestPayload;
import dev.collectionlog.network.SetPersonalExclusionPayload;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 13 to 15: the two payloads are sent as a client would, and the answers read from the trace.
 */
class DetailsTest {
    @TempDir
    static Path folder;
    /**
     * Kept so that a later test can add f.json to the same pack before running /reload.
     */
    static Path entries;
    static Game game;

    @BeforeAll
    static void start() throws Exception {
        // The config folder must exist before the file is written, or writeString throws.
        Files.createDirectories(folder.resolve("config"));
        // Silhouette on mined is why dirt has no detail until it is broken, near the end of the
        // first test.
        Files.writeString(folder.resolve("config/collectionlog.json"), "{\"undiscoveredDisplayByCategory\": {\"mined\": \"silhouette\"}}");
        entries = Files.createDirectories(folder.resolve("world/datapacks/pack/data/test/collectionlog/entries"));
        // Seventeen stone icons, one more than the 16 that come back in the detail.
        String icons = IntStream.range(0, 17).mapToObj(index -> "\"minecraft:stone\"").collect(Collectors.joining(","));
        // Ruby's source has width 7 and height -2, and the detail returns 4 and 0. Gadget names
        // crafted twice in different case.
        Files.writeString(entries.resolve("a.json"), "{\"entries\": [{\"id\": \"test:ruby\", \"category\": \"owned\", \"sources\": [{\"title\": \"Mine ruby\","
                + " \"description\": \"Found deep\", \"width\": 7, \"height\": -2, \"icons\": [" + icons + "], \"url\": \"HTTPS://example.com/ruby\"}]},"
                + " {\"id\": \"test:gadget\", \"categories\": [\"Crafted\", \"CRAFTED\"]}]}");
        // Forty more sources for the same ruby. Together with a.json's one source that makes 41,
        // of which 32 reach the detail.
        Files.writeString(entries.resolve("b.json"), "{\"id\": \"test:ruby\", \"category\": \"OWNED\", \"sources\": [" + IntStream.range(0, 40)
                .mapToObj(index -> "{\"title\": \"More " + index + "\", \"description\": \"d\"}").collect(Collectors.joining(",")) + "]}");
        // "include": false keeps test:secret out of the catalog, so it gets no detail reply.
        Files.writeString(entries.resolve("c.json"), "{\"id\": \"test:secret\", \"category\": \"owned\", \"include\": false}");
        // The ftp URL makes d.json fail to load, as does the object-valued "entries" in e.json and
        // the empty g.json.
        Files.writeString(entries.resolve("d.json"), "{\"id\": \"test:bad\", \"category\": \"owned\", \"sources\": [{\"title\": \"t\", \"description\": \"d\", \"url\": \"ftp://x\"}]}");
        Files.writeString(entries.resolve("e.json"), "{\"entries\": {\"id\": \"test:bad\", \"category\": \"owned\"}}");
        Files.writeString(entries.resolve("g.json"), "");
        game = new Game(folder);
        // With trace on, every later capture shows the payloads as "server -> client" and "client
        // -> server" lines.
        game.play("trace");
    }

    /**
     * Sends the request as the client would and returns what was printed. The Callable returns
     * null because only the output is used.
     */
    private static String detail(CollectionCategory category, String id) throws Exception {
        return Game.capture(() -> {
            ClientNetwork.send(new EntryDetailRequestPayload(category, Identifier.parse(id)));
            return null;
        });
    }

    private static String exclusion(CollectionCategory category, String id, boolean excluded) throws Exception {
        return Game.capture(() -> {
            ClientNetwork.send(new SetPersonalExclusionPayload(category, Identifier.parse(id), excluded));
            return null;
        });
    }

    @Test
    void detailsListRegisteredThenGeneratedSourcesForShownCatalogEntries() throws Exception {
        String ruby = detail(CollectionCategory.OWNED, "test:ruby");
        // The split yields one piece more than the number of "Source[" matches, hence the minus
        // one: 32 sources in all.
        assertEquals(32, ruby.split("Source\\[").length - 1, ruby);
        assertTrue(ruby.contains("sources=[Source[title=Mine ruby, description=Found deep, width=4, height=0, icons=[minecraft:stone"), ruby);
        // a.json's source comes first, its URL keeps the upper-case scheme, and b.json's "More 0"
        // follows it.
        assertTrue(ruby.contains("url=Optional[HTTPS://example.com/ruby]], Source[title=More 0,"), ruby);
        assertEquals(16, ruby.split("minecraft:stone").length - 1);
        // Sources that the game generates are also returned. The stick recipe comes back as a 1 by
        // 2 grid and two of its slots accept alternatives.
        assertTrue(detail(CollectionCategory.CRAFTED, "minecraft:stick").contains(
                "title=Crafting recipe, description=minecraft:stick • 2 ingredient slot(s) accept alternatives, width=1, height=2"));
        // The book's four ingredients fill a 3 by 2 grid, and the two spare cells are
        // minecraft:air.
        assertTrue(detail(CollectionCategory.CRAFTED, "minecraft:book").contains(
                "width=3, height=2, icons=[minecraft:paper, minecraft:paper, minecraft:paper, minecraft:leather, minecraft:air, minecraft:air]"));
        assertTrue(detail(CollectionCategory.CRAFTED, "minecraft:wooden_pickaxe").contains("width=3, height=3, icons=[minecraft:oak_planks, "
                + "minecraft:oak_planks, minecraft:oak_planks, minecraft:air, minecraft:stick, minecraft:air, minecraft:air, minecraft:stick, minecraft:air]"));
        assertTrue(detail(CollectionCategory.CRAFTED, "minecraft:cooked_beef").contains("title=Campfire cooking recipe"));
        assertTrue(detail(CollectionCategory.CRAFTED, "minecraft:splash_potion").contains("title=Brewing stand"));
        assertTrue(detail(CollectionCategory.CRAFTED, "test:gadget").contains("No loaded production recipe is currently available."));
        assertTrue(detail(CollectionCategory.TRADES, "minecraft:book").contains(
                "title=Trade offer, description=minecraft:librarian/book, width=2, height=1, icons=[minecraft:emerald, minecraft:paper]"));
        assertTrue(detail(CollectionCategory.KILLED, "minecraft:zombie").contains("title=Defeat this entity"));

        // None of these three gets any reply: secret is marked not to include, bad only exists in
        // rejected files, and barrier is not in owned.
        for (String hidden : List.of("test:secret", "test:bad", "minecraft:barrier")) {
            assertFalse(detail(CollectionCategory.OWNED, hidden).contains("server -> client"), hidden);
        }
        assertFalse(detail(CollectionCategory.MINED, "minecraft:dirt").contains("server -> client"));
        game.play("break minecraft:dirt");
        assertTrue(detail(CollectionCategory.MINED, "minecraft:dirt").contains("title=Mine this block"));
    }

    @Test
    void personalExclusionPayloadChangesOnlyCatalogEntriesOrExclusions() throws Exception {
        // The reference stays valid across payloads, so its milestones and exclusions can be read
        // after each send.
        PlayerCollection collection = game.collection();
        // One kill of five is 20 %; without the cow it is 25 %, acknowledged without a notice.
        game.play("kill minecraft:zombie");
        String excluded = exclusion(CollectionCategory.KILLED, "minecraft:cow", true);
        assertTrue(excluded.contains("server -> client: CollectionSnapshotPayload"), excluded);
        // Five kill entries less the cow gives a total of 4.
        assertTrue(excluded.contains("category=KILLED, totalCount=4,"), excluded);
        assertTrue(collection.hasAcknowledgedMilestone(CollectionCategory.KILLED, 25));
        assertFalse(excluded.contains("MilestonePayload"));
        assertTrue(exclusion(CollectionCategory.KILLED, "minecraft:cow", false).contains("category=KILLED, totalCount=5,"));
        // Barrier is not an owned catalog entry, so nothing is sent back and, as the last line
        // checks, nothing is stored.
        assertFalse(exclusion(CollectionCategory.OWNED, "minecraft:barrier", true).contains("server -> client"));
        // The cow is already included, so the request changes nothing and no snapshot follows.
        assertFalse(exclusion(CollectionCategory.KILLED, "minecraft:cow", false).contains("server -> client"));
        assertFalse(collection.isExcluded(CollectionCategory.OWNED, Identifier.parse("minecraft:barrier")));
    }

    @Test
    void badFilesAreSkippedAndVanillaReloadReadsTheDefinitionsAgain() throws Exception {
        // The game.started text holds the startup output, including one load error for each of the
        // three broken files.
        assertTrue(game.started.contains("Could not load Collection Log entry definition test:collectionlog/entries/d.json"));
        assertTrue(game.started.contains("Could not load Collection Log entry definition test:collectionlog/entries/e.json"));
        assertTrue(game.started.contains("Could not load Collection Log entry definition test:collectionlog/entries/g.json"));
        // Only d, e and g fail, and the log counts 3 definitions.
        assertTrue(game.started.contains("Loaded 3 Collection Log entry definition(s)"), game.started);
        // f.json is written after start, so it is only read by the /reload below, which needs op.
        Files.writeString(entries.resolve("f.json"), "{\"id\": \"test:late\", \"category\": \"mined\"}");
        String reloaded = game.play("op", "/reload", "deop");
        // The count goes from 3 to 4 once the new file has been read.
        assertTrue(reloaded.contains("Loaded 4 Collection Log entry definition(s)"), reloaded);
        assertTrue(CollectionEntryRegistry.INSTANCE.catalogEntries(CollectionCategory.MINED).contains(Identifier.parse("test:late")));
    }

    private static List<CollectionEntryRegistry.Definition> parse(String json) {
        return CollectionEntryRegistry.parseDefinition(JsonParser.parseString(json).getAsJsonObject());
    }

    @Test
    void definitionsAreCheckedAndCapped() {
        // There is one Definition per category: the unknown "gems" adds none, "Killed" counts
        // despite its case, and the second "MET" is dropped.
        List<CollectionEntryRegistry.Definition> both = parse("{\"id\": \"x:y\", \"category\": \"gems\", \"categories\": [\"met\", \"Killed\", \"MET\"], \"include\": false}");
        assertEquals(List.of(CollectionCategory.MET, CollectionCategory.KILLED), both.stream().map(CollectionEntryRegistry.Definition::category).toList());
        assertFalse(both.get(0).include());
        // "include" defaults to true when it is absent.
        assertTrue(parse("{\"id\": \"x:y\", \"category\": \"met\"}").get(0).include());
        // There are 33 sources with width 2 and an http URL: the list is cut to 32, and width 2 is
        // kept as given.
        String sources = IntStream.range(0, 33).mapToObj(index -> "{\"title\": \"t\", \"description\": \"d\", \"width\": 2, \"url\": \"http://e.org\"}")
                .collect(Collectors.joining(","));
        CollectionEntryRegistry.Definition capped = parse("{\"id\": \"x:y\", \"category\": \"met\", \"sources\": [" + sources + "]}").get(0);
        assertEquals(32, capped.sources().size());
        assertEquals(2, capped.sources().get(0).width());

        // A title of 256 characters is accepted, and one of 257 characters below is refused.
        String limit = "a".repeat(256);
        assertEquals(limit, parse("{\"id\": \"x:y\", \"category\": \"met\", \"sources\": [{\"title\": \"" + limit + "\", \"description\": \"d\"}]}")
                .get(0).sources().get(0).title());
        // Each of these fails on its own: a 257-character title, a missing title, a relative URL,
        // and an https URL of 514 characters.
        for (String source : List.of("{\"title\": \"" + limit + "a\", \"description\": \"d\"}", "{\"description\": \"d\"}",
                "{\"title\": \"t\", \"description\": \"d\", \"url\": \"/guide\"}",
                "{\"title\": \"t\", \"description\": \"d\", \"url\": \"https://e.org/" + "a".repeat(500) + "\"}")) {
            JsonObject definition = JsonParser.parseString("{\"id\": \"x:y\", \"category\": \"met\", \"sources\": [" + source + "]}").getAsJsonObject();
            assertThrows(JsonParseException.class, () -> CollectionEntryRegistry.parseDefinition(definition), source);
        }
        // An upper-case ID fails with IllegalArgumentException rather than JsonParseException.
        assertThrows(IllegalArgumentException.class, () -> parse("{\"id\": \"X:Y\", \"category\": \"met\"}"));
    }
}
