/*
 * Chest-style menu with 6×9 bag slots over a paged, unbounded bag, followed by the player's 27
 * main slots and 9 hotbar slots. On the server the bag slots read through PageContainer, which
 * looks up storage.page(bagId, page) on every call, so a page change moves all 54 slots to new
 * contents without rebuilding them. On the client, storage and bagId are null, a plain 54-slot
 * container holds the synced items, and page() rebuilds the page number from four 16-bit data
 * slots. clickMenuButton moves the page and rebroadcasts it. The player slot holding the bag that
 * opened the menu is locked, and the menu stays valid only while that bag is still in the
 * inventory.
 */
package com.dalritec.bag;

import com.dalritec.item.ModItemData;
import com.dalritec.item.ModItems;
import com.dalritec.player.PlayerFormService;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class InfiniteBagMenu extends AbstractContainerMenu {
	private final PocketBagStorage storage;
	private final String bagId;
	/**
	 * Current page on the server; starts at 0, and clickMenuButton keeps it within
	 * 0..Long.MAX_VALUE.
	 */
	private long page;
	/**
	 * Client-side copy of the page number, received as four 16-bit pieces, low piece at index 0.
	 */
	private final int[] pageChunks = new int[4];
	private final Container visible;

	public InfiniteBagMenu(int id, Inventory inventory) {
		this(id, inventory, null, null);
	}
	public InfiniteBagMenu(int id, Inventory inventory, PocketBagStorage storage, String bagId) {
		super(ModMenus.BAG.get(), id);
		this.storage = storage;
		this.bagId = bagId;
		// Storage is null when the menu is built by the two-argument constructor, which the
		// registered MenuType factory uses.
		this.visible = storage == null ? new SimpleContainer(54) : new PageContainer();
		// Bag slots take menu indices 0–53, with container slot row*9+col.
		for (int row = 0; row < 6; row++) for (int col = 0; col < 9; col++)
			addSlot(new Slot(visible, row * 9 + col, 8 + col * 18, 18 + row * 18));
		// Player main-inventory slots 9–35 become menu slots 54–80, and the hotbar (0–8) becomes
		// 81–89.
		for (int row = 0; row < 3; row++) for (int col = 0; col < 9; col++)
			addPlayerSlot(inventory, 9 + row * 9 + col, 8 + col * 18, 139 + row * 18);
		for (int col = 0; col < 9; col++) addPlayerSlot(inventory, col, 8 + col * 18, 197);
		// The 64-bit page number is synced to the client as four 16-bit data slots.
		for (int part = 0; part < 4; part++) {
			int shift = part * 16;
			// Loop variables are copied into locals because the anonymous DataSlot captures them.
			int index = part;
			addDataSlot(new DataSlot() {
				// Example: page 0x0001000200030004 sends 0x0004 in part 0 and 0x0001 in part 3.
				// The mask in set restores the range 0..0xffff if a value arrives sign-extended.
				public int get() { return (int) (page >>> shift) & 0xffff; }
				public void set(int value) { pageChunks[index] = value & 0xffff; }
			});
		}
	}

	private final class PageContainer implements Container {
		/**
		 * Resolved on every call so that reads and writes always hit the page that is current at
		 * that moment; the storage creates the page if it is missing.
		 */
		private SimpleContainer current() { return storage.page(bagId, page); }

		public int getContainerSize() { return 54; }

		public boolean isEmpty() { return current().isEmpty(); }

		public ItemStack getItem(int slot) { return current().getItem(slot); }

		public ItemStack removeItem(int slot, int amount) { return current().removeItem(slot, amount); }

		public ItemStack removeItemNoUpdate(int slot) {
			ItemStack item = current().removeItemNoUpdate(slot);
			// SimpleContainer.removeItemNoUpdate does not fire change listeners, so the storage is
			// marked dirty here explicitly.
			storage.setDirty();
			return item;
		}

		public void setItem(int slot, ItemStack item) { current().setItem(slot, item); }

		public void setChanged() {
			current().setChanged();
			storage.setDirty();
		}

		public boolean stillValid(Player p) { return InfiniteBagMenu.this.stillValid(p); }

		public void clearContent() {
			current().clearContent();
			storage.setDirty();
		}
	}

	/**
	 * The slot refuses both pickup and placement while it holds the open bag, so the bag cannot be
	 * moved out or swapped away while its menu is open.
	 */
	private void addPlayerSlot(Inventory inv, int index, int x, int y) {
		addSlot(new Slot(inv, index, x, y) {
			@Override
			public boolean mayPickup(Player player) {
				return !isOpenBag(getItem()) && super.mayPickup(player);
			}

			@Override
			public boolean mayPlace(ItemStack stack) {
				return !isOpenBag(getItem()) && super.mayPlace(stack);
			}
		});
	}

	private boolean isOpenBag(ItemStack stack) {
		// Always false on the client because bagId is null there, so the client applies no bag
		// locks and leaves them to the server.
		return bagId != null && stack.is(ModItems.INFINITE_BAG.get()) && bagId.equals(
				stack.get(ModItemData.BAG_ID));
	}

	public long page() {
		if (storage != null) return page;
		// Client side: rebuild the page number from the synced chunks.
		long n = 0;
		// Example: chunks [5,0,0,0] give 5, and [0,1,0,0] give 65536.
		for (int i = 0; i < 4; i++) n |= (long) pageChunks[i] << (i * 16);
		return n;
	}

	public boolean stillValid(Player player) {
		// Checked on both sides. On the client it is the only test, because the client has no
		// storage.
		if (!PlayerFormService.isToon(player) || !player.isAlive() || player.isSpectator())
			return false;
		if (storage == null) return true;
		// Scans every inventory index, not just the hotbar, so the menu closes once the bag leaves
		// the inventory by any route.
		for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
			if (isOpenBag(player.getInventory().getItem(i))) return true;
		}
		return false;
	}

	public boolean clickMenuButton(Player player, int action) {
		// Action 0 pages back and action 1 pages forward. The page cannot change while a stack is
		// on the cursor.
		if (storage == null || !stillValid(player) || !getCarried().isEmpty() || action < 0 || action > 1)
			return false;
		// Bounds stop a negative page, which storage.page would reject with an exception, and an
		// overflow past Long.MAX_VALUE.
		if (action == 0 && page == 0 || action == 1 && page == Long.MAX_VALUE) return false;
		page += action == 0 ? -1 : 1;
		// Resends every slot and the four page data slots, so the client sees the new page's items
		// and number at once.
		broadcastFullState();
		return true;
	}

	@Override
	public void clicked(int slot, int button, ClickType type, Player p) {
		if (!stillValid(p)) return;
		// Indices from 54 up are player slots, and a click on the one holding the open bag is
		// ignored.
		if (slot >= 54 && slot < slots.size() && isOpenBag(slots.get(slot).getItem())) return;
		// A number-key swap would move the bag out of its hotbar slot (button 0–8) even when
		// another slot was clicked, so it is blocked.
		if (type == ClickType.SWAP && button >= 0 && button < 9 && isOpenBag(
				p.getInventory().getItem(button))) return;
		if (type == ClickType.SWAP && button == Inventory.SLOT_OFFHAND && isOpenBag(p.getOffhandItem())) return;
		super.clicked(slot, button, type, p);
	}

	public ItemStack quickMoveStack(Player player, int index) {
		if (!stillValid(player) || index < 0 || index >= slots.size())
			return ItemStack.EMPTY;
		Slot slot = slots.get(index);
		if (!slot.hasItem() || !slot.mayPickup(player)) return ItemStack.EMPTY;
		ItemStack item = slot.getItem();
		ItemStack copy = item.copy();
		// Bag items go to the player slots starting from the end (hotbar first); player items fill
		// the bag page from slot 0. An empty return tells the caller that nothing moved.
		if (index < 54 ? !moveItemStackTo(item, 54, slots.size(), true)
				: !moveItemStackTo(item, 0, 54, false)) return ItemStack.EMPTY;
		if (item.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
		else slot.setChanged();
		return copy;
	}
}
