// Stand-in for Minecraft's DimensionDataStorage: saved data under <world>/data/<namespace>/<path>.dat,
// read on first use and written by saveAll when dirty.
package net.minecraft.world.level.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class DimensionDataStorage {
    private final Path directory;
    private final Map<SavedDataType<?>, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path directory) {
        this.directory = directory;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        return (T) cache.computeIfAbsent(type, ignored -> load(type));
    }

    private <T extends SavedData> T load(SavedDataType<T> type) {
        Path file = file(type);
        if (Files.notExists(file)) {
            return type.constructor().get();
        }
        try (DataInputStream input = new DataInputStream(Files.newInputStream(file))) {
            // Decodes the stored tag as it is and ignores the type's dataFixType, unlike
            // Minecraft, which first upgrades older data.
            return type.codec().decode(CompoundTag.read(input));
        } catch (IOException exception) {
            throw new UncheckedIOException("Could not read " + file, exception);
        }
    }

    @SuppressWarnings("unchecked")
    public void saveAll() throws IOException {
        for (Map.Entry<SavedDataType<?>, SavedData> entry : cache.entrySet()) {
            if (entry.getValue().isDirty()) {
                SavedDataType<SavedData> type = (SavedDataType<SavedData>) entry.getKey();
                Path file = file(type);
                Files.createDirectories(file.getParent());
                try (DataOutputStream output = new DataOutputStream(Files.newOutputStream(file))) {
                    ((CompoundTag) type.codec().encode(entry.getValue())).write(output);
                }
                entry.getValue().setDirty(false);
            }
        }
    }

    private Path file(SavedDataType<?> type) {
        return directory.resolve(type.id().getNamespace()).resolve(type.id().getPath() + ".dat");
    }
}
