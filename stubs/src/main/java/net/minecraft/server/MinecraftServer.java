// Stand-in for Minecraft's MinecraftServer: one overworld, its recipes, trades, players and tick count.
package net.minecraft.server;

import java.io.IOException;
import java.nio.file.Path;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class MinecraftServer {
    private final ServerLevel overworld;
    private final RecipeManager recipeManager;
    private final RegistryAccess registryAccess;
    private final PlayerList playerList = new PlayerList();
    private int tickCount;

    public MinecraftServer(Path worldDirectory, RecipeManager recipeManager, RegistryAccess registryAccess) {
        this.overworld = new ServerLevel(this, new DimensionDataStorage(worldDirectory.resolve("data")));
        this.recipeManager = recipeManager;
        this.registryAccess = registryAccess;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public int getTickCount() {
        return tickCount;
    }

    /**
     * Only counts the tick here; the game's tickServer also ticks levels, players and connections.
     */
    public void tickServer() {
        tickCount++;
    }

    /**
     * Saves only the overworld's saved data in this stub.
     */
    public void saveEverything() throws IOException {
        overworld.getDataStorage().saveAll();
    }
}
