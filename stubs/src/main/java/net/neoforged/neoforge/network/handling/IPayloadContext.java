// Stand-in for NeoForge's IPayloadContext: the player on the receiving side's end of the connection.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

@FunctionalInterface
public interface IPayloadContext {
    Player player();
}
