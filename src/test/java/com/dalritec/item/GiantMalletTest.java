/*
 * Runs server players through the Game harness to test the giant mallet in a human's hand. The
 * tests cover its attack attributes, plain damage to humans and a bonk on toons, wear and
 * breaking, repair items, block breaking by game mode, the tooltip, and each case where a hit is
 * refused. armed() builds the attacker and victim() places each target, so reach and line of sight
 * depend only on the coordinates passed in.
 */
package com.dalritec.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalritec.player.PlayerForm;
import com.dalritec.player.PlayerFormService;
import com.dalritec.toon.ToonInjuryService;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.loading.Game;

import org.junit.jupiter.api.Test;

class GiantMalletTest {
	/** A human (not the client's player) holding a fresh mallet, its swing fully charged. */
	static ServerPlayer armed(Game game) {
		game.login("Host", true);
		ServerPlayer human = game.login("Human", true);
		PlayerFormService.choose(human, PlayerForm.HUMAN.networkId());
		human.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.GIANT_MALLET.get()));
		// Later hits wait the same 41 ticks, so each one lands at full charge.
		game.tick(41);
		return human;
	}

	/**
	 * Victims are logged in with false and stand at y 0; the x and z passed in decide reach, so
	 * 2.5 blocks out is hit while 4.5 is refused.
	 */
	static ServerPlayer victim(Game game, String name, double x, double z) {
		ServerPlayer victim = game.login(name, false);
		victim.setPos(x, 0, z);
		return victim;
	}

	@Test
	void aHumanHitsWithTheMalletAndBonksToons() {
		Game game = new Game();
		ServerPlayer human = armed(game);
		// These are the attribute values with the mallet in the main hand: 8 damage and 0.5
		// attacks per second.
		assertEquals(8.0D, human.getAttributeValue(Attributes.ATTACK_DAMAGE));
		assertEquals(0.5D, human.getAttributeValue(Attributes.ATTACK_SPEED));
		ServerPlayer other = victim(game, "Other", 2.5, 0.5);
		human.attack(other);
		// A full-charge hit takes 8 of a human's 20 health and leaves no daze.
		assertEquals(12.0F, other.getHealth());
		assertFalse(ToonInjuryService.isDazed(other));
		ServerPlayer toon = victim(game, "Toon", 0.5, 2.5);
		PlayerFormService.choose(toon, PlayerForm.TOON.networkId());
		game.tick(41);
		human.attack(toon);
		assertTrue(ToonInjuryService.isDazed(toon));
		assertEquals("Bonk! You are flattened", toon.actionBarMessages.getLast().getString());
		// Two hits have landed, one on the human and one on the toon, so the damage value is 2.
		assertEquals(2, human.getMainHandItem().getDamageValue());

		// At its last point the next hit breaks it; planks and logs repair it, sticks do not.
		human.getMainHandItem().setDamageValue(249);
		game.tick(41);
		human.attack(other);
		// At damage value 249 one more hit uses up the last point, and the hand becomes empty.
		assertTrue(human.getMainHandItem().isEmpty());
		game.tick();
		// After a tick the attack damage is back to 1.0, the value with nothing held, so the
		// mallet's bonus left with the item.
		assertEquals(1.0D, human.getAttributeValue(Attributes.ATTACK_DAMAGE));
		Item mallet = ModItems.GIANT_MALLET.get();
		ItemStack stack = new ItemStack(mallet);
		assertTrue(mallet.isValidRepairItem(stack, new ItemStack(Items.OAK_PLANKS)));
		assertTrue(mallet.isValidRepairItem(stack, new ItemStack(Items.OAK_LOG)));
		assertFalse(mallet.isValidRepairItem(stack, new ItemStack(Items.STICK)));

		// Only a creative player cannot break blocks with it; its tooltip reads its two lines.
		BlockPos pos = new BlockPos(0, -1, 0);
		// The block below the origin is checked for a survival player first, then again after the
		// switch to creative.
		assertTrue(mallet.canAttackBlock(game.overworld.getBlockState(pos), game.overworld, pos, human));
		human.setGameMode(GameType.CREATIVE);
		assertFalse(mallet.canAttackBlock(game.overworld.getBlockState(pos), game.overworld, pos, human));
		assertEquals(List.of("Giant Mallet", "A huge wooden mallet that bonks toons flat",
				"Toons swing it overhead in a slam; keep the off hand free"),
				stack.getTooltipLines(Item.TooltipContext.EMPTY, human, TooltipFlag.NORMAL).stream()
						.map(Component::getString).toList());
	}

	@Test
	void theHitIsRefusedOutOfReachSightOrRules() {
		Game game = new Game();
		ServerPlayer human = armed(game);
		List<ServerPlayer> missed = new ArrayList<>();
		ServerPlayer far = victim(game, "Far", 4.5, 0.5);
		human.attack(far);
		missed.add(far);
		ServerPlayer hidden = victim(game, "Hidden", 0.5, 2.5);
		// A stone column at x 0, z 1, y 0 to 2 stands between the attacker and Hidden at z 2.5, so
		// the hit is refused for sight alone.
		for (int y = 0; y < 3; y++)
			game.overworld.setBlockAndUpdate(new BlockPos(0, y, 1), Blocks.STONE.defaultBlockState());
		human.attack(hidden);
		missed.add(hidden);
		ServerPlayer away = victim(game, "Away", -1.5, 0.5);
		// Away is moved to the nether, so it is in another dimension from the attacker.
		away.teleportTo(game.nether, -1.5, 0, 0.5, java.util.Set.of(), 0, 0);
		human.attack(away);
		missed.add(away);
		ServerPlayer creative = victim(game, "Creative", -1.5, 0.5);
		creative.setGameMode(GameType.CREATIVE);
		human.attack(creative);
		missed.add(creative);
		ServerPlayer spectator = victim(game, "Spectator", 0.5, -1.5);
		spectator.setGameMode(GameType.SPECTATOR);
		human.attack(spectator);
		missed.add(spectator);
		ServerPlayer peaceful = victim(game, "Peaceful", -1.5, -1.5);
		game.server.pvp = false;
		human.attack(peaceful);
		missed.add(peaceful);
		game.server.pvp = true;
		// The last two tries fail on the attacker's side: first as a spectator, then dead at 0
		// health, both against Peaceful once PvP is back on.
		human.setGameMode(GameType.SPECTATOR);
		human.attack(peaceful);
		human.setGameMode(GameType.SURVIVAL);
		human.setHealth(0);
		human.attack(peaceful);
		for (ServerPlayer player : missed) assertEquals(20.0F, player.getHealth(), player.getDisplayName().getString());
		assertEquals(0, human.getMainHandItem().getDamageValue());
		// The charge stays full, so none of the refused hits reset the attack strength.
		assertEquals(1.0F, human.getAttackStrengthScale(0.5F));
	}
}
