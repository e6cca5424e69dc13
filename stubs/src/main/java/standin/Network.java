// Part of the stand-in host: the connection between its integrated server and client. Each payload
// is encoded with the codec registered for its type and direction, decoded from those bytes and
// handed to the handler registered on the other side.
package standin;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Delivery is immediate, through an encode and decode round trip, so a codec that loses or leaves
 * over bytes fails here; registrations last until reset.
 */
public final class Network {
    private static final Map<Identifier, Channel<?>> TO_SERVER = new HashMap<>();
    private static final Map<Identifier, Channel<?>> TO_CLIENT = new HashMap<>();
    static boolean trace;
    static ServerPlayer connected;

    private record Channel<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
    }

    private Network() {
    }

    public static <T extends CustomPacketPayload> void register(
            boolean toServer, CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        if ((toServer ? TO_SERVER : TO_CLIENT).putIfAbsent(type.id(), new Channel<>(codec, handler)) != null) {
            throw new IllegalStateException("Payload " + type.id() + " is registered twice");
        }
    }

    public static void toServer(CustomPacketPayload payload) {
        deliver(TO_SERVER, "client -> server", payload, connected);
    }

    public static void toClient(ServerPlayer player, CustomPacketPayload payload) {
        // The player argument is ignored and the local client player receives every payload,
        // unlike NeoForge, which sends to that player's connection.
        deliver(TO_CLIENT, "server -> client", payload, Minecraft.getInstance().player);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(Map<Identifier, Channel<?>> channels, String direction, CustomPacketPayload payload, Player receiver) {
        Channel<T> channel = (Channel<T>) channels.get(payload.type().id());
        if (channel == null) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered " + direction);
        }
        RegistryFriendlyByteBuf sent = new RegistryFriendlyByteBuf();
        channel.codec().encode(sent, (T) payload);
        RegistryFriendlyByteBuf received = new RegistryFriendlyByteBuf(sent.toByteArray());
        T decoded = channel.codec().decode(received);
        if (received.readableBytes() > 0) {
            throw new IllegalStateException("Payload " + payload.type().id() + " left " + received.readableBytes() + " bytes unread");
        }
        if (trace) {
            System.out.println("[TRACE] " + direction + ": " + decoded);
        }
        channel.handler().handle(decoded, () -> receiver);
    }

    static void reset() {
        TO_SERVER.clear();
        TO_CLIENT.clear();
        trace = false;
    }
}
