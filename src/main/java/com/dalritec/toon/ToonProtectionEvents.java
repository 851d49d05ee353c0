/*
 * Keeps toons from dying. A death event for a toon is cancelled, health is set back to 1, and
 * ToonInjuryService starts a daze that matches the damage source. A per-tick check also catches
 * zero, negative or non-finite health that never raised a death event, then runs void recovery.
 */
package com.dalritec.toon;

import com.dalritec.player.PlayerFormService;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** Turns lethal damage to a toon into a near-death daze instead of death. */
public final class ToonProtectionEvents {
	private ToonProtectionEvents() {
	}

	public static void onDeath(LivingDeathEvent event) {
		if (event.getEntity() instanceof ServerPlayer player && PlayerFormService.isToon(player)) {
			event.setCanceled(true);
			recoverFromFatalDamage(player, event.getSource());
		}
	}

	public static void onPlayerTick(PlayerTickEvent.Pre event) {
		if (!(event.getEntity() instanceof ServerPlayer player) || !PlayerFormService.isToon(player)) return;
		// NaN and infinite health fail isFinite. The source is unknown here, so the daze is the
		// plain near-death kind.
		if (player.getHealth() <= 0f || !Float.isFinite(player.getHealth())) recoverFromFatalDamage(player, null);
		ToonVoidRecovery.tick(player);
	}

	private static void recoverFromFatalDamage(ServerPlayer player, DamageSource source) {
		player.setHealth(1f);
		player.deathTime = 0;
		ToonInjuryService.surviveNearDeath(player, source);
	}
}
