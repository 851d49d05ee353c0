// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayerGameMode: a player breaking blocks on the server.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

public class ServerPlayerGameMode {
    private final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /** A click that starts breaking a block (LeftClickBlock START), broken at once; false when refused or nothing broke. */
    public boolean handleBlockBreakAction(BlockPos pos) {
        if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, PlayerInteractEvent.LeftClickBlock.Action.START)).isCanceled()) return false;
        return destroyBlock(pos);
    }

    /** Breaks the block unless BlockEvent.BreakEvent is cancelled. */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.serverLevel();
        if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, level.getBlockState(pos), player)).isCanceled()) return false;
        return level.destroyBlock(pos, false, player);
    }
}
