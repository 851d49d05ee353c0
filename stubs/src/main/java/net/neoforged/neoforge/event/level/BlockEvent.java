// Stand-in for NeoForge's net.neoforged.neoforge.event.level.BlockEvent: block events; BreakEvent is posted before a player breaks a block and cancelling it keeps the block.
package net.neoforged.neoforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * No getLevel, getPos or getState, unlike NeoForge.
 */
public abstract class BlockEvent extends Event {
    public static class BreakEvent extends BlockEvent implements ICancellableEvent {
        private final Player player;

        // The stand-in keeps only the player; the level, position and state are not read back.
        public BreakEvent(Level level, BlockPos pos, BlockState state, Player player) {
            this.player = player;
        }

        public Player getPlayer() {
            return player;
        }
    }
}
