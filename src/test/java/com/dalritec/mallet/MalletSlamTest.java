package com.dalritec.mallet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalritec.item.ModItems;
import com.dalritec.player.ModAttachments;
import com.dalritec.player.PlayerForm;
import com.dalritec.player.PlayerFormService;
import com.dalritec.sound.ModSounds;
import com.dalritec.toon.ToonInjuryService;
import com.dalritec.toon.ToonReactionService;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.loading.Game;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.LeftClickBlock;

import org.junit.jupiter.api.Test;

class MalletSlamTest {
	Game game;
	ServerPlayer toon, guest;
	LocalPlayer local;

	/** A new world: a toon with the mallet, standing, facing the guest 2 blocks away (+z). */
	void world() {
		game = new Game();
		toon = game.login("Dev", true);
		guest = game.login("Guest", false);
		local = game.minecraft.player;
		PlayerFormService.choose(toon, PlayerForm.TOON.networkId());
		PlayerFormService.choose(guest, PlayerForm.HUMAN.networkId());
		guest.setPos(0.5, 0, 2.5);
		toon.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.GIANT_MALLET.get()));
		game.tick(40);
	}

	void pressAttack() {
		game.minecraft.options.keyAttack.setDown(true);
		game.tick();
		game.minecraft.options.keyAttack.setDown(false);
	}

	long slamStart() {
		return local.getData(ModAttachments.MALLET_SLAM_START);
	}

	int impacts() {
		return (int) toon.level().sounds.stream().filter(s -> s.sound() == ModSounds.WOODEN_MALLET_HIT.get()).count();
	}

	@Test
	void theAttackKeySlamsTheTargetOnceAtTick12() {
		world();
		pressAttack();
		assertEquals(toon.level().getGameTime(), slamStart());
		assertFalse(local.swinging);
		game.tick(11);
		assertEquals(20.0F, guest.getHealth());
		game.tick();
		assertEquals(12.0F, guest.getHealth());
		assertEquals(1, impacts());
		game.tick(7);
		assertEquals(12.0F, guest.getHealth());
		assertTrue(slamStart() >= 0);
		game.tick();
		assertEquals(-1L, slamStart());
	}

	@Test
	void phasesHopAtTick4AndStrikeDownAtTick9() {
		world();
		pressAttack();
		game.tick(3);
		assertEquals(0.0D, local.getY());
		game.tick();
		assertEquals(0.32D, local.getY(), 1e-6);
		game.tick(4);
		double top = local.getY();
		game.tick();
		assertEquals(top - 0.6D, local.getY(), 1e-6);
		// A swing that starts in the air gets no hop, even when the toon has landed by tick 4.
		game.tick(12);
		local.setPos(0.5, 1.2, 0.5);
		game.tick(2);
		pressAttack();
		game.tick(3);
		assertTrue(toon.onGround());
		game.tick();
		assertEquals(0.0D, local.getY());
	}

	@Test
	void theCriticalAndTheChargeAreThoseOfTheSwing() {
		world();
		// Falling at the swing with a full charge: critical (1.5 times the 8 damage), though landed at the hit.
		local.setPos(0.5, 1.2, 0.5);
		local.setXRot(40.0F);
		game.tick(2);
		pressAttack();
		game.tick(12);
		assertTrue(toon.onGround());
		assertEquals(8.0F, guest.getHealth());
		// A swing 20 ticks after the last one hits with the charge it had then (20 of 30 ticks), not 12 at the hit.
		guest.setHealth(20.0F);
		local.setXRot(0.0F);
		game.tick(7);
		pressAttack();
		game.tick(12);
		assertEquals(20.0F - 8.0F * (0.2F + 0.8F * 0.6833F * 0.6833F), guest.getHealth(), 0.01F);
	}
}
