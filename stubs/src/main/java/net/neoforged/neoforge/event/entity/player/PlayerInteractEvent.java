// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.player.PlayerInteractEvent: a player using or hitting something with a hand; cancelling stops it, with getCancellationResult as the outcome.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class PlayerInteractEvent extends PlayerEvent {
    private final InteractionHand hand;
    private InteractionResult cancellationResult = InteractionResult.PASS;

    /**
     * Takes no block position, face or level, unlike NeoForge, whose interact events also report
     * those.
     */
    protected PlayerInteractEvent(Player player, InteractionHand hand) {
        super(player);
        this.hand = hand;
    }

    public ItemStack getItemStack() {
        return getEntity().getItemInHand(hand);
    }

    public InteractionResult getCancellationResult() {
        return cancellationResult;
    }

    public void setCancellationResult(InteractionResult result) {
        this.cancellationResult = result;
    }

    public static class RightClickItem extends PlayerInteractEvent implements ICancellableEvent {
        public RightClickItem(Player player, InteractionHand hand) {
            super(player, hand);
        }
    }

    public static class RightClickBlock extends PlayerInteractEvent implements ICancellableEvent {
        public RightClickBlock(Player player, InteractionHand hand) {
            super(player, hand);
        }
    }

    /**
     * Keeps no target entity in this stub, unlike NeoForge's EntityInteract, which gives it
     * through getTarget.
     */
    public static class EntityInteract extends PlayerInteractEvent implements ICancellableEvent {
        public EntityInteract(Player player, InteractionHand hand) {
            super(player, hand);
        }
    }

    public static class EntityInteractSpecific extends PlayerInteractEvent implements ICancellableEvent {
        public EntityInteractSpecific(Player player, InteractionHand hand) {
            super(player, hand);
        }
    }

    public static class LeftClickBlock extends PlayerInteractEvent implements ICancellableEvent {
        private final Action action;

        public LeftClickBlock(Player player, Action action) {
            super(player, InteractionHand.MAIN_HAND);
            this.action = action;
        }

        public Action getAction() {
            return action;
        }

        public enum Action {
            START,
            STOP,
            ABORT
        }
    }
}
