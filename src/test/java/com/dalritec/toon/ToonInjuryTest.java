/*
 * Tests what happens to a toon-form player when harm would kill or crush it. The toon is left
 * alive and dazed instead, and each kind of blow gives its own injury visual kind, action-bar line
 * and daze length. Further tests cover the squashed state and its recovery, wall crashes, falls
 * and craters, and piston crushes. They also cover rescue from the void to the last safe ground
 * and how the client draws the flattened body. Each test starts a fresh Game, logs players in
 * through the small helpers and advances time with tick. It reads results back from player
 * attachments and from the sounds and blocks the overworld records.
 */
package com.dalritec.toon;

import static com.dalritec.toon.ToonInjuryState.Kind.*;
import static com.dalritec.toon.ToonInjuryState.Kind.DAZED;
import static com.dalritec.player.ModAttachments.*;
import static com.dalritec.toon.ToonInjuryService.isDazed;
import static net.minecraft.world.level.block.Blocks.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dalritec.item.ModItems;
import com.dalritec.player.PlayerForm;
import com.dalritec.player.PlayerFormService;
import com.dalritec.sound.ModSounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource.BufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.piston.PistonMovingBlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.Game;

import org.junit.jupiter.api.Test;

class ToonInjuryTest {
	/**
	 * Logs a player in and picks its form directly on the server, without the chooser screen.
	 */
	static ServerPlayer player(Game g, String name, PlayerForm form) {
		ServerPlayer p = g.login(name, true);
		PlayerFormService.choose(p, form.networkId());
		return p;
	}

	static ServerPlayer toon(Game g, String name) { return player(g, name, PlayerForm.TOON); }
	static ToonInjuryState.Kind kind(ServerPlayer p) { return p.getData(INJURY_VISUAL).kind(); }
	static String bar(ServerPlayer p) { return p.actionBarMessages.isEmpty() ? null : p.actionBarMessages.getLast().getString(); }
	static void put(Game g, int x, int y, int z, Block b) { g.overworld.setBlockAndUpdate(new BlockPos(x, y, z), b.defaultBlockState()); }
	static boolean is(Game g, int x, int y, int z, Block b) { return g.overworld.getBlockState(new BlockPos(x, y, z)).is(b); }
	static long sounds(Game g, Object sound) { return g.overworld.sounds.stream().filter(s -> s.sound() == sound).count(); }
	/**
	 * Dizzy-bird sounds are also matched on the player's current x, so toons dazed in the same
	 * world are counted apart; the tests place them three blocks apart along x.
	 */
	static long chirps(Game g, ServerPlayer p) { return g.overworld.sounds.stream().filter(s -> s.sound() == ModSounds.DIZZY_BIRDS.get() && s.x() == p.getX()).count(); }

	/** Ticks left at each chirp until the daze ends. */
	static List<Integer> chirpsToEnd(Game g, ServerPlayer p) {
		List<Integer> at = new ArrayList<>();
		// Stops when the daze ends or after 300 ticks, so a daze that never ends fails the test
		// instead of hanging it. A chirp shows up as a rise in the count over one tick, and the
		// DAZE_TICKS read right after that tick is what gets recorded.
		for (int i = 0; i < 300 && isDazed(p); i++) {
			long before = chirps(g, p);
			g.tick();
			if (chirps(g, p) > before) at.add(p.getData(DAZE_TICKS));
		}
		return at;
	}

	@Test
	void aToonThatWouldDieIsDazedToMatchTheBlow() {
		Game g = new Game();
		ServerPlayer toon = toon(g, "Toon"), human = player(g, "Human", PlayerForm.HUMAN);
		human.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.GIANT_MALLET.get()));
		g.tick(20);
		toon.setHealth(1);
		human.attack(toon);
		// A blow that would kill leaves the toon at exactly one health; a mallet hit shows as
		// FLOOR with the flattened line.
		assertEquals(1, toon.getHealth());
		assertEquals(FLOOR, kind(toon));
		assertEquals("Bonk! You are flattened", bar(toon));
		// The human does die from 40 anvil damage, so being saved from death applies only to the
		// toon form.
		human.hurt(human.damageSources().anvil(null), 40);
		assertFalse(human.isAlive());
		// Each source gives its daze (sonic boom, heat-return fall: none).
		DamageSources s = toon.damageSources();
		String splat = "Splat! You are squashed flat";
		// Each row is damage source, starting health, expected kind and expected action-bar line.
		// A toon at one health would die from the 5 damage. Falling-block and fly-into-wall hits
		// daze even at 20 health, while an inWall hit at 20 gives nothing.
		Object[][] blows = {{s.inWall(), 1f, DAZED, "You are seeing stars"}, {s.anvil(null), 1f, FLOOR, splat},
				{s.fallingBlock(null), 20f, FLOOR, splat}, {s.flyIntoWall(), 20f, WALL_EAST, "You crashed into the wall"},
				{s.sonicBoom(null), 1f, NONE, null}, {s.inWall(), 20f, NONE, null}, {s.fall(), 1f, NONE, null}};
		for (int i = 0; i < blows.length; i++) {
			ServerPlayer t = toon(g, "T" + i);
			// Each toon stands three blocks further along x, so the chirp counts stay separate. A
			// yaw of -90 faces east, which matches the WALL_EAST kind of the wall row.
			t.setPos(3 * i + 5, 0, 0.5);
			t.setYRot(-90);
			// Only the last row, the fall, is taken while HEAT_RETURN is set.
			t.setData(HEAT_RETURN, i == 6);
			t.setHealth((float) blows[i][1]);
			t.hurt((DamageSource) blows[i][0], 5);
			assertTrue(t.isAlive());
			assertEquals(blows[i][2], kind(t));
			assertEquals(blows[i][3], bar(t));
			// Expected daze length: 60 ticks for the plain daze at i 0, 120 for the rows at i 1 to
			// 3, and 0 for the last three, which give no daze.
			assertEquals(i == 0 ? 60 : i < 4 ? 120 : 0, t.getData(DAZE_TICKS));
			// A plain daze stops walking; chirps at 50, 30, 10 left.
			if (i == 0) assertEquals(0, t.getAttributeValue(Attributes.MOVEMENT_SPEED));
			if (i == 0) assertEquals(List.of(50, 30, 10), chirpsToEnd(g, t));
		}
		// NaN health is caught on the tick.
		ServerPlayer nan = toon(g, "NaN");
		// Health set straight to NaN bypasses hurt; the next tick treats it like a fatal blow and
		// leaves one health and a plain daze.
		nan.setHealth(Float.NaN);
		g.tick();
		assertEquals(1, nan.getHealth());
		assertEquals(DAZED, kind(nan));
	}

	@Test
	void aSquashedToonIsHeldFlatAndRecoversWhenItsDazeEnds() {
		Game g = new Game();
		ServerPlayer toon = toon(g, "Toon"), human = player(g, "Human", PlayerForm.HUMAN);
		var anvil = toon.damageSources().anvil(null);
		// Flying is turned on first, so the test can check that the squash grounds the toon and
		// that recovery restores it.
		toon.getAbilities().mayfly = toon.getAbilities().flying = true;
		g.tick();
		toon.hurt(anvil, 2);
		// One anvil hit at full health already squashes: the splat plays once, flight stops and
		// jump strength drops to 0.
		assertEquals(1, sounds(g, ModSounds.PANCAKE_SPLAT.get()));
		assertFalse(toon.getAbilities().flying);
		assertEquals(0, toon.getAttributeValue(Attributes.JUMP_STRENGTH));
		var local = g.minecraft.player;
		var keys = List.of(g.minecraft.options.keyJump, g.minecraft.options.keyShift, g.minecraft.options.keyUp);
		keys.forEach(k -> k.setDown(true));
		// With jump, sneak and forward all held for five ticks, the flattened client drops jump
		// and sneak but still has full forward input.
		g.tick(5);
		assertFalse(local.input.jumping || local.input.shiftKeyDown);
		assertEquals(1, local.input.forwardImpulse);
		keys.forEach(k -> k.setDown(false));
		for (var box : List.of(toon.getBoundingBox(), local.getBoundingBox())) {
			// Server and client boxes agree: 0.009 high, which matches 1.8 × 0.005, the factor the
			// render test uses on the body, and 1.08 wide.
			assertEquals(0.009, box.maxY - box.minY, 1e-4);
			assertEquals(1.08, box.maxX - box.minX, 1e-4);
		}
		assertEquals(Pose.STANDING, toon.getForcedPose());
		// Attacks, uses, breaking refused; a second blow does not restart it.
		toon.attack(human);
		assertEquals(20, human.getHealth());
		assertEquals(InteractionResult.FAIL, toon.useItem(InteractionHand.MAIN_HAND));
		// This grass block lies under the floor at y -1; the human can break the same block the
		// toon was refused.
		BlockPos grass = new BlockPos(3, -1, 3);
		assertFalse(toon.gameMode.destroyBlock(grass));
		assertTrue(human.gameMode.destroyBlock(grass));
		toon.hurt(anvil, 2);
		// Five ticks into the 120-tick daze it was at 115, and the second anvil hit leaves it
		// there rather than starting again from 120.
		assertEquals(115, toon.getData(DAZE_TICKS));
		// A flattening daze chirps at 110, 60 and 10 left, fifty ticks apart, against the 50, 30,
		// 10 of a plain daze.
		assertEquals(List.of(110, 60, 10), chirpsToEnd(g, toon));
		assertEquals("You shake it off and recover", bar(toon));
		// Recovery restores the full 1.8 height, the usual 0.42 jump strength and the flight the
		// toon had before.
		assertEquals(1.8, toon.getBoundingBox().maxY - toon.getBoundingBox().minY, 1e-6);
		assertEquals(0.42, toon.getAttributeValue(Attributes.JUMP_STRENGTH), 1e-9);
		assertTrue(toon.getAbilities().flying);
		assertNull(toon.getForcedPose());
		// Under a ceiling it waits at 20 left, then regrows silently.
		toon.hurt(anvil, 2);
		BlockPos above = toon.blockPosition().above();
		g.overworld.setBlockAndUpdate(above, STONE.defaultBlockState());
		// 150 ticks is more than the full 120, so reaching 20 shows the count held rather than ran
		// out.
		g.tick(150);
		assertEquals(20, toon.getData(DAZE_TICKS));
		assertTrue(toon.getData(INJURY_VISUAL).waitedUnderCeiling());
		g.overworld.setBlockAndUpdate(above, AIR.defaultBlockState());
		// The empty list means that after a wait even the chirp due at 10 left does not sound.
		assertEquals(List.of(), chirpsToEnd(g, toon));
	}

	@Test
	void aToonStoppedShortByAWallCrashesIntoIt() {
		Game g = new Game();
		ServerPlayer toon = toon(g, "Toon");
		// A stone column three blocks high at x 5 blocks the way east.
		for (int y = 0; y < 3; y++) put(g, 5, y, 0, STONE);
		g.tick(2);
		// The client player is pushed east one block per tick, at most ten times, until the server
		// reports a daze from hitting the column.
		for (int i = 0; i < 10 && !isDazed(toon); i++) {
			g.minecraft.player.setDeltaMovement(1, 0, 0);
			g.tick();
		}
		assertEquals(WALL_EAST, kind(toon));
		assertEquals("You crashed into the wall", bar(toon));
		g.tick(10);
		// The flattened toon's centre sits half its 0.003 width plus a further 0.003 short of the
		// wall face at x 5.
		assertEquals(5 - 0.0015 - 0.003, toon.getX(), 1e-6);
		assertEquals(0.003, toon.getBoundingBox().maxX - toon.getBoundingBox().minX, 1e-4);
	}

	@Test
	void fallsMakeAToonTrembleOrPancakeOrDigACrater() {
		// Obsidian beside the torso (x 2) stays; under it (x 1) no crater.
		for (int[] fall : new int[][]{{15, 0}, {30, 0}, {40, 2}, {40, 1}}) {
			Game g = new Game();
			ServerPlayer toon = toon(g, "Toon");
			if (fall[1] > 0) put(g, fall[1], -2, 0, OBSIDIAN);
			g.tick();
			toon.connection.teleport(0.5, fall[0], 0.5, 0, 0);
			// Ticks until the landing costs health, at most 100.
			for (int i = 0; i < 100 && toon.getHealth() == 20; i++) g.tick();
			boolean crater = fall[1] == 2;
			assertEquals(fall[0] == 15, ToonReactionService.stiff(toon));
			assertEquals(fall[0] == 15 ? NONE : FLOOR, kind(toon));
			assertEquals(fall[0] == 15 ? 0 : 1, sounds(g, ModSounds.IMPACT_CRASH.get()));
			// A crater clears the three blocks from y -1 to -3 under x 0 and leaves the toon lying
			// at y -3; without one, all three remain and it lies at y 0.
			for (int y = -1; y >= -3; y--) assertEquals(crater, is(g, 0, y, 0, AIR));
			assertEquals(crater ? -3 : 0, toon.getY(), 1e-6);
			// The obsidian is never removed, whether or not a crater formed.
			assertTrue(fall[1] == 0 || is(g, fall[1], -2, 0, OBSIDIAN));
		}
	}

	@Test
	void aPistonPushingAToonIntoABlockCrushesItThenFreesIt() {
		for (Direction push : new Direction[]{Direction.EAST, Direction.UP}) {
			Game g = new Game();
			ServerPlayer toon = toon(g, "Toon");
			for (int[] p : new int[][]{{1, 0, 0}, {1, 1, 0}, {0, 2, 0}, {-1, 0, 0}}) put(g, p[0], p[1], p[2], STONE);
			g.tick(2);
			// The piston starts from the block west of the toon or below it and pushes it into the
			// stone at x 1 or the stone at y 2.
			PistonMovingBlockEntity.push(g.overworld, new BlockPos(0, 0, 0).relative(push.getOpposite()), push);
			// Pressed up against the stone at y 2 reads as FLOOR; pressed east into the stone at x
			// 1 reads as WALL_EAST.
			assertEquals(push == Direction.UP ? FLOOR : WALL_EAST, kind(toon));
			Vec3 crushed = toon.position();
			// The crush daze lasts exactly 120 ticks: still dazed after 119 and over on the 120th.
			g.tick(119);
			assertTrue(isDazed(toon));
			g.tick();
			assertFalse(isDazed(toon));
			assertTrue(g.overworld.noCollision(toon, toon.getBoundingBox()));
			// On recovery the toon is moved to a spot where its box collides with nothing, at most
			// 6√2 + 1, about 9.49 blocks, away horizontally.
			assertTrue(toon.position().subtract(crushed).horizontalDistance() <= 6 * Math.sqrt(2) + 1);
		}
	}

	@Test
	void aToonInTheVoidIsPutBackOnItsLastSafeGround() {
		// With a safe spot the toon first stands a few ticks at 10.5, 10.5; without one the
		// expected rescue point is 0.5, 0.5.
		for (boolean safeSpot : new boolean[]{true, false}) {
			Game g = new Game();
			ServerPlayer toon = toon(g, "Toon");
			if (safeSpot) toon.connection.teleport(10.5, 0, 10.5, 0, 0);
			g.tick(safeSpot ? 3 : 0);
			// Teleporting to x 100.5 at y 0 drops the toon into the void, as the rescue message
			// then shows.
			toon.connection.teleport(100.5, 0, 0.5, 0, 0);
			for (int i = 0; i < 100 && bar(toon) == null; i++) g.tick();
			assertEquals("You were pulled back from the void", bar(toon));
			// The rescue puts the toon at y 48 over the expected x and z, within 0.1.
			assertEquals(0, toon.position().distanceTo(safeSpot ? new Vec3(10.5, 48, 10.5) : new Vec3(0.5, 48, 0.5)), 0.1);
		}
	}

	@Test
	void theVoidRescueFallsBackToTheGroundOrTheRespawnPointAndIsSaved() {
		// Kept on death, saved; low roof: the spot itself; hazard: respawn.
		for (var hazard : List.of(OBSIDIAN, CACTUS)) {
			Game g = new Game();
			ServerPlayer toon = toon(g, "Toon");
			toon.connection.teleport(10.5, 0, 10.5, 0, 0);
			g.tick(3);
			// Obsidian at y 4 over the safe spot makes a low roof there; a cactus at y 0 puts a
			// hazard on the spot itself.
			put(g, 10, hazard == CACTUS ? 0 : 4, 10, hazard);
			// Respawning before the fall checks that the remembered spot is kept through death.
			toon = g.respawn(toon);
			toon.connection.teleport(100.5, 0, 0.5, 0, 0);
			for (int i = 0; i < 100 && bar(toon) == null; i++) g.tick();
			// Under the low roof the toon goes back to the spot itself at y 0; with the cactus it
			// goes to 0.5, 48, 0.5 instead.
			assertEquals(0, toon.position().distanceTo(hazard == CACTUS ? new Vec3(0.5, 48, 0.5) : new Vec3(10.5, 0, 10.5)), 0.1);
			// A Game reloaded from the save reads the same LAST_SAFE_POSITION.
			assertEquals(toon.getData(LAST_SAFE_POSITION), new Game(g.save()).login("Toon", true).getData(LAST_SAFE_POSITION));
		}
	}

	@Test
	void theClientDrawsTheSquashedBodyWithStarsAndKeepsTheViewClear() {
		Game g = new Game();
		ServerPlayer toon = toon(g, "Toon");
		var local = g.minecraft.player;
		var frame = new GameRenderer(g.minecraft);
		var buffers = new BufferSource();
		var anvil = toon.damageSources().anvil(null);
		g.tick();
		toon.setHealth(1);
		toon.hurt(toon.damageSources().inWall(), 5);
		g.minecraft.options.keyUp.setDown(true);
		g.tick();
		g.minecraft.options.keyUp.setDown(false);
		// In the plain daze, forward held for a tick gives the client no forward input.
		assertEquals(0, local.input.forwardImpulse);
		// Sixty ticks let that plain daze run out before the drawing checks.
		g.tick(60);
		toon.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.GIANT_MALLET.get()));
		g.tick();
		put(g, 0, 1, 0, STONE);
		// With stone one block up over the standing toon, a frame draws some vertices and exactly
		// one overlay.
		frame.render(0, false, buffers);
		assertFalse(buffers.vertices.isEmpty());
		assertEquals(1, frame.overlaysDrawn.size());
		put(g, 0, 1, 0, AIR);
		// Even a 0.5 anvil hit flattens the toon.
		toon.hurt(anvil, 0.5F);
		g.tick(5);
		frame.render(0, false, buffers = new BufferSource());
		// In first person the flattened body draws nothing and the camera sits at 0.32.
		assertEquals(Map.of(), buffers.vertices);
		assertEquals(0.32, frame.getMainCamera().getPosition().y, 1e-6);
		// With the third-person flag the camera is at 0.55 and the debug quads hold 120 vertices,
		// three sets of 40.
		frame.render(0, true, buffers);
		assertEquals(0.55, frame.getMainCamera().getPosition().y, 1e-6);
		assertEquals(3 * 40, buffers.vertices.get(RenderType.debugQuads()).size());
		var body = buffers.vertices.get(RenderType.entityCutoutNoCull(local.getSkin().texture()));
		// The skin body's vertices span 1.8 × 0.005 = 0.009 in height, within 0.002.
		assertEquals(1.8 * 0.005, body.stream().mapToDouble(v -> v.y).max().getAsDouble() - body.stream().mapToDouble(v -> v.y).min().getAsDouble(), 0.002);
		// A block on the flat body: no overlay; the camera stays under it.
		put(g, 0, 0, 0, STONE);
		frame.render(0, false, buffers);
		assertEquals(List.of(), frame.overlaysDrawn);
		assertEquals(0.02, frame.getMainCamera().getPosition().y, 1e-6);
	}
}
