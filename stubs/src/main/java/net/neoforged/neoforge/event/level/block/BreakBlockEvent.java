// Stand-in for NeoForge's BreakBlockEvent: a player broke a block.
package net.neoforged.neoforge.event.level.block;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.Event;

public class BreakBlockEvent extends Event {
    private final Player player;
    private final BlockState state;

    public BreakBlockEvent(Player player, BlockState state) {
        this.player = player;
        this.state = state;
    }

    public Player getPlayer() {
        return player;
    }

    public BlockState getState() {
        return state;
    }
}
