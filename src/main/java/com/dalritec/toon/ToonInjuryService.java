/*
 * Keeps a toon player's daze in data attachments: a DAZED flag, a DAZE_TICKS countdown, the synced
 * ToonInjuryState visual and a PISTON_RELEASE_AT time. The public starters all go through
 * beginDaze, which picks a length by kind, records the state, zeroes jumping, and zeroes walking
 * for every kind but FLOOR. It also plays feedback. tick has to run every server tick to count
 * down, hold squashed toons that lack room, try the piston escape and chirp. clear undoes all of
 * it.
 */
package com.dalritec.toon;

import com.dalritec.item.ModItems;
import com.dalritec.player.ModAttachments;
import com.dalritec.player.PlayerFormService;
import com.dalritec.sound.ModSounds;

import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** Starts, ticks and clears the toon daze state. */
public final class ToonInjuryService {
	/**
	 * Squashed dazes, meaning FLOOR and the wall kinds, last 120 ticks. duration gives every other
	 * kind 60.
	 */
	public static final int BONK_TICKS = 120;
	/**
	 * Offset from the start at which the recovery animation is due. ToonInjuryState.age holds
	 * squashed visuals at this value until recovery begins.
	 */
	public static final int RECOVERY_START = 100;
	/**
	 * One id serves both attribute modifiers, so adding one replaces it rather than stacking, and
	 * removal finds it by id.
	 */
	private static final ResourceLocation DAZE_MODIFIER = ResourceLocation.fromNamespaceAndPath("dalritec", "dazed");

	private ToonInjuryService() {
	}

	public static boolean isDazed(Player player) {
		// hasData is checked before getData, so a player without the attachment reads as not
		// dazed. A player who is not a toon is never dazed, even if the flag is still set.
		return PlayerFormService.isToon(player) && player.hasData(ModAttachments.DAZED) && player.getData(ModAttachments.DAZED);
	}

	/**
	 * bonk, anvil and pancake all start a FLOOR daze and differ only in their message key.
	 */
	public static boolean bonk(ServerPlayer player) {
		return beginDaze(player, "message.dalritec.bonked", ToonInjuryState.Kind.FLOOR);
	}

	public static boolean anvil(ServerPlayer player) {
		return beginDaze(player, "message.dalritec.squashed", ToonInjuryState.Kind.FLOOR);
	}

	public static boolean pancake(ServerPlayer player) {
		return beginDaze(player, "message.dalritec.squashed", ToonInjuryState.Kind.FLOOR);
	}

	/**
	 * Kind.wall throws for UP or DOWN, so towardWall must be horizontal.
	 */
	public static boolean wallCrash(ServerPlayer player, Direction towardWall) {
		return beginDaze(player, "message.dalritec.wall_crash", ToonInjuryState.Kind.wall(towardWall));
	}

	/** Turns a fatal hit into a daze that matches its damage source. */
	public static boolean surviveNearDeath(ServerPlayer player, DamageSource source) {
		// The checks run in order and the first match wins. A sonic boom, or a fall during
		// HEAT_RETURN or stiffness, returns false with no daze, and any health reset done by the
		// caller stands.
		if (source != null && source.is(DamageTypes.SONIC_BOOM)) return false;
		if (source != null && source.is(DamageTypes.FALL) && (player.getData(ModAttachments.HEAT_RETURN) || ToonReactionService.stiff(player))) return false;
		// Falling anvils, falling blocks and stalactites flatten the toon with a FLOOR daze.
		if (source != null && (source.is(DamageTypes.FALLING_ANVIL) || source.is(DamageTypes.FALLING_BLOCK)
				|| source.is(DamageTypes.FALLING_STALACTITE))) return pancake(player);
		// impactDirection must give a horizontal direction, or Kind.wall throws.
		if (source != null && source.is(DamageTypes.FLY_INTO_WALL))
			return wallCrash(player, ToonCollisionService.impactDirection(player));
		// A giant mallet hit flattens the toon instead of the plain near-death daze.
		boolean malletHit = source != null && source.is(DamageTypes.PLAYER_ATTACK)
				&& source.getDirectEntity() instanceof LivingEntity attacker
				&& attacker.getMainHandItem().is(ModItems.GIANT_MALLET.get());
		// A null source skips every check and gives the plain DAZED kind with the near-death
		// message.
		return beginDaze(player, malletHit ? "message.dalritec.bonked" : "message.dalritec.near_death",
				malletHit ? ToonInjuryState.Kind.FLOOR : ToonInjuryState.Kind.DAZED);
	}

	private static boolean beginDaze(ServerPlayer player, String messageKey, ToonInjuryState.Kind kind) {
		// Returns false with no change for non-toons, dead or spectating players, and players
		// already dazed, so a second hit cannot restart or extend a running daze.
		if (!PlayerFormService.isToon(player) || !player.isAlive() || player.isSpectator() || isDazed(player)) return false;
		player.setData(ModAttachments.DAZE_TICKS, duration(kind));
		ToonRunService.clear(player);
		long now = player.level().getGameTime();
		// Only wall kinds get an anchor. Every other kind stores Vec3.ZERO.
		Vec3 anchor = kind.isWall() ? ToonSquashPhysics.findWallAnchor(player, kind) : Vec3.ZERO;
		// recoveryAt is the start plus 100, so a daze started at game time 5000 is due to recover
		// at 5100.
		player.setData(ModAttachments.INJURY_VISUAL, new ToonInjuryState(now, kind, now + RECOVERY_START, anchor));
		player.setData(ModAttachments.DAZED, true);
		if (player.isFallFlying()) player.stopFallFlying();
		// A wall crash stops all motion, and hurtMarked makes the server send the new velocity to
		// the client.
		if (kind.isWall()) {
			player.setDeltaMovement(Vec3.ZERO);
			player.hurtMarked = true;
		}
		// Floor squashes keep movement speed; every other kind freezes it.
		if (kind != ToonInjuryState.Kind.FLOOR) addModifier(player.getAttribute(Attributes.MOVEMENT_SPEED));
		// ADD_MULTIPLIED_TOTAL with -1 multiplies the final value by (1 - 1) = 0, so jump strength
		// drops to zero for every kind.
		addModifier(player.getAttribute(Attributes.JUMP_STRENGTH));
		ToonSquashPhysics.update(player);
		player.stopUsingItem();
		player.setSprinting(false);
		// Squashed kinds play a splat with a pitch between 0.95 and 1.05.
		if (kind.isSquashed()) player.serverLevel().playSound(null, player.getX(), player.getY(), player.getZ(),
				ModSounds.PANCAKE_SPLAT.get(), SoundSource.PLAYERS, 1f, 0.95f + player.getRandom().nextFloat() * 0.1f);
		// Passing true shows the message on the action bar instead of in chat.
		player.displayClientMessage(Component.translatable(messageKey), true);
		return true;
	}

	public static void tick(ServerPlayer player) {
		if (!player.hasData(ModAttachments.DAZED) || !player.getData(ModAttachments.DAZED)) return;
		// A player who has left toon form, died or become a spectator mid-daze is cleared rather
		// than counted down.
		if (!PlayerFormService.isToon(player) || !player.isAlive() || player.isSpectator()) {
			clear(player);
			return;
		}
		int current = player.getData(ModAttachments.DAZE_TICKS);
		// A negative release time means no piston release is pending. Once game time reaches it, a
		// successful escapePiston ends this tick before any countdown.
		long release = player.getData(ModAttachments.PISTON_RELEASE_AT);
		if (release >= 0 && player.level().getGameTime() >= release && ToonSquashPhysics.escapePiston(player)) return;
		ToonInjuryState injury = player.getData(ModAttachments.INJURY_VISUAL);
		// A squashed toon holds at the last second until there is room to recover.
		if (current <= 20 && injury.kind().isSquashed()) {
			// With no room, recoveryAt becomes -1 and the countdown is pinned at 20. On FLOOR,
			// withRecoveryAt(-1) also latches waitedUnderCeiling.
			if (!ToonSquashPhysics.canRecover(player)) {
				if (injury.recoveryAt() >= 0) player.setData(ModAttachments.INJURY_VISUAL, injury.withRecoveryAt(-1));
				player.setData(ModAttachments.DAZE_TICKS, 20);
				return;
			}
			// Once room appears after a hold, recovery starts at the current game time, and the
			// visual's recovery clock resumes from there.
			if (injury.recoveryAt() < 0)
				player.setData(ModAttachments.INJURY_VISUAL, injury.withRecoveryAt(player.level().getGameTime()));
		}
		// For example, current 1 gives remaining 0, which clears the daze and sends the recovered
		// message.
		int remaining = current - 1;
		if (remaining <= 0) {
			clear(player);
			player.displayClientMessage(Component.translatable("message.dalritec.recovered"), true);
			return;
		}
		player.setData(ModAttachments.DAZE_TICKS, remaining);
		// Item use and sprinting are stopped on every tick, not just at the start, so they cannot
		// be resumed mid-daze.
		player.stopUsingItem();
		player.setSprinting(false);
		// A 120-tick daze chirps at remaining 110, 60 and 10. A 60-tick daze chirps at 50, 30 and
		// 10.
		if (injury.chirpAt(remaining)) player.serverLevel().playSound(null, player.getX(), player.getEyeY(), player.getZ(),
				ModSounds.DIZZY_BIRDS.get(), SoundSource.PLAYERS, 0.65f, 1f);
	}

	/**
	 * Each step checks for existing data or removes it, so this can be called on a player who was
	 * never dazed.
	 */
	public static void clear(ServerPlayer player) {
		if (player.hasData(ModAttachments.DAZED) && player.getData(ModAttachments.DAZED))
			player.setData(ModAttachments.DAZED, false);
		player.removeData(ModAttachments.DAZE_TICKS);
		player.removeData(ModAttachments.PISTON_RELEASE_AT);
		// INJURY_VISUAL is reset only when present, so no visual is attached to a player who never
		// had one.
		if (player.hasData(ModAttachments.INJURY_VISUAL)) player.setData(ModAttachments.INJURY_VISUAL, ToonInjuryState.NONE);
		ToonSquashPhysics.restore(player);
		player.removeData(ModAttachments.COLLISION_MOTION);
		removeModifier(player.getAttribute(Attributes.MOVEMENT_SPEED));
		removeModifier(player.getAttribute(Attributes.JUMP_STRENGTH));
	}

	/**
	 * A null attribute instance is skipped.
	 */
	private static void addModifier(AttributeInstance attribute) {
		if (attribute != null) attribute.addOrUpdateTransientModifier(new AttributeModifier(DAZE_MODIFIER, -1d,
				AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
	}

	private static void removeModifier(AttributeInstance attribute) {
		if (attribute != null) attribute.removeModifier(DAZE_MODIFIER);
	}

	/**
	 * FLOOR and wall kinds give 120, and DAZED gives 60.
	 */
	public static int duration(ToonInjuryState.Kind kind) {
		return kind.isSquashed() ? BONK_TICKS : 60;
	}
}
