/*
 * Forge constructs this class once at load, which sets up the runtime and the network channel and
 * then subscribes static handlers on the game event bus. Each handler unwraps its event and passes
 * the useful parts to CollectionLogRuntime, so commands, data reloads, server start, block breaks,
 * deaths and server ticks all reach the same runtime. The network setup happens in the
 * constructor, before any of these events can fire and need to send packets.
 */
package dev.collectionlog.forge;

import dev.collectionlog.CollectionEntryRegistry;
import dev.collectionlog.CollectionLogRuntime;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;

@Mod("collectionlog")
public final class CollectionLogForge {
    public CollectionLogForge() {
        CollectionLogRuntime.initialize();
        ForgeNetwork.initialize();

        IEventBus events = MinecraftForge.EVENT_BUS;
        events.addListener(CollectionLogForge::registerCommands);
        events.addListener(CollectionLogForge::addReloadListeners);
        events.addListener(CollectionLogForge::serverStarted);
        events.addListener(CollectionLogForge::blockBroken);
        events.addListener(CollectionLogForge::livingDeath);
        events.addListener(CollectionLogForge::serverTick);
    }

    private static void registerCommands(RegisterCommandsEvent event) {
        CollectionLogRuntime.registerCommands(event.getDispatcher());
    }

    private static void addReloadListeners(AddReloadListenerEvent event) {
        // Adding the registry as a reload listener makes it rebuild its entries whenever server
        // data is loaded or reloaded.
        event.addListener(CollectionEntryRegistry.INSTANCE);
    }

    private static void serverStarted(ServerStartedEvent event) {
        CollectionLogRuntime.onServerStarted(event.getServer());
    }

    private static void blockBroken(BlockEvent.BreakEvent event) {
        // Breaks by a player that is not a ServerPlayer are ignored, since the runtime takes a
        // ServerPlayer.
        if (event.getPlayer() instanceof ServerPlayer player) {
            CollectionLogRuntime.onBlockBreak(player, event.getState());
        }
    }

    private static void livingDeath(LivingDeathEvent event) {
        // Every living death is passed on, whatever died and whatever the damage source; any
        // filtering is left to the runtime.
        CollectionLogRuntime.onLivingDeath(event.getEntity(), event.getSource());
    }

    private static void serverTick(TickEvent.ServerTickEvent event) {
        // Server ticks also fire in two phases, so only END is passed on, once per tick.
        if (event.phase == TickEvent.Phase.END) {
            CollectionLogRuntime.onServerTick(event.getServer());
        }
    }
}
