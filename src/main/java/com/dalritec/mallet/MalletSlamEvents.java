/*
 * Forwards server-side player events to MalletSlamService, and ignores client-side player
 * instances in every handler. Each tick advances any pending slam, while logout and a dimension
 * change discard it. A left click on a block by a toon holding the giant mallet is cancelled, and
 * only its initial press becomes a swing.
 */
package com.dalritec.mallet;

import com.dalritec.item.ModItems;
import com.dalritec.player.PlayerFormService;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public final class MalletSlamEvents {
    private MalletSlamEvents() {}

    public static void onTick(PlayerTickEvent.Post event) {
        if (event.getEntity() instanceof ServerPlayer player) MalletSlamService.tick(player);
    }

    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) MalletSlamService.logout(player);
    }

    public static void onDimensionChanged(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) MalletSlamService.clear(player);
    }

    public static void onLeftClickBlock(
            PlayerInteractEvent.LeftClickBlock event
    ) {
        if (event.getEntity() instanceof ServerPlayer player
                && PlayerFormService.isToon(player)
                && event.getItemStack().is(ModItems.GIANT_MALLET.get())) {
            // The cancel covers every action of the click, not only START, so vanilla block-click
            // handling is stopped for all of them while the mallet is in use.
            event.setCanceled(true);
            // Only the initial press starts a swing.
            if (event.getAction()
                    == PlayerInteractEvent.LeftClickBlock.Action.START) {
                MalletSlamService.beginSwing(player);
            }
        }
    }
}
