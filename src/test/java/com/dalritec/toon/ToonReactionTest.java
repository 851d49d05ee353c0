/*
 * Tests the toon reactions other than injury: soot from explosions, stiff trembling after a sonic
 * boom, launches from heat, emote keys that pop the eyes or beat the heart, and snoring in sleep.
 * Each case reads ToonReactionState on the server, whose timestamps are game times and read -1
 * when unset. It also reads attachment values, the sounds heard in the player's level and the
 * vertices PlayerRenderer draws for the client player. The last test checks that leaving toon form
 * or going spectator clears all of these at once.
 */
package com.dalritec.toon;

import static org.junit.jupiter.api.Assertions.*;

import com.dalritec.network.ToonEmotePayload;
import com.dalritec.player.ModAttachments;
import com.dalritec.player.PlayerForm;
import com.dalritec.player.PlayerFormService;
import com.dalritec.sound.ModSounds;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.GenericMessageScreen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.Game;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class ToonReactionTest {
	static ServerPlayer join(Game game, String name, PlayerForm form) {
		ServerPlayer player = game.login(name, true);
		PlayerFormService.choose(player, form.networkId());
		game.tick(2);
		return player;
	}

	/**
	 * Counts every recorded play of the supplied sound in the player's level, matched by identity.
	 */
	static long heard(ServerPlayer player, Supplier<SoundEvent> sound) {
		return player.level().sounds.stream().filter(s -> s.sound() == sound.get()).count();
	}

	/**
	 * Hands back what hurt returns, so a test can see whether the 10 sonic-boom damage went
	 * through.
	 */
	static boolean boom(ServerPlayer player) {
		return player.hurt(player.damageSources().sonicBoom(null), 10);
	}

	static ToonReactionState state(ServerPlayer player) {
		return ToonReactionService.state(player);
	}

	static long now(ServerPlayer player) {
		return player.level().getGameTime();
	}

	static PlayerRenderer renderer(Game game) {
		return (PlayerRenderer) game.loader.renderers.getSkinMap().get(PlayerSkin.Model.WIDE);
	}

	/** Vertices drawn for the client's player into the buffers whose name holds type. */
	static List<MultiBufferSource.BufferSource.Vertex> render(Game game, String type) {
		var buffers = new MultiBufferSource.BufferSource();
		renderer(game).render(game.minecraft.player, 0, 0, new PoseStack(), buffers, 0xF000F0);
		// Keeps the buffers whose render type's text contains type and flattens their vertices
		// into one list.
		return buffers.vertices.entrySet().stream().filter(e -> e.getKey().toString().contains(type)).flatMap(e -> e.getValue().stream()).toList();
	}

	static void press(Game game, String key) {
		// The key is looked up by its id under key.dalritec and held down for exactly one tick, so
		// each call is one press.
		KeyMapping.ALL.get("key.dalritec." + key).setDown(true);
		game.tick();
		KeyMapping.ALL.get("key.dalritec." + key).setDown(false);
	}

	@Test
	void anExplosionSootsTheToonAndTheClientPuffsSmoke() {
		Game game = new Game();
		ServerPlayer toon = join(game, "Toon", PlayerForm.TOON), human = join(game, "Human", PlayerForm.HUMAN);
		human.setPos(2.5, 0, 0.5);
		// Particles are cleared first, so only those made after the blast are counted.
		game.minecraft.particleEngine.particles.clear();
		game.overworld.explode(null, 1.5, 0.5, 0.5, 1);
		// Soot lasts 100 ticks from the blast and only on the toon; the human is hurt too but gets
		// no reaction state.
		assertEquals(now(toon) + 100, state(toon).sootUntil());
		assertEquals(ToonReactionState.NONE, state(human));
		assertTrue(human.getHealth() < 20 && toon.getHealth() < 20);
		game.tick(8);
		// Eight ticks later, two particles with red 0.025 and a 25-tick lifetime are present.
		assertEquals(2, game.minecraft.particleEngine.particles.stream().filter(p -> p.rCol == .025F && p.lifetime == 25).count());
		// The layer tints the skin it draws (here the split head of an eye-pop) while sooty.
		press(game, "eye_pop");
		assertTrue(render(game, "steve").stream().anyMatch(v -> v.color == 0xFF242424));
	}

	@Test
	void aDetonationSootsOnlyAToonItCanSee() {
		Game game = new Game();
		ServerPlayer toon = join(game, "Toon", PlayerForm.TOON);
		// In creative no damage reaches the toon: only ExplosionEvent.Detonate can soot it.
		toon.setGameMode(GameType.CREATIVE);
		// A stone wall three blocks high at x 2 stands in the way of the blast at x 3.5.
		for (int y = 0; y < 3; y++) game.overworld.setBlockAndUpdate(new BlockPos(2, y, 0), Blocks.STONE.defaultBlockState());
		game.overworld.explode(null, 3.5, 0.5, 0.5, 2);
		assertEquals(-1, state(toon).sootUntil());
		// With nothing in between, a power-2 blast at z 5.2 still leaves no soot while one at z
		// 4.4 soots, so its reach ends between those distances.
		game.overworld.explode(null, 0.5, 0.5, 5.2, 2);
		assertEquals(-1, state(toon).sootUntil());
		game.overworld.explode(null, 0.5, 0.5, 4.4, 2);
		assertEquals(now(toon) + 100, state(toon).sootUntil());
	}

	@Test
	void aSonicBoomMakesTheToonTremble() {
		Game game = new Game();
		ServerPlayer toon = join(game, "Toon", PlayerForm.TOON);
		var local = game.minecraft.player;
		// The boom hurts, gives 100 ticks of stiffness and plays the rattle once.
		assertTrue(boom(toon));
		assertEquals(now(toon) + 100, state(toon).stiffUntil());
		assertEquals(1, heard(toon, ModSounds.SONIC_RATTLE));
		game.minecraft.options.keyUp.setDown(true);
		double z = local.getZ();
		game.tick(5);
		game.minecraft.options.keyUp.setDown(false);
		// Forward held for five ticks leaves the client's z unchanged, so the stiff toon cannot
		// walk.
		assertEquals(z, local.getZ(), 1e-9);
		render(game, "");
		// Rendering first poses the model; the head's roll then follows 0.065 × sin(9 ×
		// tickCount).
		assertEquals(.065F * (float) Math.sin(local.tickCount * 9F), renderer(game).getModel().head.zRot, 1e-6);
		// A squashed toon does not tremble.
		game.tick(100);
		game.chat(toon, "/dalritec bonk");
		assertTrue(ToonSquashPhysics.isSquashed(toon));
		boom(toon);
		// A squashed toon gets no stiffness from the boom, and the rattle count stays at the one
		// from before.
		assertEquals(-1, state(toon).stiffUntil());
		assertEquals(1, heard(toon, ModSounds.SONIC_RATTLE));
	}

	@Test
	void aStiffToonIsRefusedEveryAction() {
		Game game = new Game();
		ServerPlayer toon = join(game, "Toon", PlayerForm.TOON), human = join(game, "Human", PlayerForm.HUMAN);
		BlockPos torch = new BlockPos(1, 0, 0);
		game.overworld.setBlockAndUpdate(torch, Blocks.TORCH.defaultBlockState());
		// Aims at the top face of the torch block for the right-click on a block.
		BlockHitResult hit = new BlockHitResult(new Vec3(1.5, 0, 0.5), Direction.UP, torch);
		boom(toon);
		toon.attack(human);
		assertEquals(20, human.getHealth());
		assertEquals(InteractionResult.FAIL, toon.useItem(InteractionHand.MAIN_HAND));
		assertEquals(InteractionResult.FAIL, toon.gameMode.useItemOn(toon, game.overworld, ItemStack.EMPTY, InteractionHand.MAIN_HAND, hit));
		assertEquals(InteractionResult.FAIL, toon.interactOn(human, InteractionHand.MAIN_HAND));
		// A started left click and then destroyBlock both leave the torch standing.
		toon.connection.handleLeftClickBlock(torch, PlayerInteractEvent.LeftClickBlock.Action.START);
		assertFalse(toon.gameMode.destroyBlock(torch));
		assertTrue(game.overworld.getBlockState(torch).is(Blocks.TORCH));
		game.minecraft.options.keyJump.setDown(true);
		game.tick();
		game.minecraft.options.keyJump.setDown(false);
		// jumpFromGround is also called directly, so the jump itself is held back and not only the
		// key: the client stays at y 0 with no upward motion.
		game.minecraft.player.jumpFromGround();
		assertTrue(game.minecraft.player.getDeltaMovement().y <= 0 && game.minecraft.player.getY() == 0);
		// Once the stiffness is over, the same actions go through.
		game.tick(100);
		// After the stiffness, interacting passes, the left click breaks the torch at once, and
		// the attack hurts.
		assertEquals(InteractionResult.PASS, toon.interactOn(human, InteractionHand.MAIN_HAND));
		toon.connection.handleLeftClickBlock(torch, PlayerInteractEvent.LeftClickBlock.Action.START);
		assertTrue(game.overworld.getBlockState(torch).is(Blocks.AIR));
		toon.attack(human);
		assertTrue(human.getHealth() < 20);
	}

	@Test
	void heatLaunchesTheToonAndBurnsTheHuman() {
		Game game = new Game();
		ServerPlayer toon = join(game, "Toon", PlayerForm.TOON), human = join(game, "Human", PlayerForm.HUMAN);
		game.overworld.setBlockAndUpdate(new BlockPos(0, 0, 0), Blocks.CAMPFIRE.defaultBlockState());
		game.tick();
		// One tick on a campfire in the toon's own block launches it straight up at 2.5 with a
		// yelp; a tick later the client is above y 2, the toon is unhurt and the human burns.
		assertEquals(2.5, toon.getDeltaMovement().y);
		assertEquals(1, heard(toon, ModSounds.HEAT_YELP));
		game.tick();
		assertTrue(game.minecraft.player.getY() > 2);
		assertEquals(20, toon.getHealth());
		assertTrue(human.getHealth() < 20);
		assertEquals(ToonReactionState.NONE, state(human));
	}

	@Test
	void heatCooldownRelaunchAndWater() {
		Game game = new Game();
		ServerPlayer toon = join(game, "Toon", PlayerForm.TOON);
		// Burning alone is cancelled without a launch.
		assertFalse(toon.hurt(toon.damageSources().onFire(), 1));
		assertEquals(0, heard(toon, ModSounds.HEAT_YELP));
		// On magma under a ceiling: launched, back down at once.
		game.overworld.setBlockAndUpdate(new BlockPos(0, -1, 0), Blocks.MAGMA_BLOCK.defaultBlockState());
		game.overworld.setBlockAndUpdate(new BlockPos(0, 3, 0), Blocks.STONE.defaultBlockState());
		game.tick();
		// The cooldown checked below is measured from this game time.
		long launched = now(toon);
		assertEquals(1, heard(toon, ModSounds.HEAT_YELP));
		// Still in contact, and then airborne rising: no relaunch from fire damage.
		assertFalse(toon.hurt(toon.damageSources().hotFloor(), 1));
		game.tick();
		assertFalse(toon.hurt(toon.damageSources().inFire(), 1));
		assertEquals(1, heard(toon, ModSounds.HEAT_YELP));
		// Landing on the magma ends the return; the 35-tick cooldown still holds the next launch.
		while (!toon.onGround()) game.tick();
		assertTrue(toon.getData(ModAttachments.HEAT_RETURN));
		game.tick();
		assertFalse(toon.getData(ModAttachments.HEAT_RETURN));
		game.overworld.setBlockAndUpdate(new BlockPos(0, 3, 0), Blocks.AIR.defaultBlockState());
		while (heard(toon, ModSounds.HEAT_YELP) == 1) game.tick();
		assertEquals(launched + 35, now(toon));
		assertEquals(20, toon.getHealth());
		// Water ends the return before any landing.
		game.tick(3);
		// Three ticks into the second launch, water placed in the client player's block ends the
		// return while the toon is still above y 5.
		game.overworld.setBlockAndUpdate(BlockPos.containing(game.minecraft.player.position()), Blocks.WATER.defaultBlockState());
		game.tick();
		assertTrue(toon.getY() > 5);
		assertFalse(toon.getData(ModAttachments.HEAT_RETURN));
	}

	@Test
	void emoteKeysPopTheEyesAndBeatTheHeart() {
		Game game = new Game();
		ServerPlayer toon = join(game, "Toon", PlayerForm.TOON);
		press(game, "eye_pop");
		long eyes = now(toon);
		// One press records the current game time in eyesAt, and the model then draws
		// white-concrete vertices.
		assertEquals(eyes, state(toon).eyesAt());
		assertFalse(render(game, "white_concrete").isEmpty());
		press(game, "eye_pop");
		// A second press while that emote is still under way keeps the first time and plays no
		// second pop.
		assertEquals(eyes, state(toon).eyesAt());
		assertEquals(1, heard(toon, ModSounds.EYE_POP));
		press(game, "heart");
		long heart = now(toon);
		assertEquals(heart, state(toon).heartAt());
		game.tick(3);
		assertTrue(render(game, "white_concrete").stream().anyMatch(v -> v.color == 0xFFFF334C));
		game.tick(100);
		// Over the next 100 ticks the heartbeat sounds eight times, after which the state is back
		// to NONE and the white-concrete vertices are gone.
		assertEquals(8, heard(toon, ModSounds.HEARTBEAT));
		assertEquals(ToonReactionState.NONE, state(toon));
		assertTrue(render(game, "white_concrete").isEmpty());
	}

	@Test
	void emotesAreRefusedOnAScreenWhenStiffOrDazedAndForOtherIds() {
		Game game = new Game();
		ServerPlayer toon = join(game, "Toon", PlayerForm.TOON);
		// A key pressed while any screen is open sends no emote.
		game.minecraft.setScreen(new GenericMessageScreen(Component.literal("Menu")));
		press(game, "eye_pop");
		game.minecraft.setScreen(null);
		game.tick();
		// An emote payload with id 2 goes straight to the server and is refused.
		PacketDistributor.sendToServer(new ToonEmotePayload(2));
		boom(toon);
		// While stiff from the boom, the heart press is refused.
		press(game, "heart");
		game.tick(100);
		game.chat(toon, "/dalritec bonk");
		// Once the stiffness is over, the bonk dazes the toon, and the eye pop is refused in turn.
		press(game, "eye_pop");
		assertEquals(-1, state(toon).eyesAt());
		assertEquals(-1, state(toon).heartAt());
		assertEquals(0, heard(toon, ModSounds.EYE_POP) + heard(toon, ModSounds.HEARTBEAT));
	}

	@Test
	void aSleepingToonSnoresUnderThreeZs() {
		Game game = new Game();
		ServerPlayer toon = join(game, "Toon", PlayerForm.TOON);
		toon.startSleeping(Direction.NORTH);
		game.tick(400);
		assertEquals(3, heard(toon, ModSounds.TOON_SNORE));
		// 400 ticks of sleep give three snores, and three Zs are drawn as text of four vertices
		// each.
		assertEquals(3 * 4, render(game, "text[").size());
		toon.stopSleeping();
		game.tick();
		// Waking sets SNORE_NEXT_AT back to -1, and the Zs are no longer drawn.
		assertEquals(-1, toon.getData(ModAttachments.SNORE_NEXT_AT));
		assertTrue(render(game, "text[").isEmpty());
	}

	@Test
	void leavingToonFormOrSpectatingClearsEveryReaction() {
		Game game = new Game();
		ServerPlayer toon = join(game, "Toon", PlayerForm.TOON);
		// Each way of leaving runs from the same setup: first reset through the command, then
		// spectator mode.
		for (Runnable leave : List.<Runnable>of(() -> game.chat(toon, "/dalritec reset Toon"), () -> toon.setGameMode(GameType.SPECTATOR))) {
			// Form and survival mode are set again at the start of each pass, so the second pass
			// starts from a toon after the first one reset it.
			toon.setData(ModAttachments.PLAYER_FORM, PlayerForm.TOON);
			toon.setGameMode(GameType.SURVIVAL);
			game.tick(40);
			// Every reaction is set going in turn: the blast one block away soots, the boom
			// stiffens, sleep schedules a snore and lava launches while its damage is cancelled.
			game.overworld.explode(null, toon.getX(), toon.getY(), toon.getZ() + 1, 1);
			boom(toon);
			toon.startSleeping(Direction.NORTH);
			assertFalse(toon.hurt(toon.damageSources().lava(), 4));
			game.tick();
			// After one tick, soot, stiffness, the heat return and a snore time are all set.
			assertTrue(state(toon).sootUntil() > 0 && state(toon).stiffUntil() > 0 && toon.getData(ModAttachments.HEAT_RETURN));
			assertTrue(toon.getData(ModAttachments.SNORE_NEXT_AT) > 0);
			leave.run();
			game.tick();
			assertEquals(ToonReactionState.NONE, state(toon));
			// One tick after leaving, every one of them is back to its empty value, HEAT_CONTACT
			// included.
			assertFalse(toon.getData(ModAttachments.HEAT_RETURN) || toon.getData(ModAttachments.HEAT_CONTACT));
			assertEquals(-1, toon.getData(ModAttachments.SNORE_NEXT_AT));
			// Waking here keeps the sleep from carrying into the next pass.
			toon.stopSleeping();
		}
	}
}
