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
		game.overworld.setBlockAndUpdate(new BlockPos(x, y, z), block.defaultBlockState());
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
		game.tick();
		assertEquals(RUNNING, phase(p));
		assertEquals(1.8F, ToonRunService.state(p).speed(), 1e-4);
		assertEquals(2.3, p.getZ(), 1e-6);
		game.tick(6);
		assertEquals(NONE, phase(p));
		assertTrue(ToonInjuryService.isDazed(p));
		assertEquals("You crashed into the wall", p.actionBarMessages.getLast().getString());
		assertTrue(p.getData(ModAttachments.INJURY_VISUAL).kind().isWall());
		assertEquals(11.7, p.getZ(), 0.01);
		assertEquals(1, sounds(game, "minecraft:entity.player.attack.sweep"));
	}
}
