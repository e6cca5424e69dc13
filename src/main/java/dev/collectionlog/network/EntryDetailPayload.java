/*
 * Carries the detail view for one collection entry from server to client. It holds the entry's
 * category and id plus a list of sources, each with title and description text, a width and
 * height, icon ids and an optional URL string. write silently truncates the source and icon lists
 * to the caps. read rejects counts beyond those same caps and clamps sizes, so both ends share the
 * limits defined here.
 */
package dev.collectionlog.network;

import dev.collectionlog.CollectionCategory;
import dev.collectionlog.CollectionLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record EntryDetailPayload(
        CollectionCategory category,
        Identifier id,
        List<Source> sources
) implements CustomPacketPayload {
    /**
     * Public, unlike the other caps, so code outside this record can see the source limit.
     */
    public static final int MAX_SOURCES = 32;
    private static final int MAX_ICONS = 16;
    /**
     * These are character limits passed to writeUtf and readUtf. A title or description longer
     * than MAX_TEXT, or a URL longer than MAX_URL, makes encoding fail rather than truncate.
     */
    private static final int MAX_TEXT = 256;
    private static final int MAX_URL = 512;

    public static final Identifier ID = CollectionLog.id("entry_detail");
    public static final Type<EntryDetailPayload> TYPE = new Type<>(ID);
    public static final StreamCodec<RegistryFriendlyByteBuf, EntryDetailPayload> CODEC = StreamCodec.of(
            (buffer, payload) -> write(buffer, payload),
            buffer -> read(buffer)
    );

    public static void write(FriendlyByteBuf buffer, EntryDetailPayload payload) {
        buffer.writeEnum(payload.category());
        buffer.writeIdentifier(payload.id());
        // The written count and the streamed list use the same limit, so with 40 sources the count
        // is 32 and exactly the first 32 are written.
        buffer.writeVarInt(Math.min(MAX_SOURCES, payload.sources().size()));
        for (Source source : payload.sources().stream().limit(MAX_SOURCES).toList()) {
            buffer.writeUtf(source.title(), MAX_TEXT);
            buffer.writeUtf(source.description(), MAX_TEXT);
            buffer.writeVarInt(source.width());
            buffer.writeVarInt(source.height());
            // Icons are capped the same way, at 16 per source.
            buffer.writeVarInt(Math.min(MAX_ICONS, source.icons().size()));
            for (Identifier icon : source.icons().stream().limit(MAX_ICONS).toList()) {
                buffer.writeIdentifier(icon);
            }
            buffer.writeBoolean(source.url().isPresent());
            source.url().ifPresent(url -> buffer.writeUtf(url, MAX_URL));
        }
    }

    public static EntryDetailPayload read(FriendlyByteBuf buffer) {
        CollectionCategory category = buffer.readEnum(CollectionCategory.class);
        Identifier id = buffer.readIdentifier();
        int sourceCount = readBoundedCount(buffer, MAX_SOURCES, "sources");
        List<Source> sources = new ArrayList<>(sourceCount);
        for (int sourceIndex = 0; sourceIndex < sourceCount; sourceIndex++) {
            String title = buffer.readUtf(MAX_TEXT);
            String description = buffer.readUtf(MAX_TEXT);
            // Width and height are clamped to 0..4 only on read, so a written 7 arrives as 4 and
            // -1 as 0.
            int width = Math.max(0, Math.min(4, buffer.readVarInt()));
            int height = Math.max(0, Math.min(4, buffer.readVarInt()));
            int iconCount = readBoundedCount(buffer, MAX_ICONS, "source icons");
            List<Identifier> icons = new ArrayList<>(iconCount);
            for (int iconIndex = 0; iconIndex < iconCount; iconIndex++) {
                icons.add(buffer.readIdentifier());
            }
            // The URL flag is read before the URL, mirroring write.
            Optional<String> url = buffer.readBoolean()
                    ? Optional.of(buffer.readUtf(MAX_URL))
                    : Optional.empty();
            sources.add(new Source(title, description, width, height, List.copyOf(icons), url));
        }
        return new EntryDetailPayload(category, id, List.copyOf(sources));
    }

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

    public record Source(
            String title,
            String description,
            int width,
            int height,
            List<Identifier> icons,
            Optional<String> url
    ) {
    }
}
