/*
 * Event handlers that keep a toon's daze in step with play and block actions while the toon is
 * dazed, in a run, or stiff. Each server player tick advances the daze through
 * ToonInjuryService.tick, and logout, dimension change and a teleport while wall-pinned clear it.
 * The same three-way check guards attacks, item and block use, entity interaction, mining, block
 * breaking and jumping. Cancelled right-click events also report FAIL as their result.
 */
package com.dalritec.toon;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** Applies hard injury responses that can be cancelled before vanilla handles the interaction. */
public final class ToonInjuryEvents {
	private ToonInjuryEvents() {
	}

	/**
	 * Only server players are ticked, so the daze countdown, piston release and chirp sounds
	 * advance on the server.
	 */
	public static void onTick(PlayerTickEvent.Pre event) {
		if (event.getEntity() instanceof ServerPlayer player) ToonInjuryService.tick(player);
	}

	/**
	 * clear resets the daze flag, the countdown, the piston release time and the injury visual,
	 * and removes the movement and jump modifiers.
	 */
	public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) ToonInjuryService.clear(player);
	}

	/**
	 * A dimension change ends the daze outright rather than keeping a wall anchor or a piston
	 * release time in another level.
	 */
	public static void onDimensionChanged(PlayerEvent.PlayerChangedDimensionEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) ToonInjuryService.clear(player);
	}

	public static void onTeleport(EntityTeleportEvent event) {
		// Only an uncancelled teleport of a wall-pinned player clears the daze, since the pinned
		// pose is tied to the stored wall anchor. Other teleports leave the daze running.
		if (!event.isCanceled() && event.getEntity() instanceof ServerPlayer player && ToonSquashPhysics.isWallPinned(player)) {
			ToonInjuryService.clear(player);
		}
	}

	/**
	 * Cancelling stops the melee hit entirely. Unlike the right-click handlers, no cancellation
	 * result is set here.
	 */
	public static void onAttack(AttackEntityEvent event) {
		if (ToonInjuryService.isDazed(event.getEntity()) || ToonRunService.isActive(event.getEntity()) || ToonReactionService.stiff(event.getEntity())) {
			event.setCanceled(true);
		}
	}

	/**
	 * Setting FAIL as the cancellation result along with cancelling makes the interaction end as a
	 * failure rather than with the default result.
	 */
	public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
		if (ToonInjuryService.isDazed(event.getEntity()) || ToonRunService.isActive(event.getEntity()) || ToonReactionService.stiff(event.getEntity())) {
			event.setCancellationResult(InteractionResult.FAIL);
			event.setCanceled(true);
		}
	}

	public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
		if (ToonInjuryService.isDazed(event.getEntity()) || ToonRunService.isActive(event.getEntity()) || ToonReactionService.stiff(event.getEntity())) {
			event.setCancellationResult(InteractionResult.FAIL);
			event.setCanceled(true);
		}
	}

	public static void onInteractEntity(PlayerInteractEvent.EntityInteract event) {
		if (ToonInjuryService.isDazed(event.getEntity()) || ToonRunService.isActive(event.getEntity()) || ToonReactionService.stiff(event.getEntity())) {
			event.setCancellationResult(InteractionResult.FAIL);
			event.setCanceled(true);
		}
	}

	public static void onInteractSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
		if (ToonInjuryService.isDazed(event.getEntity()) || ToonRunService.isActive(event.getEntity()) || ToonReactionService.stiff(event.getEntity())) {
			event.setCancellationResult(InteractionResult.FAIL);
			event.setCanceled(true);
		}
	}

	/**
	 * Cancelling the left click stops mining from starting. onBreak separately catches any break
	 * that still arrives.
	 */
	public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
		if (ToonInjuryService.isDazed(event.getEntity()) || ToonRunService.isActive(event.getEntity()) || ToonReactionService.stiff(event.getEntity())) {
			event.setCanceled(true);
		}
	}

	public static void onBreak(BlockEvent.BreakEvent event) {
		// The window check runs before the guard, so a window break goes through even while the
		// player is dazed, running or stiff.
		if (ToonWindowService.isBreakingWindow(event.getPlayer())) return; // window breaks are always allowed
		if (ToonInjuryService.isDazed(event.getPlayer()) || ToonRunService.isActive(event.getPlayer()) || ToonReactionService.stiff(event.getPlayer()))
			event.setCanceled(true);
	}

	public static void onJump(LivingEvent.LivingJumpEvent event) {
		// The jump is not cancelled. Capping vertical speed at zero removes the upward push but
		// keeps horizontal motion and any fall: (0.1, 0.42, 0) becomes (0.1, 0, 0), while (0,
		// -0.3, 0) is unchanged.
		if (event.getEntity() instanceof Player player && (ToonInjuryService.isDazed(player) || ToonRunService.isActive(player) || ToonReactionService.stiff(player))) {
			Vec3 motion = player.getDeltaMovement();
			player.setDeltaMovement(motion.x, Math.min(0d, motion.y), motion.z);
		}
	}
}
