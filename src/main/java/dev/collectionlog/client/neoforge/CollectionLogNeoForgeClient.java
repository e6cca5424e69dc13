/*
 * Connects the client half of the mod to NeoForge: key-mapping registration initializes the client
 * code and registers the open key, and each client tick forwards the game instance onward.
 */
package dev.collectionlog.client.neoforge;

import dev.collectionlog.client.CollectionLogClient;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

/**
 * Dist.CLIENT keeps these handlers off dedicated servers, which lack the Minecraft client class
 * used below.
 */
@EventBusSubscriber(modid = "collectionlog", value = Dist.CLIENT)
public final class CollectionLogNeoForgeClient {
    private CollectionLogNeoForgeClient() {
    }

    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        CollectionLogClient.initialize();
        event.register(CollectionLogClient.openKey());
    }

    @SubscribeEvent
    public static void clientTick(ClientTickEvent.Post event) {
        CollectionLogClient.clientTick(Minecraft.getInstance());
    }
}
