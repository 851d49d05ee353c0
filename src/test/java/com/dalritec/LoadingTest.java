/*
 * Starts a Game as the loader does and checks in one pass what the mod adds. It counts the mod's
 * registry entries and payloads, then checks its creative-tab items in order, its command and key
 * names, the screen built for the bag menu, the mallet arm poses, the disguise face on every
 * player skin model, and the gravity mixin. Each count filters on the "dalritec" namespace, so
 * entries of the game or other mods never change it.
 */
package com.dalritec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalritec.bag.InfiniteBagMenu;
import com.dalritec.bag.ModMenus;
import com.dalritec.client.InfiniteBagScreen;
import com.dalritec.client.MalletArmPoseParameters;
import com.dalritec.item.ModItems;
import com.dalritec.player.ModAttachments;
import com.dalritec.player.PlayerForm;
import com.dalritec.toon.ToonRunState;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.Game;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.vertex.PoseStack;

class LoadingTest {
	/**
	 * Streams every key of the registry and keeps only those whose namespace is exactly
	 * "dalritec".
	 */
	private static long ours(Registry<?> registry) {
		return registry.keySet().stream().filter(id -> id.getNamespace().equals("dalritec")).count();
	}

	@Test
	void loadsTheModAsTheGameDoes() {
		Game game = new Game();
		// These are exact counts, so registering one more item, sound or attachment makes the
		// matching line fail until its number is raised.
		assertEquals(4, ours(BuiltInRegistries.ITEM));
		assertEquals(1, ours(BuiltInRegistries.MENU));
		assertEquals(2, ours(BuiltInRegistries.DATA_COMPONENT_TYPE));
		assertEquals(21, ours(NeoForgeRegistries.ATTACHMENT_TYPES));
		assertEquals(11, ours(BuiltInRegistries.SOUND_EVENT));
		assertEquals(5, PayloadRegistrar.REGISTERED.keySet().stream().filter(id -> id.getNamespace().equals("dalritec")).count());

		// Tabs are compared as ordered lists of items, so the order in which the mod adds its
		// items to a tab matters, while stack sizes do not.
		assertEquals(List.of(ModItems.GIANT_MALLET.get()), items(game.loader.tabs.get(CreativeModeTabs.COMBAT)));
		assertEquals(List.of(ModItems.GIANT_MALLET.get(), ModItems.CARTOON_SIGN.get(), ModItems.SILLY_DISGUISE.get(),
				ModItems.INFINITE_BAG.get()), items(game.loader.tabs.get(CreativeModeTabs.TOOLS_AND_UTILITIES)));

		// Only the direct children of the "dalritec" literal are compared, as an exact set of
		// names.
		var dalritec = game.server.commands.getRoot().getChild("dalritec");
		assertEquals(Set.of("form", "bonk", "reset"),
				dalritec.getChildren().stream().map(node -> node.getName()).collect(Collectors.toSet()));
		// containsAll lets other mappings exist; the next check adds that the run key is also in
		// the global KeyMapping table.
		assertTrue(game.loader.keyMappings.getKeyMappings().stream().map(key -> key.name).collect(Collectors.toSet())
				.containsAll(Set.of("key.dalritec.eye_pop", "key.dalritec.heart", "key.dalritec.cartoon_run")));
		assertTrue(KeyMapping.ALL.containsKey("key.dalritec.cartoon_run"));

		var player = game.login("Dev", true);
		// The factory registered for the bag menu type is called directly with a fresh menu of
		// container id 1; the raw cast is needed because its generic types are not known here.
		var screen = game.loader.menuScreens.getScreens().get(ModMenus.BAG.get());
		@SuppressWarnings({"unchecked", "rawtypes"})
		Object bagScreen = ((net.minecraft.client.gui.screens.MenuScreens.ScreenConstructor) screen).create(
				new InfiniteBagMenu(1, game.minecraft.player.getInventory()), game.minecraft.player.getInventory(),
				Component.literal("Bag"));
		assertInstanceOf(InfiniteBagScreen.class, bagScreen);

		HumanoidModel.ArmPose slam = MalletArmPoseParameters.SLAM.getValue();
		assertTrue(slam.isTwoHanded());
		assertTrue(!MalletArmPoseParameters.CARRY.getValue().isTwoHanded());

		// The disguise's face is drawn by the mod's layer on the wide and slim player renderers alike.
		for (PlayerSkin.Model model : PlayerSkin.Model.values()) {
			// The helmet is set again for each skin model, so every renderer sees the disguise on
			// the head.
			game.minecraft.player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(ModItems.SILLY_DISGUISE.get()));
			PlayerRenderer renderer = (PlayerRenderer) game.loader.renderers.getSkinMap().get(model);
			var buffers = new MultiBufferSource.BufferSource();
			renderer.render(game.minecraft.player, 0, 0, new PoseStack(), buffers, 0xF000F0);
			// The model name is the failure message, so a failing run names the wide or slim
			// renderer that lacked the face.
			assertTrue(buffers.vertices.keySet().stream().anyMatch(type -> type.toString().contains("white_concrete")), model.name());
		}

		// The common mixins are applied: a toon hovering in a run has no gravity, a human has.
		assertEquals(0.08, player.getGravity(), 1e-9);
		// Both the TOON form and a run state in the HOVER phase are set before gravity is read;
		// the expected 0.0 is exact.
		player.setData(ModAttachments.PLAYER_FORM, PlayerForm.TOON);
		player.setData(ModAttachments.TOON_RUN, new ToonRunState(ToonRunState.Phase.HOVER, 0, Vec3.ZERO, Vec3.ZERO, 1));
		assertEquals(0.0, player.getGravity());
	}

	/**
	 * Stacks are mapped to their items as Objects so List.equals can compare them with List.of of
	 * the registered items.
	 */
	private static List<Object> items(List<ItemStack> stacks) {
		return stacks.stream().map(stack -> (Object) stack.getItem()).toList();
	}
}
