// Stand-in for Minecraft's RegistryFriendlyByteBuf: the play-phase buffer that payload codecs get.
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf() {
    }

    public RegistryFriendlyByteBuf(byte[] received) {
        super(received);
    }
}
