package com.dalritec.mallet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalritec.item.ModItems;
import com.dalritec.player.ModAttachments;
import com.dalritec.player.PlayerForm;
import com.dalritec.player.PlayerFormService;
import com.dalritec.sound.ModSounds;
import com.dalritec.toon.ToonInjuryService;
import com.dalritec.toon.ToonReactionService;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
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
	/**
	 * Id of the attack speed modifier a toon holding the mallet gets. The logout check expects it
	 * removed.
	 */
	static final ResourceLocation BONUS = ResourceLocation.fromNamespaceAndPath("dalritec", "toon_mallet_attack_speed");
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

	/**
	 * Holds the attack key for exactly one client tick.
	 */
	void pressAttack() {
		game.minecraft.options.keyAttack.setDown(true);
		game.tick();
		game.minecraft.options.keyAttack.setDown(false);
	}

	/**
	 * -1 means no slam is running.
	 */
	long slamStart() {
		return local.getData(ModAttachments.MALLET_SLAM_START);
	}

	/**
	 * Counts the mallet hit sounds for the whole world so far, not just for the last slam.
	 */
	int impacts() {
		return (int) toon.level().sounds.stream().filter(s -> s.sound() == ModSounds.WOODEN_MALLET_HIT.get()).count();
	}

	@Test
	void theAttackKeySlamsTheTargetOnceAtTick12() {
		world();
		pressAttack();
		assertEquals(toon.level().getGameTime(), slamStart());
		// The vanilla swing animation is not started.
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
		// The hop lifts the toon 0.32 on tick 4.
		assertEquals(0.32D, local.getY(), 1e-6);
		game.tick(4);
		double top = local.getY();
		game.tick();
		// On tick 9 the strike drops the toon 0.6 from the top of the hop.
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
		// Vanilla scales damage by 0.2 + 0.8 × s², where s = 20.5 / 30 = 0.6833 after 20 ticks of
		// a 30 tick charge: about 4.6 damage.
		assertEquals(20.0F - 8.0F * (0.2F + 0.8F * 0.6833F * 0.6833F), guest.getHealth(), 0.01F);
	}

	@Test
	void theSlamStopsOnDeathDimensionLogoutSwapOffHandDazeAndStiffness() {
		List<Consumer<MalletSlamTest>> stops = List.of(t -> t.toon.setHealth(0.0F),
				t -> t.toon.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.GIANT_MALLET.get())),
				t -> t.toon.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.STICK)),
				t -> ToonInjuryService.bonk(t.toon), t -> ToonReactionService.tremble(t.toon, 40));
		for (Consumer<MalletSlamTest> stop : stops) {
			world();
			pressAttack();
			stop.accept(this);
			game.tick();
			assertEquals(-1L, slamStart());
			game.tick(12);
			assertEquals(20.0F, guest.getHealth());
		}
		// A dimension change and a logout end it at once; logging out also drops the attack speed bonus.
		world();
		pressAttack();
		// No tick runs between the teleport and the check.
		toon.teleportTo(game.nether, 0.5, 64, 0.5, Set.of(), 0.0F, 0.0F);
		assertEquals(-1L, slamStart());
		world();
		var speed = toon.getAttribute(Attributes.ATTACK_SPEED);
		assertTrue(speed.hasModifier(BONUS));
		pressAttack();
		game.logout(toon);
		assertEquals(-1L, toon.getData(ModAttachments.MALLET_SLAM_START));
		assertFalse(speed.hasModifier(BONUS));
		// With the off hand in use no slam starts, and the toon is told why.
		world();
		toon.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.STICK));
		pressAttack();
		assertEquals(-1L, slamStart());
		assertEquals("The mallet slam needs a free off hand", toon.actionBarMessages.getLast().getString());
		// The client asks at most once every 4 ticks.
		pressAttack();
		assertEquals(1, toon.actionBarMessages.size());
		game.tick(2);
		pressAttack();
		assertEquals(2, toon.actionBarMessages.size());
	}

	@Test
	void targetsAndBlockPoints() {
		// A stone wall in front of the guest: the slam hits the wall's face, once, and never the guest.
		world();
		// The wall sits between the toon and the guest at z 2.5. The impact at z 1.0 is its near
		// face.
		BlockPos wall = new BlockPos(0, 1, 1);
		toon.level().setBlockAndUpdate(wall, Blocks.STONE.defaultBlockState());
		pressAttack();
		var slam = toon.getData(ModAttachments.MALLET_SLAM).orElseThrow();
		assertEquals(-1, slam.targetId());
		assertEquals(1.0D, slam.impactPoint().z, 1e-6);
		game.tick(12);
		assertEquals(1, impacts());
		assertEquals(20.0F, guest.getHealth());
		// The wall broken before the hit, or the toon walked out of reach: no impact.
		game.tick(8);
		pressAttack();
		toon.level().setBlockAndUpdate(wall, Blocks.AIR.defaultBlockState());
		game.tick(20);
		toon.level().setBlockAndUpdate(wall, Blocks.STONE.defaultBlockState());
		pressAttack();
		// Moves the client player to z -4, out of reach of the wall.
		local.setPos(0.5, 0.0, -4.0);
		game.tick(20);
		assertEquals(1, impacts());
		// Left clicks on a block with the mallet start a slam and never mine it; a human's finished dig does.
		toon.connection.handleLeftClickBlock(wall, LeftClickBlock.Action.START);
		assertTrue(toon.getData(ModAttachments.MALLET_SLAM_START) >= 0);
		toon.connection.handleLeftClickBlock(wall, LeftClickBlock.Action.STOP);
		assertTrue(toon.level().getBlockState(wall).is(Blocks.STONE));
		guest.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.GIANT_MALLET.get()));
		guest.connection.handleLeftClickBlock(wall, LeftClickBlock.Action.STOP);
		assertTrue(toon.level().getBlockState(wall).is(Blocks.AIR));
		// Target boxes count 0.15 larger; beyond the entity reach of 3 there is no target, nor a block in reach.
		for (double[] at : new double[][] {{0.9D, 2.5D, 1}, {1.0D, 2.5D, 0}, {0.5D, 4.0D, 0}}) {
			world();
			guest.setPos(at[0], 0.0D, at[1]);
			pressAttack();
			slam = toon.getData(ModAttachments.MALLET_SLAM).orElseThrow();
			assertEquals(at[2] == 1 ? guest.getId() : -1, slam.targetId());
			if (at[2] == 0) assertNull(slam.impactPoint());
		}
	}

	MultiBufferSource.BufferSource frame(boolean firstPerson) {
		var buffers = new MultiBufferSource.BufferSource();
		// First person goes through ItemInHandRenderer. Otherwise the player renderer draws the
		// whole model.
		if (firstPerson) new ItemInHandRenderer().renderHandsWithItems(0.0F, new PoseStack(), buffers, local, 0xF000F0);
		else game.minecraft.getEntityRenderDispatcher().getRenderer(local).render(local, 0.0F, 0.0F, new PoseStack(), buffers, 0xF000F0);
		return buffers;
	}

	/** The mean height of the mallet sprite drawn in the frame, or NaN when none was drawn. */
	static double mallet(MultiBufferSource.BufferSource frame, String sprite) {
		var drawn = frame.vertices.getOrDefault(RenderType.entityCutoutNoCull(
				ResourceLocation.fromNamespaceAndPath("dalritec", "textures/item/" + sprite + ".png")), List.of());
		return drawn.stream().mapToDouble(v -> v.y).average().orElse(Double.NaN);
	}

	@Test
	void theClientPosesArmsHandsAndTheHeldMallet() {
		world();
		var model = ((PlayerRenderer) game.minecraft.getEntityRenderDispatcher().getRenderer(local)).getModel();
		var property = ItemProperties.getProperty(ModItems.GIANT_MALLET.get(), ResourceLocation.fromNamespaceAndPath("dalritec", "mallet_pose"));
		var level = game.minecraft.level;
		// 0.5 while carrying, 1.0 during a slam, and 0.0 when evaluated for another entity.
		assertEquals(0.5F, property.call(local.getMainHandItem(), level, local, 0));
		assertEquals(0.0F, property.call(local.getMainHandItem(), level, guest, 0));
		assertFalse(Double.isNaN(mallet(frame(false), "giant_mallet_carry")));
		assertEquals("DALRITEC_MALLET_CARRY", model.rightArmPose.name());
		assertFalse(Double.isNaN(mallet(frame(true), "giant_mallet_carry")));
		pressAttack();
		double[] heights = new double[20];
		for (int tick = 0; tick < 20; tick++) {
			assertEquals(1.0F, property.call(local.getMainHandItem(), level, local, 0));
			heights[tick] = mallet(frame(false), "giant_mallet_slam");
			assertEquals("DALRITEC_MALLET_SLAM", model.rightArmPose.name());
			assertEquals(1.0F, model.rightArm.yScale);
			// First person: both hand events are cancelled and the mod draws both arms and the mallet.
			var hands = frame(true);
			// Two arms of 6 faces with 4 vertices each, drawn with the player's skin.
			assertEquals(2 * 6 * 4, hands.vertices.get(RenderType.entitySolid(local.getSkin().texture())).size());
			assertFalse(Double.isNaN(mallet(hands, "giant_mallet_slam")));
			// The charge counter restarts with the slam, so it reads 6 on tick 6.
			if (tick == 6) assertEquals(6, local.attackStrengthTicker);
			game.tick();
		}
		// Raised overhead at tick 6, down at tick 12, back up by 19.
		assertTrue(heights[6] > heights[0] && heights[12] < heights[6] - 0.5D && heights[19] > heights[12], Arrays.toString(heights));
		assertEquals(0.5F, property.call(local.getMainHandItem(), level, local, 0));
		// The arm pose is set while rendering, so a frame is drawn before it is read.
		frame(false);
		assertEquals("DALRITEC_MALLET_CARRY", model.rightArmPose.name());
	}
}
