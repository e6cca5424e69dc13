/*
 * Carries a category, an identifier and a pinned flag as a custom network payload. It can be
 * encoded through CODEC or through the static write and read methods, and both lay out the bytes
 * identically. type() returns TYPE, which is built from ID.
 */
package dev.collectionlog.network;

import dev.collectionlog.CollectionCategory;
import dev.collectionlog.CollectionLog;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record SetPinnedPayload(CollectionCategory category, Identifier id, boolean pinned) implements CustomPacketPayload {
    public static final Identifier ID = CollectionLog.id("set_pinned");
    public static final Type<SetPinnedPayload> TYPE = new Type<>(ID);
    /**
     * The layout is enum ordinal, then identifier, then boolean. Both sides need the same
     * CollectionCategory constant order, because the ordinal is what crosses the wire.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SetPinnedPayload> CODEC = StreamCodec.of(
            (buffer, payload) -> {
                buffer.writeEnum(payload.category());
                buffer.writeIdentifier(payload.id());
                buffer.writeBoolean(payload.pinned());
            },
            buffer -> new SetPinnedPayload(buffer.readEnum(CollectionCategory.class), buffer.readIdentifier(), buffer.readBoolean())
    );

    public static void write(FriendlyByteBuf buffer, SetPinnedPayload payload) {
        buffer.writeEnum(payload.category());
        buffer.writeIdentifier(payload.id());
        buffer.writeBoolean(payload.pinned());
    }

    /**
     * Reads the fields in the order write emits them. A buffer holding an ordinal outside
     * CollectionCategory's range fails here instead of producing a payload.
     */
    public static SetPinnedPayload read(FriendlyByteBuf buffer) {
        return new SetPinnedPayload(buffer.readEnum(CollectionCategory.class), buffer.readIdentifier(), buffer.readBoolean());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
