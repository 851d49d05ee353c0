package com.dalritec.toon;

import static com.dalritec.toon.ToonInjuryState.Kind.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dalritec.item.ModItems;
import com.dalritec.player.ModAttachments;
import com.dalritec.player.PlayerForm;
import com.dalritec.player.PlayerFormService;
import com.dalritec.sound.ModSounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.piston.PistonMovingBlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.Game;

import org.junit.jupiter.api.Test;

class ToonInjuryTest {
	static ServerPlayer player(Game g, String name, PlayerForm form) {
		ServerPlayer p = g.login(name, true);
		PlayerFormService.choose(p, form.networkId());
		return p;
	}

	static ToonInjuryState.Kind kind(ServerPlayer p) { return p.getData(ModAttachments.INJURY_VISUAL).kind(); }
	static String bar(ServerPlayer p) { return p.actionBarMessages.isEmpty() ? null : p.actionBarMessages.getLast().getString(); }
	static void put(Game g, int x, int y, int z, net.minecraft.world.level.block.Block b) { g.overworld.setBlockAndUpdate(new BlockPos(x, y, z), b.defaultBlockState()); }
	static long sounds(Game g, Object sound) { return g.overworld.sounds.stream().filter(s -> s.sound() == sound).count(); }

	/** Ticks one at a time until the daze ends, noting the ticks left at each dizzy chirp. */
	static List<Integer> chirpsToEnd(Game g, ServerPlayer p) {
		List<Integer> at = new ArrayList<>();
		for (int i = 0; i < 300 && ToonInjuryService.isDazed(p); i++) {
			long before = sounds(g, ModSounds.DIZZY_BIRDS.get());
			g.tick();
			if (sounds(g, ModSounds.DIZZY_BIRDS.get()) > before) at.add(p.getData(ModAttachments.DAZE_TICKS));
		}
		return at;
	}

	@Test
	void aToonThatWouldDieIsDazedToMatchTheBlow() {
		Game g = new Game();
		ServerPlayer toon = player(g, "Toon", PlayerForm.TOON), human = player(g, "Human", PlayerForm.HUMAN);
		human.setPos(2.5, 0, 0.5);
		human.setYRot(90);
		human.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.GIANT_MALLET.get()));
		g.tick(20);
		toon.setHealth(1);
		human.attack(toon);
		assertTrue(toon.isAlive());
		assertEquals(1, toon.getHealth());
		assertEquals(FLOOR, kind(toon));
		assertEquals("Bonk! You are flattened", bar(toon));
		human.hurt(human.damageSources().anvil(null), 40);
		assertFalse(human.isAlive());

		// Each source, lethal or not, gives its own daze; a toon facing east crashes into the east.
		DamageSources s = toon.damageSources();
		record Blow(DamageSource source, float health, ToonInjuryState.Kind kind, String message, int ticks) {}
		List<Blow> blows = List.of(new Blow(s.inWall(), 1, DAZED, "You are seeing stars", 60),
				new Blow(s.anvil(null), 1, FLOOR, "Splat! You are squashed flat", 120),
				new Blow(s.fallingBlock(null), 20, FLOOR, "Splat! You are squashed flat", 120),
				new Blow(s.flyIntoWall(), 20, WALL_EAST, "You crashed into the wall", 120),
				new Blow(s.sonicBoom(null), 1, NONE, null, 0), new Blow(s.inWall(), 20, NONE, null, 0));
		for (int i = 0; i < blows.size(); i++) {
			Blow blow = blows.get(i);
			ServerPlayer t = player(g, "T" + i, PlayerForm.TOON);
			t.setYRot(-90);
			t.setHealth(blow.health());
			t.hurt(blow.source(), 5);
			assertTrue(t.isAlive());
			assertEquals(blow.kind(), kind(t), blow.source().toString());
			assertEquals(blow.message(), bar(t));
			assertEquals(blow.ticks(), t.getData(ModAttachments.DAZE_TICKS));
		}
		// A fall during a heat return leaves no daze; NaN health caught on the tick is a near-death daze.
		ServerPlayer hot = player(g, "Hot", PlayerForm.TOON), nan = player(g, "NaN", PlayerForm.TOON);
		hot.setData(ModAttachments.HEAT_RETURN, true);
		hot.hurt(s.fall(), 40);
		assertEquals(1, hot.getHealth());
		assertEquals(NONE, kind(hot));
		nan.setHealth(Float.NaN);
		g.tick();
		assertEquals(1, nan.getHealth());
		assertEquals(DAZED, kind(nan));
	}

	@Test
	void aSquashedToonIsHeldFlatAndRecoversWhenItsDazeEnds() {
		Game g = new Game();
		ServerPlayer toon = player(g, "Toon", PlayerForm.TOON), human = player(g, "Human", PlayerForm.HUMAN);
		human.setPos(1.5, 0, 0.5);
		toon.getAbilities().mayfly = toon.getAbilities().flying = true;
		g.tick();
		toon.hurt(toon.damageSources().anvil(null), 2);
		assertEquals(1, sounds(g, ModSounds.PANCAKE_SPLAT.get()));
		assertFalse(toon.getAbilities().flying);
		assertEquals(0, toon.getAttributeValue(Attributes.JUMP_STRENGTH));
		assertEquals(0.1, toon.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
		var local = g.minecraft.player;
		local.input.jumping = local.input.shiftKeyDown = true;
		local.input.forwardImpulse = 1;
		g.tick(5);
		assertFalse(local.input.jumping || local.input.shiftKeyDown);
		assertEquals(1, local.input.forwardImpulse);
		local.input.forwardImpulse = 0;
		for (var box : List.of(toon.getBoundingBox(), local.getBoundingBox())) {
			assertEquals(0.009, box.maxY - box.minY, 1e-4);
			assertEquals(1.08, box.maxX - box.minX, 1e-4);
		}
		assertEquals(Pose.STANDING, toon.getForcedPose());
		// Attacks and item use are refused, and a second blow does not restart the daze.
		toon.attack(human);
		assertEquals(20, human.getHealth());
		assertEquals(InteractionResult.FAIL, toon.useItem(InteractionHand.MAIN_HAND));
		toon.hurt(toon.damageSources().anvil(null), 2);
		assertEquals(115, toon.getData(ModAttachments.DAZE_TICKS));

		assertEquals(List.of(110, 60, 10), chirpsToEnd(g, toon));
		assertEquals("You shake it off and recover", bar(toon));
		assertEquals(1.8, toon.getBoundingBox().maxY - toon.getBoundingBox().minY, 1e-6);
		assertEquals(0.42, toon.getAttributeValue(Attributes.JUMP_STRENGTH), 1e-9);
		assertTrue(toon.getAbilities().flying);
		assertNull(toon.getForcedPose());
	}

	@Test
	void aToonStoppedShortByAWallCrashesIntoIt() {
		Game g = new Game();
		ServerPlayer toon = player(g, "Toon", PlayerForm.TOON);
		for (int y = 0; y < 3; y++) put(g, 5, y, 0, Blocks.STONE);
		g.tick(2);
		for (int i = 0; i < 10 && !ToonInjuryService.isDazed(toon); i++) {
			g.minecraft.player.setDeltaMovement(1, 0, 0);
			g.tick();
		}
		assertEquals(WALL_EAST, kind(toon));
		assertEquals("You crashed into the wall", bar(toon));
		g.tick(10);
		assertEquals(5 - 0.0015 - 0.003, toon.getX(), 1e-6);
		assertEquals(0.003, toon.getBoundingBox().maxX - toon.getBoundingBox().minX, 1e-4);
	}

	@Test
	void fallsMakeAToonTrembleOrPancakeOrDigACrater() {
		for (int height : new int[]{15, 30, 40}) {
			Game g = new Game();
			ServerPlayer toon = player(g, "Toon", PlayerForm.TOON);
			g.tick();
			toon.connection.teleport(0.5, height, 0.5, 0, 0);
			for (int i = 0; i < 100 && toon.getHealth() == 20; i++) g.tick();
			assertEquals(height == 15, ToonReactionService.stiff(toon));
			assertEquals(height == 15 ? NONE : FLOOR, kind(toon));
			assertEquals(height == 15 ? 0 : 1, sounds(g, ModSounds.IMPACT_CRASH.get()));
			for (int y = -1; y >= -3; y--)
				assertEquals(height == 40, g.overworld.getBlockState(new BlockPos(0, y, 0)).is(Blocks.AIR));
			assertEquals(height == 40 ? -3 : 0, toon.getY(), 1e-6);
		}
	}

	@Test
	void aPistonPushingAToonIntoABlockCrushesItThenFreesIt() {
		for (Direction push : new Direction[]{Direction.EAST, Direction.UP}) {
			Game g = new Game();
			ServerPlayer toon = player(g, "Toon", PlayerForm.TOON);
			put(g, 1, 0, 0, Blocks.STONE);
			put(g, 1, 1, 0, Blocks.STONE);
			put(g, 0, 2, 0, Blocks.STONE);
			put(g, -1, 0, 0, Blocks.STONE);
			g.tick(2);
			PistonMovingBlockEntity.push(g.overworld, new BlockPos(0, 0, 0).relative(push.getOpposite()), push);
			assertEquals(push == Direction.UP ? FLOOR : WALL_EAST, kind(toon));
			Vec3 crushed = toon.position();
			g.tick(119);
			assertTrue(ToonInjuryService.isDazed(toon));
			g.tick();
			assertFalse(ToonInjuryService.isDazed(toon));
			assertTrue(g.overworld.noCollision(toon, toon.getBoundingBox()));
			assertTrue(toon.position().subtract(crushed).horizontalDistance() <= 6 * Math.sqrt(2) + 1);
		}
	}

	@Test
	void aToonInTheVoidIsPutBackOnItsLastSafeGround() {
		for (boolean safeSpot : new boolean[]{true, false}) {
			Game g = new Game();
			ServerPlayer toon = player(g, "Toon", PlayerForm.TOON);
			if (safeSpot) {
				toon.connection.teleport(10.5, 0, 10.5, 0, 0);
				g.tick(3);
				assertEquals(Optional.of(GlobalPos.of(Game.OVERWORLD, new BlockPos(10, 0, 10))), toon.getData(ModAttachments.LAST_SAFE_POSITION));
			}
			toon.connection.teleport(100.5, 0, 0.5, 0, 0);
			for (int i = 0; i < 100 && bar(toon) == null; i++) g.tick();
			assertEquals("You were pulled back from the void", bar(toon));
			assertEquals(0, toon.position().distanceTo(safeSpot ? new Vec3(10.5, 48, 10.5) : new Vec3(0.5, 48, 0.5)), 0.1);
			assertEquals(20, toon.getHealth());
		}
	}
}
