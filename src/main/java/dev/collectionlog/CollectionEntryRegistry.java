/*
 * Loads collection entry definitions from the JSON resources under collectionlog/entries during a
 * resource reload, and answers per-category lookups from them. reload parses on the preparation
 * executor, waits at the barrier, then swaps the volatile definitions map on the reload executor,
 * so readers see either the old map or the complete new one. Each file holds either an object with
 * an "entries" array or a single entry object. Each entry expands into one Definition per distinct
 * category. Definitions that share a category and id across files are merged by appending their
 * sources up to the cap. A failing entry ends parsing of its file, but entries merged before it
 * stay.
 */
package dev.collectionlog;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public final class CollectionEntryRegistry implements PreparableReloadListener {
    /**
     * The constructor is private, so this is the only instance.
     */
    public static final CollectionEntryRegistry INSTANCE = new CollectionEntryRegistry();

    private static final Gson GSON = new Gson();
    private static final String DIRECTORY = "collectionlog/entries";
    /**
     * Caps the sources on one definition, also after merging. Extra sources are dropped silently
     * rather than rejected.
     */
    private static final int MAX_SOURCES = 32;
    /**
     * Caps the icons on one source; later icons are ignored.
     */
    private static final int MAX_ICONS = 16;

    /**
     * Volatile so that a map swapped in on the reload executor is seen by threads that read it. It
     * is empty until the first reload finishes.
     */
    private volatile Map<CollectionCategory, Map<Identifier, Definition>> definitions = Map.of();

    private CollectionEntryRegistry() {
    }

    @Override
    public CompletableFuture<Void> reload(SharedState sharedState, Executor preparationExecutor, PreparationBarrier barrier, Executor reloadExecutor) {
        // Parsing runs off-thread, the barrier lets other listeners finish preparing, and only
        // then is the result published on the reload executor.
        return CompletableFuture.supplyAsync(() -> loadDefinitions(sharedState.resourceManager()), preparationExecutor)
                .thenCompose(barrier::wait)
                .thenAcceptAsync(loaded -> {
                    definitions = loaded;
                    // Counts across categories, so an id listed in two categories counts twice.
                    int count = definitions.values().stream().mapToInt(Map::size).sum();
                    CollectionLog.LOGGER.info("Loaded {} Collection Log entry definition(s)", count);
                }, reloadExecutor);
    }

    private static Map<CollectionCategory, Map<Identifier, Definition>> loadDefinitions(ResourceManager resourceManager) {
        EnumMap<CollectionCategory, Map<Identifier, Definition>> loaded = new EnumMap<>(CollectionCategory.class);
        // Sorting by resource identifier fixes the merge order. Sources of a duplicated id
        // therefore follow file order, for example a:x before b:x, whatever order the resource
        // manager returns.
        resourceManager.listResources(DIRECTORY, id -> id.getPath().endsWith(".json")).entrySet().stream()
                .sorted(Map.Entry.comparingByKey())
                .forEach(resourceEntry -> loadResource(resourceEntry.getKey(), resourceEntry.getValue(), loaded));
        EnumMap<CollectionCategory, Map<Identifier, Definition>> immutable = new EnumMap<>(CollectionCategory.class);
        // Each category map becomes immutable, so the published map cannot change while callers
        // read it.
        loaded.forEach((category, entries) -> immutable.put(category, Map.copyOf(entries)));
        // Categories with no entries are absent from the result, which is why lookups use
        // getOrDefault.
        return Map.copyOf(immutable);
    }

    /**
     * Returns only the ids whose include flag is true, as an unmodifiable list. A category with no
     * definitions gives an empty list.
     */
    public List<Identifier> catalogEntries(CollectionCategory category) {
        return definitions.getOrDefault(category, Map.of()).values().stream()
                .filter(Definition::include)
                .map(Definition::id)
                .toList();
    }

    /**
     * Looks up sources whatever the include flag is. An unknown category or id gives an empty
     * list.
     */
    public List<SourceDefinition> sources(CollectionCategory category, Identifier id) {
        Definition definition = definitions.getOrDefault(category, Map.of()).get(id);
        return definition == null ? List.of() : definition.sources();
    }

    private static void loadResource(Identifier resourceId, Resource resource, EnumMap<CollectionCategory, Map<Identifier, Definition>> loaded) {
        try (Reader reader = resource.openAsReader()) {
            JsonElement root = GSON.fromJson(reader, JsonElement.class);
            JsonArray entries;
            // Any root that is not an object with "entries" is wrapped as a one-element array. An
            // empty file makes Gson return null, and the resulting exception is caught below.
            if (root.isJsonObject() && root.getAsJsonObject().has("entries")) {
                entries = root.getAsJsonObject().getAsJsonArray("entries");
            } else {
                entries = new JsonArray();
                entries.add(root);
            }
            for (JsonElement element : entries) {
                // getAsJsonObject throws for non-object elements, which ends this file through the
                // catch.
                parseDefinition(element.getAsJsonObject()).forEach(definition -> merge(loaded, definition));
            }
        } catch (IOException | RuntimeException exception) {
            // Logging here keeps one bad file from failing the whole reload.
            CollectionLog.LOGGER.error("Could not load Collection Log entry definition {}", resourceId, exception);
        }
    }

    /**
     * Requires an id, and a "categories" array or a single "category". include defaults to true.
     * Each source needs a title and a description of at most 256 characters. Width and height are
     * clamped to 0..4, so 7 becomes 4, -2 becomes 0 and a missing value becomes 0. For example,
     * categories ["owned","crafted","owned"] yields two Definitions that share one sources list.
     */
    static List<Definition> parseDefinition(JsonObject object) {
        Identifier id = parseId(requiredString(object, "id"));
        // A missing "include" means included; a non-boolean value throws.
        boolean include = !object.has("include") || object.get("include").getAsBoolean();
        List<CollectionCategory> categories = new ArrayList<>();
        // When both keys are present, "categories" wins and "category" is ignored.
        if (object.has("categories")) {
            for (JsonElement category : object.getAsJsonArray("categories")) {
                categories.add(parseCategory(category.getAsString()));
            }
        } else {
            categories.add(parseCategory(requiredString(object, "category")));
        }

        List<SourceDefinition> sources = new ArrayList<>();
        if (object.has("sources")) {
            for (JsonElement sourceElement : object.getAsJsonArray("sources")) {
                if (sources.size() >= MAX_SOURCES) break;
                JsonObject source = sourceElement.getAsJsonObject();
                List<Identifier> icons = new ArrayList<>();
                if (source.has("icons")) {
                    for (JsonElement icon : source.getAsJsonArray("icons")) {
                        if (icons.size() >= MAX_ICONS) break;
                        icons.add(parseId(icon.getAsString()));
                    }
                }
                // Absent url stays null; a present one must pass validUrl or the whole entry
                // fails.
                String url = source.has("url") ? validUrl(source.get("url").getAsString()) : null;
                sources.add(new SourceDefinition(
                        boundedString(source, "title", 256),
                        boundedString(source, "description", 256),
                        Math.max(0, Math.min(4, optionalInt(source, "width"))),
                        Math.max(0, Math.min(4, optionalInt(source, "height"))),
                        List.copyOf(icons),
                        url));
            }
        }
        return categories.stream().distinct()
                .map(category -> new Definition(category, id, include, List.copyOf(sources)))
                .toList();
    }

    /**
     * The first definition keeps its category and id. include is ORed, so one including file is
     * enough. Sources are appended up to MAX_SOURCES: 30 existing and 5 incoming keep only 2 of
     * the new ones.
     */
    private static void merge(EnumMap<CollectionCategory, Map<Identifier, Definition>> loaded, Definition incoming) {
        Map<Identifier, Definition> categoryEntries = loaded.computeIfAbsent(
                incoming.category(),
                ignored -> new LinkedHashMap<>());
        categoryEntries.merge(incoming.id(), incoming, (existing, addition) -> {
            List<SourceDefinition> sources = new ArrayList<>(existing.sources());
            sources.addAll(addition.sources().stream()
                    .limit(Math.max(0, MAX_SOURCES - sources.size()))
                    .toList());
            return new Definition(
                    existing.category(),
                    existing.id(),
                    existing.include() || addition.include(),
                    List.copyOf(sources));
        });
    }

    private static Identifier parseId(String value) {
        return Identifier.parse(value);
    }

    /**
     * Matching ignores case, so "owned" and "OWNED" both map to OWNED; unknown names become a
     * JsonParseException.
     */
    private static CollectionCategory parseCategory(String value) {
        try {
            return CollectionCategory.valueOf(value.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException exception) {
            throw new JsonParseException("Unknown collection category: " + value);
        }
    }

    /**
     * Any JSON primitive is accepted and returned as text, so 5 becomes "5". JSON null is not a
     * primitive and fails.
     */
    private static String requiredString(JsonObject object, String key) {
        if (!object.has(key) || !object.get(key).isJsonPrimitive()) {
            throw new JsonParseException("Missing string field: " + key);
        }
        return object.get(key).getAsString();
    }

    /**
     * Over-long text throws, which drops the entry, rather than being truncated.
     */
    private static String boundedString(JsonObject object, String key, int maximumLength) {
        String value = requiredString(object, key);
        if (value.length() > maximumLength) {
            throw new JsonParseException(key + " exceeds " + maximumLength + " characters");
        }
        return value;
    }

    /**
     * A missing key gives 0; a non-numeric value throws.
     */
    private static int optionalInt(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsInt() : 0;
    }

    /**
     * Strings over 512 characters are rejected before parsing. The scheme must be http or https in
     * any case, and a relative URI has no scheme, so it fails. The value returned is the URI's own
     * string form.
     */
    private static String validUrl(String value) {
        if (value.length() > 512) {
            throw new JsonParseException("Guide URL is too long");
        }
        try {
            URI uri = new URI(value);
            if (!"https".equalsIgnoreCase(uri.getScheme()) && !"http".equalsIgnoreCase(uri.getScheme())) {
                throw new JsonParseException("Guide URL must use http or https");
            }
            return uri.toString();
        } catch (URISyntaxException exception) {
            throw new JsonParseException("Invalid guide URL", exception);
        }
    }

    /**
     * One entry in one category. include decides whether catalogEntries lists it, while sources
     * stay reachable either way.
     */
    public record Definition(
            CollectionCategory category,
            Identifier id,
            boolean include,
            List<SourceDefinition> sources) {
    }

    /**
     * A guide source: width and height lie in 0..4, icons hold at most 16 ids, and url may be
     * null.
     */
    public record SourceDefinition(
            String title,
            String description,
            int width,
            int height,
            List<Identifier> icons,
            String url) {
    }
}
