/*
 * Tests the cartoon sign and the silly disguise in a human's hand. The sign is written through its
 * client screen and synced to both sides, then drawn held up with text on both faces. The server's
 * edit rules are checked one by one. The disguise is worn by using it, which swaps it with the
 * helmet, and is then drawn as a face. holding() prepares the player, render() draws the client's
 * player into a recording buffer, and drawn() picks the vertices laid down with one block texture.
 */
package com.dalritec.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalritec.client.CartoonSignScreen;
import com.dalritec.network.SignEditPayload;
import com.dalritec.player.PlayerForm;
import com.dalritec.player.PlayerFormService;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.neoforged.fml.loading.Game;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class SignAndDisguiseTest {
	static ServerPlayer holding(Game game, ItemStack stack) {
		ServerPlayer player = game.login("Dev", true);
		PlayerFormService.choose(player, PlayerForm.HUMAN.networkId());
		player.setItemInHand(InteractionHand.MAIN_HAND, stack);
		// One tick lets the stack set on the server reach the client's player, which the render
		// checks read.
		game.tick();
		return player;
	}

	/** Draws the client's player through its renderer, as a frame does. */
	static MultiBufferSource.BufferSource render(Game game) {
		LocalPlayer local = game.minecraft.player;
		var buffers = new MultiBufferSource.BufferSource();
		// The dispatcher picks the renderer for the local player, the same way the wide or slim
		// model is chosen in a frame; 0xF000F0 is the packed light value passed to it.
		game.minecraft.getEntityRenderDispatcher().getRenderer(local).render(local, 0, 0, new PoseStack(), buffers, 0xF000F0);
		return buffers;
	}

	/**
	 * The vertices are keyed by the cutout render type of a vanilla block texture; the result is
	 * null when nothing used that texture.
	 */
	static List<MultiBufferSource.BufferSource.Vertex> drawn(MultiBufferSource.BufferSource buffers, String block) {
		return buffers.vertices.get(RenderType.entityCutoutNoCull(
				ResourceLocation.withDefaultNamespace("textures/block/" + block + ".png")));
	}

	@Test
	void aSignIsWrittenOnItsScreenAndHeldUpWithItsText() {
		Game game = new Game();
		ServerPlayer player = holding(game, new ItemStack(ModItems.CARTOON_SIGN.get()));
		player.useItem(InteractionHand.MAIN_HAND);
		var screen = assertInstanceOf(CartoonSignScreen.class, game.minecraft.screen);
		// The sign screen holds one edit box per line, four in all.
		List<EditBox> lines = screen.children().stream().filter(EditBox.class::isInstance).map(EditBox.class::cast).toList();
		assertEquals(4, lines.size());
		for (int i : new int[] {0, 2}) {
			screen.mouseClicked(lines.get(i).getX() + 1, lines.get(i).getY() + 1, 0);
			for (char c : (i == 0 ? "HELLO" : "WORLD").toCharArray()) screen.charTyped(c, 0);
		}
		for (var child : screen.children())
			if (child instanceof AbstractWidget w && w.getMessage().getString().equals("Save"))
				screen.mouseClicked(w.getX() + 1, w.getY() + 1, 0);
		assertNull(game.minecraft.screen);
		// Four lines joined by "\n" keep their empty lines: "HELLO", "", "WORLD", "" gives
		// "HELLO\n\nWORLD\n".
		assertEquals("HELLO\n\nWORLD\n", player.getMainHandItem().get(ModItemData.SIGN_TEXT));
		// The client's copy of the stack matches the server's, so the edit was synced back.
		assertEquals("HELLO\n\nWORLD\n", game.minecraft.player.getMainHandItem().get(ModItemData.SIGN_TEXT));

		// Held up in the right arm: post, board, and the text on both faces.
		var buffers = render(game);
		PlayerRenderer renderer = (PlayerRenderer) game.minecraft.getEntityRenderDispatcher().getRenderer(game.minecraft.player);
		// The right arm is raised straight forward at minus half pi to hold the sign up.
		assertEquals(-Mth.HALF_PI, renderer.getModel().rightArm.xRot);
		// 24 vertices is one box of 6 faces with 4 corners each, for the post and for the board.
		assertEquals(24, drawn(buffers, "stripped_dark_oak_log").size());
		assertEquals(24, drawn(buffers, "white_concrete").size());
		// Empty lines are not drawn, and the two lines appear twice, once for each face.
		assertEquals(List.of("HELLO", "WORLD", "HELLO", "WORLD"), buffers.text());
		var glyphs = buffers.vertices.get(RenderType.text(net.minecraft.client.gui.Font.ATLAS));
		assertTrue(glyphs.stream().allMatch(v -> v.color == 0xFF111111));
		float frontZ = glyphs.getFirst().z, backZ = glyphs.getLast().z;
		// The first and last glyphs lie on opposite faces, more than 0.06 apart in z.
		assertTrue(Math.abs(frontZ - backZ) > 0.06F, frontZ + " " + backZ);
	}

	@Test
	void signEditsAreRefusedOutsideTheRules() {
		Game game = new Game();
		ServerPlayer player = holding(game, new ItemStack(ModItems.CARTOON_SIGN.get()));
		player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.STICK));
		// The accepted text has a first line of 24 characters and exactly four lines.
		String ok = "A".repeat(24) + "\nB\nC\nD";
		assertTrue(CartoonSignItem.edit(player, 0, ok));
		assertEquals(ok, game.minecraft.player.getMainHandItem().get(ModItemData.SIGN_TEXT));
		// Each rejected text breaks one rule: 101 characters in all, a 25-character line, a fifth
		// line after a trailing newline, a tab, a delete character, or the section sign.
		for (String bad : List.of("A".repeat(101), "A".repeat(25), "A\nB\nC\nD\n", "tab\there", "del\u007f", "\u00a7cred"))
			assertFalse(CartoonSignItem.edit(player, 0, bad), bad);
		// Hand 1 is the off hand holding a stick, while 2 and -1 are out of range.
		assertFalse(CartoonSignItem.edit(player, 1, "stick"));
		assertFalse(CartoonSignItem.edit(player, 2, "hand"));
		assertFalse(CartoonSignItem.edit(player, -1, "hand"));
		player.setGameMode(GameType.SPECTATOR);
		assertFalse(CartoonSignItem.edit(player, 0, "spectator"));
		// The spectator's refused edit leaves the earlier text in place.
		assertEquals(ok, player.getMainHandItem().get(ModItemData.SIGN_TEXT));
		// The client opens no editor for a hand without a sign or out of range.
		PacketDistributor.sendToPlayer(player, new SignEditPayload(1, ""));
		PacketDistributor.sendToPlayer(player, new SignEditPayload(2, ""));
		assertNull(game.minecraft.screen);
	}

	@Test
	void theDisguiseGoesOnTheHeadAndDrawsAFace() {
		Game game = new Game();
		ServerPlayer player = holding(game, new ItemStack(ModItems.SILLY_DISGUISE.get()));
		player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.OAK_LOG));
		// While an oak log is worn, no white concrete is drawn, so the face below comes only from
		// the disguise.
		assertTrue(drawn(render(game), "white_concrete") == null);
		player.useItem(InteractionHand.MAIN_HAND);
		assertTrue(player.getItemBySlot(EquipmentSlot.HEAD).is(ModItems.SILLY_DISGUISE.get()));
		// Using the disguise swaps it with the worn log, which ends up in the hand.
		assertTrue(player.getMainHandItem().is(Items.OAK_LOG));
		game.tick();
		var face = drawn(render(game), "white_concrete");
		// Two glasses frames and lenses, a nose and two moustache halves, in front of the face at head height.
		for (int color : new int[] {0xFF171717, 0xFFE8EFF4, 0xFFF5AA79, 0xFF302018})
			assertEquals(color == 0xFFF5AA79 ? 24 : 48, face.stream().filter(v -> v.color == color).count());
		// The counts above are 24 vertices per box, so one nose box and two boxes for each other
		// colour; every vertex sits in front of the face (z above 0.2) and at head height (y
		// between 1.5 and 2.0).
		assertTrue(face.stream().allMatch(v -> v.z > 0.2F && v.y > 1.5F && v.y < 2.0F));
	}
}
