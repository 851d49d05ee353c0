/*
 * Drives a full client-and-server Game to check how a player's form is chosen. A new player sees
 * the chooser screen. A click sends the choice to the server, which stores it in the PLAYER_FORM
 * attachment and replies in chat. Later choices are refused. The tests also check that the form
 * survives a respawn and a save and reload, and that the chooser disables its buttons while a
 * choice is pending but can still leave the world. They also check that the dalritec command
 * reports, bonks and resets forms under permission rules. The helpers read the client's open
 * screen and the chat list each player keeps.
 */
package com.dalritec.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalritec.network.ChooseFormPayload;
import com.dalritec.toon.ToonInjuryService;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.Game;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class PlayerFormTest {
	/** Clicks the open screen's widget whose label reads so, as a player's mouse would. */
	static void click(Game game, String label) {
		// Scans the open screen's children in order and clicks the first widget whose label
		// matches exactly; clicking one pixel inside its top-left corner with button 0, the left
		// button, lands on the widget whatever its size.
		for (var child : game.minecraft.screen.children()) {
			if (child instanceof AbstractWidget widget && widget.getMessage().getString().equals(label)) {
				game.minecraft.screen.mouseClicked(widget.getX() + 1, widget.getY() + 1, 0);
				return;
			}
		}
		// Reaching here means no widget matched, so the test fails and names the screen it
		// searched.
		throw new AssertionError("No " + label + " on " + game.minecraft.screen.getTitle().getString());
	}

	static String last(java.util.List<Component> lines) {
		// Gives null instead of throwing on an empty list, so an assertEquals against an expected
		// message fails with a clear mismatch when nothing was sent.
		return lines.isEmpty() ? null : lines.get(lines.size() - 1).getString();
	}

	@Test
	void aNewPlayerChoosesItsFormOnTheChooser() {
		Game game = new Game();
		ServerPlayer player = game.login("Dev", true);
		// The client's own copy starts at UNSELECTED; one tick later the chooser screen is
		// showing.
		assertEquals(PlayerForm.UNSELECTED, game.minecraft.player.getData(ModAttachments.PLAYER_FORM));
		game.tick();
		assertEquals("Choose Your Form", game.minecraft.screen.getTitle().getString());
		// The form and the chat reply are checked with no tick in between, so the click reaches
		// the server at once.
		click(game, "Be Toon");
		assertEquals(PlayerForm.TOON, player.getData(ModAttachments.PLAYER_FORM));
		assertEquals("You are now a Toon", last(player.chatMessages));
		// A further tick is needed before the client closes the screen and its own copy reports a
		// toon.
		game.tick();
		assertNull(game.minecraft.screen);
		assertTrue(PlayerFormService.isToon(game.minecraft.player));

		// A second choice, and an id that is no form, are refused without a reply.
		PacketDistributor.sendToServer(new ChooseFormPayload(PlayerForm.HUMAN.networkId()));
		PacketDistributor.sendToServer(new ChooseFormPayload(PlayerForm.UNSELECTED.networkId()));
		assertEquals(PlayerForm.TOON, player.getData(ModAttachments.PLAYER_FORM));
		// Only the one confirmation from the first choice is in chat.
		assertEquals(1, player.chatMessages.size());

		// The form outlives death and a save and load of the world.
		ServerPlayer respawned = game.respawn(player);
		assertEquals(PlayerForm.TOON, respawned.getData(ModAttachments.PLAYER_FORM));
		// A second Game is built from the first one's saved data, and logging in under the same
		// name gets the stored form back.
		Game reloaded = new Game(game.save());
		ServerPlayer back = reloaded.login("Dev", true);
		assertEquals(PlayerForm.TOON, back.getData(ModAttachments.PLAYER_FORM));
		reloaded.tick();
		// The returning player already has a form, so a tick does not open the chooser.
		assertNull(reloaded.minecraft.screen);
	}

	@Test
	void theChooserWaitsForTheServerAndCanLeaveTheWorld() {
		Game game = new Game();
		ServerPlayer player = game.login("Dev", true);
		game.tick();
		// With no server to answer, the choice stays pending: both buttons go inactive.
		net.neoforged.neoforge.network.PacketDistributor.serverPlayerOfClient = () -> null;
		click(game, "Be Human");
		var widgets = game.minecraft.screen.children();
		// The first two children are taken to be the two form buttons; after one click both are
		// inactive, so no second choice can be sent while the first is pending.
		assertFalse(((AbstractWidget) widgets.get(0)).active);
		assertFalse(((AbstractWidget) widgets.get(1)).active);
		assertEquals(PlayerForm.UNSELECTED, player.getData(ModAttachments.PLAYER_FORM));
		// Leave stays usable while the choice is pending and disconnects: the client is back on
		// the title screen with no local player.
		click(game, "Leave");
		assertTrue(game.minecraft.screen instanceof TitleScreen);
		assertNull(game.minecraft.player);
	}

	@Test
	void theDalritecCommand() throws CommandSyntaxException {
		Game game = new Game();
		ServerPlayer dev = game.login("Dev", true);
		ServerPlayer guest = game.login("Guest", false);
		var commands = game.server.commands;
		// The command runs through Dev's own source, so the reply lands in Dev's chat list.
		game.chat(dev, "/dalritec form");
		assertEquals("Your form: Unselected", last(dev.chatMessages));
		// Run from the server's own source, which is no player, the form subcommand throws instead
		// of replying.
		assertThrows(CommandSyntaxException.class, () -> commands.execute("dalritec form", new CommandSourceStack(game.server)));

		// A return of 0 means the bonk was refused, because Dev has not chosen a form yet and so
		// is no toon.
		assertEquals(0, commands.execute("dalritec bonk", new CommandSourceStack(dev)));
		assertEquals("Only a living toon who is not a spectator or already dazed can be bonked", last(dev.chatMessages));
		PlayerFormService.choose(dev, PlayerForm.TOON.networkId());
		// Once Dev is a toon, the same command returns 1, shows its line on the action bar rather
		// than in chat, and leaves Dev dazed.
		assertEquals(1, commands.execute("dalritec bonk", new CommandSourceStack(dev)));
		assertEquals("Bonk! You are flattened", last(dev.actionBarMessages));
		assertTrue(ToonInjuryService.isDazed(dev));
		// A second bonk while dazed is refused with the same message, which names that case too.
		dev.chatMessages.clear();
		assertEquals(0, commands.execute("dalritec bonk", new CommandSourceStack(dev)));
		assertTrue(last(dev.chatMessages).contains("already dazed"));

		// Bonk and reset need permission level 2: a guest who is no operator can't run them.
		assertThrows(CommandSyntaxException.class, () -> commands.execute("dalritec bonk", new CommandSourceStack(guest)));
		assertThrows(CommandSyntaxException.class, () -> commands.execute("dalritec reset Dev", new CommandSourceStack(guest)));

		PlayerFormService.choose(guest, PlayerForm.HUMAN.networkId());
		// Run from the server source, reset returns 1, puts Dev back to UNSELECTED and clears the
		// daze, and the same line goes both to Dev and to the server console.
		assertEquals(1, commands.execute("dalritec reset Dev", new CommandSourceStack(game.server)));
		assertEquals(PlayerForm.UNSELECTED, dev.getData(ModAttachments.PLAYER_FORM));
		assertFalse(ToonInjuryService.isDazed(dev));
		assertEquals("Reset the form of Dev", last(dev.chatMessages));
		assertEquals("Reset the form of Dev", last(game.server.console));
		// Back at UNSELECTED, the next tick opens the chooser again on the client.
		game.tick();
		assertEquals("Choose Your Form", game.minecraft.screen.getTitle().getString());
	}
}
