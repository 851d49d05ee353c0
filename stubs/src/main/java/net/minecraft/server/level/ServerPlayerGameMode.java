// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayerGameMode: a player's block breaking and use of items on blocks, with NeoForge's events.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /**
     * A dig action from the client: LeftClickBlock (cancelling keeps the block), then destroyBlock for a finished dig
     * (STOP), or on START in creative or for a block that breaks at once.
     */
    public void handleBlockBreakAction(BlockPos pos, PlayerInteractEvent.LeftClickBlock.Action action) {
        if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, action)).isCanceled()) return;
        // STOP always breaks the block here; the game first checks reach and how far the dig has
        // progressed.
        if (action == PlayerInteractEvent.LeftClickBlock.Action.STOP || action == PlayerInteractEvent.LeftClickBlock.Action.START
                && (player.isCreative() || player.level().getBlockState(pos).getDestroySpeed(player.level(), pos) == 0.0F))
            destroyBlock(pos);
    }

    /** BlockEvent.BreakEvent (cancelling keeps the block), then the block is removed. */
    public boolean destroyBlock(BlockPos pos) {
        if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(player.level(), pos, player.level().getBlockState(pos), player)).isCanceled()) return false;
        return player.level().destroyBlock(pos, false, player);
    }

    /** Use of the held item on a block: RightClickBlock (cancellable, with its result); no stand-in block or item acts on it. */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        var event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand));
        return event.isCanceled() ? event.getCancellationResult() : InteractionResult.PASS;
    }
}
