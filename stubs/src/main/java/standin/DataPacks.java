// Part of the stand-in host: the loaded data packs, each a data/ folder, later packs over earlier ones.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

final class DataPacks implements ResourceManager {
    private final List<Path> roots;

    DataPacks(List<Path> roots) {
        this.roots = roots;
    }

    @Override
    public Map<Identifier, Resource> listResources(String directory, Predicate<Identifier> filter) {
        Map<Identifier, Resource> found = new TreeMap<>();
        for (Path root : roots) {
            found.putAll(list(root, directory, filter));
        }
        return found;
    }

    /**
     * Tags of one registry, e.g. "entity_type" from tags/entity_type/: every pack adds its values
     * unless a file says "replace": true.
     */
    Map<Identifier, Set<Identifier>> tags(String registry) {
        Map<Identifier, Set<Identifier>> tags = new HashMap<>();
        String directory = "tags/" + registry;
        for (Path root : roots) {
            // Unlike vanilla tag loading, which also takes "#" references to other tags and object
            // entries with "required", each value here is read as a plain id string.
            list(root, directory, id -> id.getPath().endsWith(".json")).forEach((id, resource) -> {
                String path = id.getPath();
                Identifier tag = Identifier.fromNamespaceAndPath(id.getNamespace(), path.substring(directory.length() + 1, path.length() - 5));
                try (Reader reader = resource.openAsReader()) {
                    JsonObject file = JsonParser.parseReader(reader).getAsJsonObject();
                    Set<Identifier> values = tags.computeIfAbsent(tag, ignored -> new LinkedHashSet<>());
                    if (file.has("replace") && file.get("replace").getAsBoolean()) {
                        values.clear();
                    }
                    for (JsonElement value : file.getAsJsonArray("values")) {
                        values.add(Identifier.parse(value.getAsString()));
                    }
                } catch (IOException exception) {
                    throw new UncheckedIOException(exception);
                }
            });
        }
        return tags;
    }

    private static Map<Identifier, Resource> list(Path root, String directory, Predicate<Identifier> filter) {
        Map<Identifier, Resource> found = new TreeMap<>();
        if (!Files.isDirectory(root)) {
            return found;
        }
        try (Stream<Path> namespaces = Files.list(root)) {
            for (Path namespace : namespaces.toList()) {
                Path base = namespace.resolve(directory);
                if (!Files.isDirectory(base)) {
                    continue;
                }
                try (Stream<Path> files = Files.walk(base)) {
                    for (Path file : files.filter(Files::isRegularFile).toList()) {
                        String name = namespace.getFileName().toString().replace("/", "");
                        Identifier id = Identifier.tryParse(name + ":" + directory + "/" + base.relativize(file).toString().replace('\\', '/'));
                        if (id != null && filter.test(id)) {
                            found.put(id, new Resource(file));
                        }
                    }
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return found;
    }

    static List<Path> packRoots(List<Path> modData, Path world) throws IOException {
        List<Path> roots = new ArrayList<>(modData);
        Path datapacks = world.resolve("datapacks");
        if (Files.isDirectory(datapacks)) {
            try (Stream<Path> packs = Files.list(datapacks)) {
                // Vanilla enables world packs in the order saved with the world and also reads
                // zipped packs; here every entry is taken in name order, and a zip file yields no
                // data folder and so no resources.
                packs.sorted().forEach(pack -> roots.add(pack.resolve("data")));
            }
        }
        return roots;
    }
}
