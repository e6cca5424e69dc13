/*
 * Client-to-server request for one entry's details, naming it by category and id. CODEC and the
 * static write and read encode the same two fields in the same order, enum first and then
 * identifier. Change them together or the layouts drift apart.
 */
package dev.collectionlog.network;

import dev.collectionlog.CollectionCategory;
import dev.collectionlog.CollectionLog;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record EntryDetailRequestPayload(CollectionCategory category, Identifier id) implements CustomPacketPayload {
    public static final Identifier ID = CollectionLog.id("entry_detail_request");
    public static final Type<EntryDetailRequestPayload> TYPE = new Type<>(ID);
    /**
     * The codec inlines its own copies of write and read rather than calling them.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, EntryDetailRequestPayload> CODEC = StreamCodec.of(
            (buffer, payload) -> {
                buffer.writeEnum(payload.category());
                buffer.writeIdentifier(payload.id());
            },
            buffer -> new EntryDetailRequestPayload(buffer.readEnum(CollectionCategory.class), buffer.readIdentifier())
    );

    public static void write(FriendlyByteBuf buffer, EntryDetailRequestPayload payload) {
        buffer.writeEnum(payload.category());
        buffer.writeIdentifier(payload.id());
    }

    public static EntryDetailRequestPayload read(FriendlyByteBuf buffer) {
        // Left-to-right argument evaluation makes the enum read happen before the identifier,
        // matching write.
        return new EntryDetailRequestPayload(buffer.readEnum(CollectionCategory.class), buffer.readIdentifier());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
