/*
 * Holds the exclusion patterns and undiscovered-entry display settings read from
 * collectionlog.json in the config directory. reload creates the file with defaults when it is
 * absent, parses it with Gson into ConfigFile, strips nulls, lowercases category keys, and
 * publishes a new immutable CollectionConfig through a volatile field that current() returns.
 * Until a reload succeeds, current() gives defaults with no exclusions and VISIBLE display, and a
 * failed reload logs the error and keeps the previous config. Queries look up a category by its
 * enum name in lower case and fall back to the global settings.
 */
package dev.collectionlog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import net.minecraft.resources.Identifier;
import net.neoforged.fml.loading.FMLPaths;

public final class CollectionConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FMLPaths.CONFIGDIR.get().resolve("collectionlog.json");
    /**
     * The config is replaced whole on reload and never changed in place, so a reader sees either
     * the old config or the new one, never a mix.
     */
    private static volatile CollectionConfig current = defaults();

    private final List<String> excludedEntries;
    private final Map<String, List<String>> excludedByCategory;
    private final UndiscoveredDisplay undiscoveredDisplay;
    private final Map<String, UndiscoveredDisplay> undiscoveredDisplayByCategory;

    private CollectionConfig(
            List<String> excludedEntries,
            Map<String, List<String>> excludedByCategory,
            UndiscoveredDisplay undiscoveredDisplay,
            Map<String, UndiscoveredDisplay> undiscoveredDisplayByCategory
    ) {
        this.excludedEntries = List.copyOf(excludedEntries);
        // Lowercasing here lets lookups by enum name match whatever case the file used; if two
        // keys differ only in case, whichever is visited last overwrites the other.
        Map<String, List<String>> categoryCopy = new HashMap<>();
        excludedByCategory.forEach((category, entries) -> {
            if (category != null) {
                categoryCopy.put(category.toLowerCase(Locale.ROOT), List.copyOf(entries));
            }
        });
        this.excludedByCategory = Map.copyOf(categoryCopy);
        this.undiscoveredDisplay = undiscoveredDisplay;
        this.undiscoveredDisplayByCategory = Map.copyOf(undiscoveredDisplayByCategory);
    }

    public static CollectionConfig current() {
        return current;
    }

    public static boolean reload() {
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            if (Files.notExists(CONFIG_PATH)) {
                // A missing file is written with the defaults and then read back like any other
                // file.
                Files.writeString(CONFIG_PATH, GSON.toJson(ConfigFile.defaults()));
            }
            ConfigFile file = GSON.fromJson(Files.readString(CONFIG_PATH), ConfigFile.class);
            // Gson yields null for an empty file, which then falls back to defaults.
            if (file == null) {
                file = ConfigFile.defaults();
            }
            // VISIBLE is the fallback passed to parse for the global display setting and for each
            // per-category setting.
            current = new CollectionConfig(
                    safeList(file.excludedEntries),
                    safeMap(file.excludedByCategory),
                    UndiscoveredDisplay.parse(file.undiscoveredDisplay, UndiscoveredDisplay.VISIBLE),
                    parseDisplayMap(file.undiscoveredDisplayByCategory)
            );
            return true;
        } catch (IOException | RuntimeException exception) {
            CollectionLog.LOGGER.error("Could not load {}", CONFIG_PATH, exception);
            return false;
        }
    }

    public boolean excludes(CollectionCategory category, Identifier id) {
        // Global patterns are checked first, then those listed under the category's lowercase
        // name, such as "crafted" for CRAFTED; a match in either excludes the id.
        return matchesAny(excludedEntries, id)
                || matchesAny(excludedByCategory.getOrDefault(category.name().toLowerCase(Locale.ROOT), List.of()), id);
    }

    public UndiscoveredDisplay undiscoveredDisplay(CollectionCategory category) {
        // A per-category setting overrides the global one, and categories absent from the map use
        // the global value.
        return undiscoveredDisplayByCategory.getOrDefault(
                category.name().toLowerCase(Locale.ROOT),
                undiscoveredDisplay
        );
    }

    // Patterns match exactly, match everything with "*", or match a prefix when ending in "*".
    private static boolean matchesAny(List<String> patterns, Identifier id) {
        String value = id.toString();
        for (String rawPattern : patterns) {
            if (rawPattern == null) {
                continue;
            }
            // Patterns are trimmed and lowercased but the id is not, which fits identifiers, whose
            // namespace and path are lowercase. Example: " ExampleMod:* " becomes examplemod:*,
            // whose prefix examplemod: matches examplemod:ruby.
            String pattern = rawPattern.trim().toLowerCase(Locale.ROOT);
            if (pattern.equals("*") || pattern.equals(value)) {
                return true;
            }
            // Only a trailing star works as a wildcard; a star anywhere else is compared
            // literally, and "minecraft:" without a star matches only that exact text.
            if (pattern.endsWith("*") && value.startsWith(pattern.substring(0, pattern.length() - 1))) {
                return true;
            }
        }
        return false;
    }

    private static CollectionConfig defaults() {
        return new CollectionConfig(List.of(), Map.of(), UndiscoveredDisplay.VISIBLE, Map.of());
    }

    private static List<String> safeList(List<String> entries) {
        // Null elements are dropped, as List.copyOf in the constructor refuses them.
        return entries == null ? List.of() : entries.stream().filter(Objects::nonNull).toList();
    }

    private static Map<String, List<String>> safeMap(Map<String, List<String>> entries) {
        // Null category keys are skipped and each list loses its null elements; keys keep their
        // case here and are lowercased in the constructor.
        if (entries == null) {
            return Map.of();
        }
        Map<String, List<String>> result = new HashMap<>();
        entries.forEach((category, values) -> {
            if (category != null) {
                result.put(category, safeList(values));
            }
        });
        return result;
    }

    private static Map<String, UndiscoveredDisplay> parseDisplayMap(Map<String, String> entries) {
        if (entries == null) {
            return Map.of();
        }
        Map<String, UndiscoveredDisplay> result = new HashMap<>();
        // Keys are lowercased here because the constructor copies this map without touching its
        // keys.
        entries.forEach((category, value) -> {
            if (category != null) {
                result.put(
                        category.toLowerCase(Locale.ROOT),
                        UndiscoveredDisplay.parse(value, UndiscoveredDisplay.VISIBLE)
                );
            }
        });
        return result;
    }

    /**
     * Gson target that mirrors the JSON. Its field initialisers give the values written to a new
     * file and the values used for keys absent from the file; keys set to null in the JSON are
     * handled by safeList, safeMap and parseDisplayMap.
     */
    private static final class ConfigFile {
        private List<String> excludedEntries = new ArrayList<>();
        private Map<String, List<String>> excludedByCategory = new HashMap<>();
        private String undiscoveredDisplay = "visible";
        private Map<String, String> undiscoveredDisplayByCategory = new HashMap<>();
        private List<String> patternExamples = List.of("minecraft:barrier", "examplemod:*");

        private static ConfigFile defaults() {
            return new ConfigFile();
        }
    }
}
