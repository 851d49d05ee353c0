// Stand-in for NeoForge's net.neoforged.neoforge.client.event.RenderBlockScreenEffectEvent: posted before an overlay (in-block, fire, water) is drawn over the view; cancelling it skips the overlay.
package net.neoforged.neoforge.client.event;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class RenderBlockScreenEffectEvent extends Event implements ICancellableEvent {
    private final Player player;
    private final OverlayType overlayType;

    /**
     * NeoForge's event adds pose stack, block state, position.
     */
    public RenderBlockScreenEffectEvent(Player player, OverlayType overlayType) {
        this.player = player;
        this.overlayType = overlayType;
    }

    public Player getPlayer() {
        return player;
    }

    public OverlayType getOverlayType() {
        return overlayType;
    }

    public enum OverlayType {
        FIRE,
        BLOCK,
        WATER
    }
}
