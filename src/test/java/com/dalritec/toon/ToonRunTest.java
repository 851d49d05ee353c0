package com.dalritec.toon;

import static com.dalritec.toon.ToonRunState.Phase.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dalritec.network.ToonRunInputPayload;
import com.dalritec.player.ModAttachments;
import com.dalritec.player.PlayerForm;
import com.dalritec.player.PlayerFormService;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.Game;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class ToonRunTest {
	static KeyMapping key(String name) {
		return KeyMapping.ALL.get(name);
	}

	/** The host as a toon at (0.5, y, z) facing +z, on a stone strip x -2..2 from z0 to z1 under y (y 0: the world's floor). */
	static ServerPlayer toon(Game game, int y, int z0, int z1, double z) {
		ServerPlayer p = game.login("Dev", true);
		PlayerFormService.choose(p, PlayerForm.TOON.networkId());
		for (int x = -2; x <= 2; x++) for (int i = z0; i <= z1; i++) set(game, x, y - 1, i, Blocks.STONE);
		p.connection.teleport(0.5, y, z, 0, 0);
		game.tick(2);
		return p;
	}

	static void set(Game game, int x, int y, int z, Block block) {
		set(game, x, y, z, block.defaultBlockState());
	}

	static void set(Game game, int x, int y, int z, BlockState state) {
		game.overworld.setBlockAndUpdate(new BlockPos(x, y, z), state);
	}

	/** Holds R for the given ticks, then lets go (the release goes out on the next tick). */
	static void hold(Game game, int ticks) {
		key("key.dalritec.cartoon_run").setDown(true);
		game.tick(ticks);
		key("key.dalritec.cartoon_run").setDown(false);
	}

	static ToonRunState.Phase phase(ServerPlayer p) {
		return ToonRunService.state(p).phase();
	}

	static void send(ServerPlayer p, double dx, double dy, double dz) {
		p.connection.handleMovePlayer(new ServerboundMovePlayerPacket.PosRot(p.getX() + dx, p.getY() + dy, p.getZ() + dz, 0, 0, true));
	}

	static void at(ServerPlayer p, double x, double y, double z) {
		assertTrue(p.position().distanceTo(new Vec3(x, y, z)) < 1e-6, p.position().toString());
	}

	/**
	 * Counts every overworld sound with this id since the game began, so the asserted numbers
	 * cover the whole test.
	 */
	static long sounds(Game game, String id) {
		return game.overworld.sounds.stream().filter(s -> s.sound().getLocation().toString().equals(id)).count();
	}

	@Test
	void aToonWindsUpRunsDownACorridorAndCrashesIntoTheWall() {
		Game game = new Game();
		ServerPlayer p = toon(game, 30, -2, 20, 0.5);
		set(game, 0, 30, 12, Blocks.STONE);
		set(game, 0, 31, 12, Blocks.STONE);
		hold(game, 40);
		assertEquals(WINDUP, phase(p));
		assertEquals(new Vec3(0.5, 30, 0.5), p.position());
		// The release tick starts the run and already moves it one step: 0.5 + 1.8 = 2.3.
		game.tick();
		assertEquals(RUNNING, phase(p));
		assertEquals(1.8F, ToonRunService.state(p).speed(), 1e-4);
		assertEquals(2.3, p.getZ(), 1e-6);
		game.tick(6);
		assertEquals(NONE, phase(p));
		assertTrue(ToonInjuryService.isDazed(p));
		assertEquals("You crashed into the wall", p.actionBarMessages.getLast().getString());
		assertTrue(p.getData(ModAttachments.INJURY_VISUAL).kind().isWall());
		// The wall is two blocks high at z 12, covering the player's height; the toon stops at its
		// face less the 0.3 half width, 12 - 0.3 = 11.7.
		assertEquals(11.7, p.getZ(), 0.01);
		assertEquals(1, sounds(game, "minecraft:entity.player.attack.sweep"));
	}

	@Test
	void windUpRules() {
		Game game = new Game();
		ServerPlayer p = toon(game, 0, 0, 0, 0.5);
		var local = game.minecraft.player;
		// Sneaking (the client's shift command) refuses the start.
		key("key.sneak").setDown(true);
		game.tick();
		assertTrue(p.isShiftKeyDown());
		hold(game, 1);
		assertEquals(NONE, phase(p));
		key("key.sneak").setDown(false);
		game.tick(2);
		assertFalse(p.isShiftKeyDown());
		// Charging holds the toon on its anchor: the walk input is cleared, a packet elsewhere is pinned.
		local.input.forwardImpulse = 1;
		hold(game, 20);
		assertEquals(0, local.input.forwardImpulse);
		send(p, 3, 0, 3);
		assertEquals(new Vec3(0.5, 0, 0.5), p.position());
		assertTrue(p.<Long>getData(ModAttachments.RUN_HEARTBEAT) > ToonRunService.state(p).startedAt());
		// Released after 20 ticks of charge, the run starts at 1.2, where 40 ticks gave 1.8 in the
		// corridor test.
		game.tick();
		assertEquals(1.2F, ToonRunService.state(p).speed(), 1e-4);
		// Sneak cancels once; no new start while R stays held, a fresh press starts again.
		key("key.sneak").setDown(true);
		key("key.dalritec.cartoon_run").setDown(true);
		game.tick();
		assertEquals(NONE, phase(p));
		key("key.sneak").setDown(false);
		game.tick(3);
		assertEquals(NONE, phase(p));
		// R has stayed down since the sneak cancel; this only lets it go, and the next tick sends
		// the release, so the hold after it is a fresh press.
		hold(game, 0);
		game.tick();
		hold(game, 3);
		assertEquals(WINDUP, phase(p));
		// Losing the window focus cancels.
		game.minecraft.windowActive = false;
		game.tick();
		game.minecraft.windowActive = true;
		assertEquals(NONE, phase(p));
		// Sneaking ends a wind-up on the server, and so does a client that went silent for 60 ticks.
		game.tick();
		hold(game, 2);
		assertEquals(WINDUP, phase(p));
		key("key.sneak").setDown(true);
		game.tick();
		assertEquals(NONE, phase(p));
		key("key.sneak").setDown(false);
		game.tick();
		hold(game, 2);
		key("key.dalritec.cartoon_run").setDown(true);
		// From here client payloads map to no player, so the server hears nothing; the wind-up
		// still stands after 40 silent ticks and is gone after 61.
		PacketDistributor.serverPlayerOfClient = () -> null;
		game.tick(40);
		assertEquals(WINDUP, phase(p));
		game.tick(21);
		assertEquals(NONE, phase(p));
		key("key.dalritec.cartoon_run").setDown(false);
	}

	@Test
	void movementPacketsOnlyCarryTheRunForward() {
		Game game = new Game();
		// The guest, not the host, is the toon here, so its moves come only from send().
		ServerPlayer p = game.login("Dev", true), guest = game.login("Guest", false);
		PlayerFormService.choose(guest, PlayerForm.TOON.networkId());
		guest.connection.teleport(5.5, 0, 0.5, 0, 0);
		send(guest, 0, 0, 0);
		// An unlit campfire stands 7/16 = 0.4375 high, the rise that is kept further down.
		BlockState step = Blocks.CAMPFIRE.defaultBlockState().setValue(CampfireBlock.LIT, false);
		set(game, 5, 0, 4, step);
		set(game, 5, -1, 6, step);
		set(game, 5, -1, 7, step);
		// Payloads the client sends now count as the guest's.
		PacketDistributor.serverPlayerOfClient = () -> guest;
		PacketDistributor.sendToServer(new ToonRunInputPayload(ToonRunInputPayload.START));
		game.tick(40);
		PacketDistributor.sendToServer(new ToonRunInputPayload(ToonRunInputPayload.RELEASE));
		assertEquals(RUNNING, phase(guest));
		game.tick();
		// Sideways and far ahead: only the forward part, up to speed + 0.08 for the whole tick.
		send(guest, 3, 0, 5);
		send(guest, 0, 0, 1);
		// Both packets together give 0.5 + 1.8 + 0.08 = 2.38; the sideways 3 is dropped.
		at(guest, 5.5, 0, 2.38);
		game.tick();
		send(guest, 0, 0, -1);
		// The backward packet is ignored; this rise on flat ground is dropped but its 0.5 forward
		// stays, so later z reads 2.38 + 0.5 + 1.5 = 4.38.
		send(guest, 0, 0.5, 0.5);
		assertEquals(0, guest.getY());
		// A rise is kept against a step; a drop is cut to 0.5.
		game.tick();
		// This rise matches the top of the campfire at z 4, so it is kept.
		send(guest, 0, 0.4375, 1.5);
		at(guest, 5.5, 0.4375, 4.38);
		game.tick();
		send(guest, 0, 0, 1.88);
		game.tick();
		send(guest, 0, -3, 0.5);
		game.tick();
		send(guest, 0, -3, 0.3);
		// z adds up as 4.38 + 1.88 + 0.5 + 0.3 = 7.06.
		at(guest, 5.5, -0.5, 7.06);
		assertEquals(RUNNING, phase(guest));
	}

	@Test
	void fullSpeedSmashesWindowsThatNoHandlerProtects() {
		Game game = new Game();
		ServerPlayer p = toon(game, 0, 0, 0, 0.5);
		for (int y = 0; y < 2; y++) {
			set(game, 0, y, 6, Blocks.GLASS_PANE);
			set(game, 0, y, 12, Blocks.GLASS);
		}
		// Only breaks past z 8 are refused, so the pane at z 6 gives way and the glass at z 12
		// stops the run.
		NeoForge.EVENT_BUS.addListener((BlockEvent.BreakEvent e) -> {
			if (e.getPlayer() == p && p.getZ() > 8) e.setCanceled(true);
		});
		hold(game, 40);
		// Other breaking is refused while the run is on.
		assertTrue(NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(game.overworld, new BlockPos(0, -1, 0), Blocks.STONE.defaultBlockState(), p)).isCanceled());
		game.tick(8);
		assertTrue(game.overworld.getBlockState(new BlockPos(0, 0, 6)).is(Blocks.AIR));
		assertTrue(game.overworld.getBlockState(new BlockPos(0, 1, 6)).is(Blocks.AIR));
		assertTrue(game.overworld.getBlockState(new BlockPos(0, 1, 12)).is(Blocks.GLASS));
		// One sound for both pane blocks together, none for the glass that held.
		assertEquals(1, sounds(game, "dalritec:glass_dash"));
		assertTrue(ToonInjuryService.isDazed(p));
		// Below speed 1 a window stops the run: no smash, no crash.
		Game slow = new Game();
		ServerPlayer q = toon(slow, 0, 0, 0, 0.5);
		set(slow, 0, 0, 4, Blocks.GLASS);
		set(slow, 0, 1, 4, Blocks.GLASS);
		hold(slow, 10);
		slow.tick(6);
		assertEquals(NONE, phase(q));
		assertFalse(ToonInjuryService.isDazed(q));
		assertTrue(slow.overworld.getBlockState(new BlockPos(0, 0, 4)).is(Blocks.GLASS));
		// Stopped at the glass face: 4 - 0.3 half width = 3.7.
		assertEquals(3.7, q.getZ(), 1e-6);
	}

	static void tickWhile(Game game, ServerPlayer p, ToonRunState.Phase phase) {
		// The 100-tick cap ends the loop when a phase never changes, so the next assertion fails
		// instead of the test hanging.
		for (int i = 0; i < 100 && phase(p) == phase; i++) game.tick();
	}

	@Test
	void offAHighLedgeTheToonRunsOnAirHoversLooksDownAndFalls() {
		Game game = new Game();
		ServerPlayer p = toon(game, 36, -30, -24, -29.5);
		hold(game, 1);
		tickWhile(game, p, WINDUP);
		tickWhile(game, p, RUNNING);
		assertEquals(AIR_RUN, phase(p));
		Vec3 edge = ToonRunService.state(p).anchor();
		tickWhile(game, p, AIR_RUN);
		assertEquals(HOVER, phase(p));
		assertEquals(36, p.getY());
		// The hover stays at the ledge's height, about 8 blocks past where the air run began.
		assertEquals(8, p.position().distanceTo(edge), 0.7);
		// Hovering holds the toon in place, and a cancel cannot end it.
		Vec3 hover = p.position();
		PacketDistributor.sendToServer(new ToonRunInputPayload(ToonRunInputPayload.CANCEL));
		game.tick(5);
		assertEquals(HOVER, phase(p));
		assertEquals(hover, p.position());
		// A pitch of 50 looks down, which turns the hover into the realization.
		game.minecraft.player.setXRot(50);
		game.tick(2);
		assertEquals(REALIZATION, phase(p));
		assertEquals("Uh oh... there is nothing below you", p.actionBarMessages.getLast().getString());
		tickWhile(game, p, REALIZATION);
		assertEquals(FALLING, phase(p));
		assertEquals(hover, p.position());
		tickWhile(game, p, FALLING);
		// 36 blocks from the hover: pancaked into a crater.
		assertTrue(ToonInjuryService.isDazed(p));
		assertEquals("Splat! You are squashed flat", p.actionBarMessages.getLast().getString());
		assertTrue(game.overworld.getBlockState(BlockPos.containing(hover.x, -1, hover.z)).is(Blocks.AIR));
	}

	@Test
	void aFallFromTheHoverOntoALowerLedgeHurtsOnce() {
		Game game = new Game();
		ServerPlayer p = toon(game, 36, -30, -24, -29.5);
		// A ledge 8 blocks under where the air run ends.
		for (int x = -2; x <= 2; x++) for (int z = -18; z <= -12; z++) set(game, x, 27, z, Blocks.STONE);
		hold(game, 1);
		for (ToonRunState.Phase phase : new ToonRunState.Phase[] {WINDUP, RUNNING, AIR_RUN}) tickWhile(game, p, phase);
		game.minecraft.player.setXRot(50);
		for (ToonRunState.Phase phase : new ToonRunState.Phase[] {HOVER, REALIZATION, FALLING}) tickWhile(game, p, phase);
		assertEquals(NONE, phase(p));
		assertEquals(28, p.getY());
		// An 8-block fall (36 to 28) takes 5, the vanilla 8 - 3; a second hit would leave less
		// than 15.
		assertEquals(15, p.getHealth());
	}

	@Test
	void aShortRunOffALedgeLandsRunningAndACancelTurnsAnAirRunIntoAHover() {
		Game game = new Game();
		// The stone is a one-block-high ledge only 4 blocks long, so the run leaves it and drops
		// onto the floor.
		ServerPlayer p = toon(game, 1, -30, -27, -29.5);
		hold(game, 40);
		game.tick();
		tickWhile(game, p, RUNNING);
		assertEquals(RUN_OFF, phase(p));
		tickWhile(game, p, RUN_OFF);
		assertEquals(RUNNING, phase(p));
		assertEquals(0, p.getY());
		// Past the world's floor (z 31) lies a drop with nothing below: an air run, cut short by sneak.
		tickWhile(game, p, RUNNING);
		assertEquals(AIR_RUN, phase(p));
		key("key.sneak").setDown(true);
		game.tick();
		key("key.sneak").setDown(false);
		assertEquals(HOVER, phase(p));
		assertEquals(0, p.getY());
		// Looking down drops it into the void: the rescue ends the run, and the fall from above its last
		// safe ground digs a crater where both sides have it land.
		game.minecraft.player.setXRot(50);
		// Waits on the rescue message, since the rescue itself ends the run and leaves the phase
		// at NONE.
		for (int i = 0; i < 200 && p.actionBarMessages.stream().noneMatch(m -> m.getString().equals("You were pulled back from the void")); i++) game.tick();
		assertEquals(NONE, phase(p));
		Vec3 rescue = p.position();
		assertEquals(48, rescue.y, 0.1);
		for (int i = 0; i < 100 && !p.onGround(); i++) game.tick();
		assertEquals(game.minecraft.player.position(), p.position());
		// It lands 3 below the floor surface, inside the crater the fall dug.
		at(p, rescue.x, -3, rescue.z);
		assertTrue(game.overworld.getBlockState(BlockPos.containing(rescue.x, -1, rescue.z)).is(Blocks.AIR));
	}

	@Test
	void whileRunningTheToonCannotActIsDrawnRunningAndTeleportsDimensionsAndLogoutEndTheRun() {
		Game game = new Game();
		ServerPlayer p = toon(game, 0, 0, 0, 0.5), guest = game.login("Guest", false);
		hold(game, 3);
		game.tick(2);
		assertEquals(RUNNING, phase(p));
		p.attack(guest);
		assertEquals(20, guest.getHealth());
		assertEquals(InteractionResult.FAIL, p.useItem(InteractionHand.MAIN_HAND));
		// The client: a dust trail behind the toon, and the figure-eight ring drawn in place of the legs.
		assertTrue(game.minecraft.level.particles.stream().anyMatch(x -> x.zd() < 0));
		var buffers = new MultiBufferSource.BufferSource();
		PlayerRenderer renderer = new PlayerRenderer(false);
		renderer.render(game.minecraft.player, 0, 0.5F, new PoseStack(), buffers, 0);
		// 192 vertices make 48 quads in the debug buffer.
		assertEquals(192, buffers.vertices.get(RenderType.debugQuads()).size());
		assertTrue(renderer.getModel().rightLeg.visible);
		// Even a teleport within the same dimension ends the run.
		game.teleport(p, game.overworld, 0.5, 0, 0.5);
		assertEquals(NONE, phase(p));
		hold(game, 2);
		p.teleportTo(game.nether, 0.5, 0, 0.5, java.util.Set.of(), 0, 0);
		assertEquals(NONE, phase(p));
		// Stone under the nether arrival point gives the toon ground to wind up on.
		game.nether.setBlockAndUpdate(new BlockPos(0, -1, 0), Blocks.STONE.defaultBlockState());
		game.tick();
		hold(game, 2);
		assertEquals(WINDUP, phase(p));
		game.logout(p);
		assertEquals(NONE, phase(p));
	}
}
