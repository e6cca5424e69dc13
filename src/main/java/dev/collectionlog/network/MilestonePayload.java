/*
 * Server-to-client notice that a player reached a milestone in a category. It carries the
 * milestone number, the collected count as a long and the category total as an int. The codec
 * lambdas and the static write and read encode the same four fields in the same order, so any
 * change has to be made in both places.
 */
package dev.collectionlog.network;

import dev.collectionlog.CollectionCategory;
import dev.collectionlog.CollectionLog;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record MilestonePayload(
        CollectionCategory category,
        int milestone,
        long collected,
        int total
) implements CustomPacketPayload {
    public static final Identifier ID = CollectionLog.id("milestone");
    public static final Type<MilestonePayload> TYPE = new Type<>(ID);
    /**
     * Order on the wire: category enum, milestone VarInt, collected VarLong, total VarInt.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MilestonePayload> CODEC = StreamCodec.of(
            (buffer, payload) -> {
                buffer.writeEnum(payload.category());
                buffer.writeVarInt(payload.milestone());
                buffer.writeVarLong(payload.collected());
                buffer.writeVarInt(payload.total());
            },
            buffer -> new MilestonePayload(
                    buffer.readEnum(CollectionCategory.class),
                    buffer.readVarInt(),
                    buffer.readVarLong(),
                    buffer.readVarInt()
            )
    );

    public static void write(FriendlyByteBuf buffer, MilestonePayload payload) {
        buffer.writeEnum(payload.category());
        buffer.writeVarInt(payload.milestone());
        buffer.writeVarLong(payload.collected());
        buffer.writeVarInt(payload.total());
    }

    /**
     * Arguments are evaluated left to right, so the reads line up with write; no clamping or range
     * check is applied here, unlike the snapshot reader.
     */
    public static MilestonePayload read(FriendlyByteBuf buffer) {
        return new MilestonePayload(
                buffer.readEnum(CollectionCategory.class),
                buffer.readVarInt(),
                buffer.readVarLong(),
                buffer.readVarInt()
        );
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
