/*
 * Builds, encodes and decodes the packet that carries a player's whole collection state to the
 * client, grouped by category. create walks each category's catalog, counts collected entries and
 * applies the configured undiscovered-display mode to decide which entries are sent and whether
 * their ids are revealed. write and read must list fields in exactly the same order. read also
 * caps list sizes and clamps negative numbers, which limits allocation from a malformed packet.
 */
package dev.collectionlog.network;

import dev.collectionlog.CollectionCatalog;
import dev.collectionlog.CollectionCategory;
import dev.collectionlog.CollectionConfig;
import dev.collectionlog.CollectionLog;
import dev.collectionlog.PlayerCollection;
import dev.collectionlog.UndiscoveredDisplay;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;

public record CollectionSnapshotPayload(List<CategorySnapshot> categories) implements CustomPacketPayload {
    /**
     * These are reader-side limits: read rejects larger counts, so create must not produce more
     * categories, or more entries per category, than these.
     */
    private static final int MAX_CATEGORIES = 64;
    private static final int MAX_ENTRIES_PER_CATEGORY = 100_000;

    public static final Identifier ID = CollectionLog.id("snapshot");
    public static final Type<CollectionSnapshotPayload> TYPE = new Type<>(ID);
    public static final StreamCodec<RegistryFriendlyByteBuf, CollectionSnapshotPayload> CODEC =
            StreamCodec.of((buffer, payload) -> payload.write(buffer), buffer -> read(buffer));

    public static CollectionSnapshotPayload create(MinecraftServer server, PlayerCollection collection) {
        List<CategorySnapshot> result = new ArrayList<>();
        for (CollectionCategory category : CollectionCategory.values()) {
            List<Identifier> catalog = CollectionCatalog.entries(server, collection, category);
            UndiscoveredDisplay display = CollectionConfig.current().undiscoveredDisplay(category);
            List<EntrySnapshot> entries = new ArrayList<>();
            long collectedCount = 0;
            for (Identifier id : catalog) {
                boolean collected = collection.contains(category, id);
                if (collected) {
                    collectedCount++;
                }

                // HIDDEN drops undiscovered entries entirely, while totalCount below still uses
                // catalog.size(). With 10 catalog entries and 3 collected, 3 entries are sent with
                // totalCount 10 and collectedCount 3.
                if (!collected && display == UndiscoveredDisplay.HIDDEN) {
                    continue;
                }

                // SILHOUETTE sends undiscovered entries without an id, so a slot is shown but not
                // what fills it; any other mode sends the real id.
                Optional<Identifier> visibleId = !collected && display == UndiscoveredDisplay.SILHOUETTE
                        ? Optional.empty()
                        : Optional.of(id);
                // Uncollected entries carry completedAt 0, and pinned is forced false when the id
                // is withheld, so a silhouette never reveals a pin.
                entries.add(new EntrySnapshot(
                        visibleId,
                        collected,
                        collected ? collection.completedAt(category, id) : 0,
                        visibleId.isPresent() && collection.isPinned(category, id)
                ));
            }
            // Both lists are copied into immutable lists before leaving create.
            result.add(new CategorySnapshot(category, catalog.size(), collectedCount, List.copyOf(entries)));
        }
        return new CollectionSnapshotPayload(List.copyOf(result));
    }

    public void write(FriendlyByteBuf buffer) {
        // Layout per category: enum, total, collected, entry count. Each entry then follows as an
        // id-present flag, optional id, collected, completedAt and pinned.
        buffer.writeVarInt(this.categories.size());
        for (CategorySnapshot category : this.categories) {
            buffer.writeEnum(category.category());
            buffer.writeVarInt(category.totalCount());
            buffer.writeVarLong(category.collectedCount());
            buffer.writeVarInt(category.entries().size());
            for (EntrySnapshot entry : category.entries()) {
                buffer.writeBoolean(entry.id().isPresent());
                entry.id().ifPresent(buffer::writeIdentifier);
                buffer.writeBoolean(entry.collected());
                buffer.writeVarLong(entry.completedAt());
                buffer.writeBoolean(entry.pinned());
            }
        }
    }

    public static CollectionSnapshotPayload read(FriendlyByteBuf buffer) {
        int categoryCount = readBoundedCount(buffer, MAX_CATEGORIES, "categories");
        List<CategorySnapshot> categories = new ArrayList<>(categoryCount);
        for (int categoryIndex = 0; categoryIndex < categoryCount; categoryIndex++) {
            CollectionCategory category = buffer.readEnum(CollectionCategory.class);
            // Negative wire values are clamped to 0 rather than rejected.
            int totalCount = Math.max(0, buffer.readVarInt());
            long collectedCount = Math.max(0L, buffer.readVarLong());
            // The bound is checked before the ArrayList is sized from entryCount, so a bad count
            // fails with an exception instead of a huge allocation.
            int entryCount = readBoundedCount(buffer, MAX_ENTRIES_PER_CATEGORY, "category entries");
            List<EntrySnapshot> entries = new ArrayList<>(entryCount);
            for (int entryIndex = 0; entryIndex < entryCount; entryIndex++) {
                Optional<Identifier> id = buffer.readBoolean()
                        ? Optional.of(buffer.readIdentifier())
                        : Optional.empty();
                // Java evaluates constructor arguments left to right, so these reads follow the
                // write order of collected, completedAt, pinned; reordering them would misread the
                // stream.
                entries.add(new EntrySnapshot(
                        id,
                        buffer.readBoolean(),
                        Math.max(0, buffer.readVarLong()),
                        buffer.readBoolean()
                ));
            }
            categories.add(new CategorySnapshot(category, totalCount, collectedCount, List.copyOf(entries)));
        }
        return new CollectionSnapshotPayload(List.copyOf(categories));
    }

    /**
     * Reads a VarInt count and throws IllegalArgumentException when it is negative or above
     * maximum; the label only names the count in the message.
     */
    private static int readBoundedCount(FriendlyByteBuf buffer, int maximum, String label) {
        int count = buffer.readVarInt();
        if (count < 0 || count > maximum) {
            throw new IllegalArgumentException("Invalid Collection Log " + label + " count: " + count);
        }
        return count;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public record CategorySnapshot(
            CollectionCategory category,
            int totalCount,
            long collectedCount,
            List<EntrySnapshot> entries
    ) {
    }

    public record EntrySnapshot(
            Optional<Identifier> id,
            boolean collected,
            long completedAt,
            boolean pinned
    ) {
    }
}
