/*
 * Carries a category, an identifier within it and an excluded flag as a custom network payload. It
 * can be encoded through CODEC or through the static write and read pair, and both produce the
 * same byte layout. type() links each instance to TYPE, which is keyed by ID.
 */
package dev.collectionlog.network;

import dev.collectionlog.CollectionCategory;
import dev.collectionlog.CollectionLog;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record SetPersonalExclusionPayload(CollectionCategory category, Identifier id, boolean excluded) implements CustomPacketPayload {
    public static final Identifier ID = CollectionLog.id("set_personal_exclusion");
    public static final Type<SetPersonalExclusionPayload> TYPE = new Type<>(ID);
    /**
     * The category is written as its enum ordinal, then the identifier, then the flag, and the
     * reader takes them back in that same order. Reordering the CollectionCategory constants
     * changes which category a given ordinal decodes to.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SetPersonalExclusionPayload> CODEC = StreamCodec.of(
            (buffer, payload) -> {
                buffer.writeEnum(payload.category());
                buffer.writeIdentifier(payload.id());
                buffer.writeBoolean(payload.excluded());
            },
            buffer -> new SetPersonalExclusionPayload(buffer.readEnum(CollectionCategory.class), buffer.readIdentifier(), buffer.readBoolean())
    );

    /**
     * Uses the same field order as CODEC but works on a plain FriendlyByteBuf, so read below must
     * be kept in step with it.
     */
    public static void write(FriendlyByteBuf buffer, SetPersonalExclusionPayload payload) {
        buffer.writeEnum(payload.category());
        buffer.writeIdentifier(payload.id());
        buffer.writeBoolean(payload.excluded());
    }

    public static SetPersonalExclusionPayload read(FriendlyByteBuf buffer) {
        return new SetPersonalExclusionPayload(buffer.readEnum(CollectionCategory.class), buffer.readIdentifier(), buffer.readBoolean());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
