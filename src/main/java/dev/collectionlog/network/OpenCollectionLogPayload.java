/*
 * Fieldless payload that serves only as a signal: its type identifies it, and nothing is written
 * to or read from the buffer.
 */
package dev.collectionlog.network;

import dev.collectionlog.CollectionLog;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record OpenCollectionLogPayload() implements CustomPacketPayload {
    public static final OpenCollectionLogPayload INSTANCE = new OpenCollectionLogPayload();
    public static final Identifier ID = CollectionLog.id("open");
    public static final Type<OpenCollectionLogPayload> TYPE = new Type<>(ID);
    /**
     * StreamCodec.unit encodes nothing and decodes every packet as the shared INSTANCE.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenCollectionLogPayload> CODEC =
            StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
