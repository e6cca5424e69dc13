/*
 * Hooks the client side of the collection log into Forge: during key-mapping registration it sets
 * up the client and registers its open key, and at the end of each client tick it hands the game
 * instance to the client logic.
 */
package dev.collectionlog.client.forge;

import dev.collectionlog.client.CollectionLogClient;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

public final class CollectionLogForgeClient {
    private CollectionLogForgeClient() {
    }

    @Mod.EventBusSubscriber(modid = "collectionlog", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ModEvents {
        @SubscribeEvent
        public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
            CollectionLogClient.initialize();
            event.register(CollectionLogClient.openKey());
        }
    }

    @Mod.EventBusSubscriber(modid = "collectionlog", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static final class GameEvents {
        @SubscribeEvent
        public static void clientTick(TickEvent.ClientTickEvent event) {
            // Client ticks fire in a START and an END phase, so this check runs the client logic
            // once per tick, after the game has updated.
            if (event.phase == TickEvent.Phase.END) {
                CollectionLogClient.clientTick(Minecraft.getInstance());
            }
        }
    }
}
