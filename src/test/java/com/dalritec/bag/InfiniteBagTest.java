package com.dalritec.bag;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalritec.client.InfiniteBagScreen;
import com.dalritec.item.ModItemData;
import com.dalritec.item.ModItems;
import com.dalritec.player.PlayerForm;
import com.dalritec.player.PlayerFormService;
import com.dalritec.sound.ModSounds;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.neoforged.fml.loading.Game;

import org.junit.jupiter.api.Test;

class InfiniteBagTest {
	/**
	 * The bag goes in hotbar slot 0, the default selected slot, so a main-hand use opens it. The
	 * tick lets the client see the form and the item.
	 */
	static ServerPlayer toonWithBag(Game game) {
		ServerPlayer dev = game.login("Dev", true);
		PlayerFormService.choose(dev, PlayerForm.TOON.networkId());
		dev.getInventory().setItem(0, new ItemStack(ModItems.INFINITE_BAG.get()));
		game.tick();
		return dev;
	}

	/** Uses the held bag and returns the client's bag menu shown on the screen. */
	static InfiniteBagMenu open(Game game, ServerPlayer player, InteractionHand hand) {
		// Opening must report CONSUME. The cast fails if the use opened any other screen.
		assertEquals(InteractionResult.CONSUME, player.useItem(hand));
		return ((InfiniteBagScreen) game.minecraft.screen).getMenu();
	}

	/** Presses the bag screen's button with that label. */
	static void press(Game game, String label, int times) {
		// Clicks one pixel inside each widget whose label matches, with mouse button 0. A label
		// that matches nothing clicks nothing, so a renamed button only shows up in later
		// assertions.
		for (var child : game.minecraft.screen.children())
			if (child instanceof AbstractWidget w && w.getMessage().getString().equals(label))
				for (int i = 0; i < times; i++) game.minecraft.screen.mouseClicked(w.getX() + 1, w.getY() + 1, 0);
	}

	/**
	 * Menu slots 0 to 53 are the bag page, 54 to 80 the inventory rows (inventory 9 is 54), and 81
	 * to 89 the hotbar (hotbar 0 is 81, hotbar 8 is 89): 90 in all.
	 */
	static ItemStack shown(InfiniteBagMenu menu, int slot) {
		return menu.slots.get(slot).getItem();
	}

	@Test
	void aToonKeepsPagesOfItemsInItsBagAcrossASaveAndLoad() {
		Game game = new Game();
		ServerPlayer dev = toonWithBag(game);
		Inventory inv = dev.getInventory();
		inv.setItem(9, new ItemStack(Items.OAK_LOG, 20));
		ItemStack inner = new ItemStack(ModItems.INFINITE_BAG.get());
		// A fixed id on the inner bag shows that a bag stored inside another keeps its own id
		// through saving.
		inner.set(ModItemData.BAG_ID, "inner");
		inv.setItem(10, inner);

		InfiniteBagMenu menu = open(game, dev, InteractionHand.MAIN_HAND);
		// Read after the first use, which is when the held bag carries its id.
		String id = inv.getItem(0).get(ModItemData.BAG_ID);
		assertEquals("Bottomless Pocket Bag", game.minecraft.screen.getTitle().getString());
		assertSame(ModSounds.BAG_POP.get(), dev.level().sounds.getLast().sound());
		assertEquals(90, menu.slots.size());
		assertEquals(20, shown(menu, 54).getCount());

		// Logs onto page 0, slot 0 (inventory slot 9 is menu slot 54); the other bag onto page 1, slot 5.
		game.clickSlot(54, 0, ClickType.PICKUP);
		game.clickSlot(0, 0, ClickType.PICKUP);
		assertTrue(shown(menu, 0).is(Items.OAK_LOG) && shown(menu, 54).isEmpty());
		press(game, ">", 1);
		assertEquals(1, menu.page());
		assertTrue(shown(menu, 0).isEmpty());
		game.clickSlot(55, 0, ClickType.PICKUP);
		game.clickSlot(5, 0, ClickType.PICKUP);
		press(game, "<", 1);
		assertEquals(20, shown(menu, 0).getCount());
		assertTrue(shown(menu, 5).isEmpty());

		// A second use of the same bag keeps its id.
		game.tick();
		open(game, dev, InteractionHand.MAIN_HAND);
		assertEquals(id, inv.getItem(0).get(ModItemData.BAG_ID));

		Game reloaded = new Game(game.save());
		PocketBagStorage storage = PocketBagStorage.get(reloaded.login("Dev", true));
		// Loading does not mark the storage dirty. Reading pages afterwards must not either.
		assertFalse(storage.isDirty());
		ItemStack logs = storage.page(id, 0).getItem(0), bag = storage.page(id, 1).getItem(5);
		assertTrue(logs.is(Items.OAK_LOG) && logs.getCount() == 20);
		assertTrue(bag.is(ModItems.INFINITE_BAG.get()));
		assertEquals("inner", bag.get(ModItemData.BAG_ID));
		assertFalse(storage.isDirty());
	}

	@Test
	void pagesAreKeptPerBagAndPageWithinTheirBounds() {
		Game game = new Game();
		ServerPlayer dev = toonWithBag(game);
		Inventory inv = dev.getInventory();
		inv.setItem(9, new ItemStack(Items.STICK, 7));
		InfiniteBagMenu menu = open(game, dev, InteractionHand.MAIN_HAND);
		String id = inv.getItem(0).get(ModItemData.BAG_ID);

		// Page 0 is the lowest; previous there does nothing.
		press(game, "<", 1);
		assertEquals(0, menu.page());
		// While an item is on the cursor the page does not change.
		game.clickSlot(54, 0, ClickType.PICKUP);
		press(game, ">", 1);
		assertEquals(0, menu.page());
		assertTrue(dev.containerMenu.getCarried().is(Items.STICK));
		// Items on page 0 are not on page 1; page 65537 is synced as the 16-bit pieces 1, 1, 0, 0 and read back whole.
		game.clickSlot(3, 0, ClickType.PICKUP);
		press(game, ">", 1);
		assertTrue(shown(menu, 3).isEmpty());
		// Each press is one round trip. Page 1 plus 65536 presses is 65537 = 65536 + 1, past the
		// 16-bit range.
		press(game, ">", 65536);
		assertEquals(65537, menu.page());
		assertTrue(shown(menu, 3).isEmpty());

		// Another bag has its own id and its pages start empty.
		inv.setItem(1, new ItemStack(ModItems.INFINITE_BAG.get()));
		// Selecting hotbar 1 makes the main-hand use open the new bag, not the first.
		inv.selected = 1;
		menu = open(game, dev, InteractionHand.MAIN_HAND);
		assertNotEquals(id, inv.getItem(1).get(ModItemData.BAG_ID));
		assertTrue(shown(menu, 3).isEmpty());

		// Only pages holding items are written; negative pages are refused, and skipped when loading.
		PocketBagStorage storage = PocketBagStorage.get(dev);
		CompoundTag saved = storage.save(new CompoundTag(), Game.REGISTRIES);
		// List type 10 is the NBT compound tag. Only page 0 of the first bag, holding the sticks
		// in slot 3, has items.
		assertEquals(1, saved.getList("Pages", 10).size());
		assertThrows(IllegalArgumentException.class, () -> storage.page(id, -1));
		// Rewrites the one saved page number to -4, so loading meets a negative page.
		saved.getList("Pages", 10).getCompound(0).putLong("Page", -4);
		PocketBagStorage loaded = PocketBagStorage.load(saved, Game.REGISTRIES);
		assertEquals(0, loaded.save(new CompoundTag(), Game.REGISTRIES).getList("Pages", 10).size());
	}

	@Test
	void theOpenBagStaysPutAndTheMenuClosesWhenItIsNoLongerValid() {
		Game game = new Game();
		ServerPlayer dev = toonWithBag(game);
		Inventory inv = dev.getInventory();
		inv.setItem(9, new ItemStack(Items.OAK_PLANKS, 10));
		InfiniteBagMenu menu = open(game, dev, InteractionHand.MAIN_HAND);

		// Shift-click: into the bag's first slot, and back to the player's last free slot (hotbar 8).
		game.clickSlot(54, 0, ClickType.QUICK_MOVE);
		assertEquals(10, shown(menu, 0).getCount());
		game.clickSlot(0, 0, ClickType.QUICK_MOVE);
		assertEquals(10, inv.getItem(8).getCount());
		// Puts the planks back into bag slot 0. The off-hand part below expects 10 there.
		game.clickSlot(89, 0, ClickType.QUICK_MOVE);

		// The open bag (hotbar 0, menu slot 81) cannot be taken, shift-clicked, replaced or swapped by key.
		ItemStack bag = inv.getItem(0);
		game.clickSlot(81, 0, ClickType.PICKUP);
		game.clickSlot(81, 0, ClickType.QUICK_MOVE);
		game.clickSlot(81, 0, ClickType.SWAP);
		// SWAP with button 0 is the hotbar 1 key, aimed at bag slot 0, which would swap with the
		// open bag in hotbar 0.
		game.clickSlot(0, 0, ClickType.SWAP);
		assertSame(bag, inv.getItem(0));
		assertTrue(dev.containerMenu.getCarried().isEmpty());
		// Takes the planks out of the bag. Clicking them onto the open bag must leave both where
		// they are.
		game.clickSlot(0, 0, ClickType.PICKUP);
		game.clickSlot(81, 0, ClickType.PICKUP);
		assertSame(bag, inv.getItem(0));
		assertTrue(dev.containerMenu.getCarried().is(Items.OAK_PLANKS));
		game.clickSlot(0, 0, ClickType.PICKUP);

		// Opened from the off hand, the off-hand key cannot swap it either.
		inv.setItem(Inventory.SLOT_OFFHAND, inv.removeItemNoUpdate(0));
		menu = open(game, dev, InteractionHand.OFF_HAND);
		// SWAP button 40 is the off-hand key.
		game.clickSlot(0, 40, ClickType.SWAP);
		assertSame(bag, inv.getItem(Inventory.SLOT_OFFHAND));
		assertEquals(10, shown(menu, 0).getCount());

		// The menu closes on both sides when the bag leaves, or the player turns spectator or stops being a toon.
		inv.removeItemNoUpdate(Inventory.SLOT_OFFHAND);
		game.tick();
		assertNull(game.minecraft.screen);
		assertSame(dev.inventoryMenu, dev.containerMenu);
		inv.setItem(0, bag);
		open(game, dev, InteractionHand.MAIN_HAND);
		dev.setGameMode(GameType.SPECTATOR);
		game.tick();
		assertNull(game.minecraft.screen);
		assertEquals(InteractionResult.FAIL, dev.useItem(InteractionHand.MAIN_HAND));
		dev.setGameMode(GameType.SURVIVAL);
		open(game, dev, InteractionHand.MAIN_HAND);
		game.chat(dev, "/dalritec reset Dev");
		game.tick();
		assertFalse(game.minecraft.screen instanceof InfiniteBagScreen);
		assertSame(dev.inventoryMenu, dev.containerMenu);
		// Once reset, the player is no longer a toon. Using the bag fails and opens no menu.
		assertEquals(InteractionResult.FAIL, dev.useItem(InteractionHand.MAIN_HAND));
		assertSame(dev.inventoryMenu, dev.containerMenu);
	}
}
