/*
 * Keeps every bag's contents as one server-wide SavedData on the overworld, mapping bag id to page
 * number to a 54-slot container. Pages are created on first access by page(), and each one carries
 * a listener that marks the data dirty on any change. save writes only non-empty pages as
 * Bag/Page/Items entries, and load rebuilds them through page().
 */
package com.dalritec.bag;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

public final class PocketBagStorage extends SavedData {
	private final Map<String, Map<Long, SimpleContainer>> bags = new HashMap<>();

	public static PocketBagStorage get(ServerPlayer player) {
		// The overworld is used for every player and dimension, so all bags share one file.
		return player.getServer().overworld().getDataStorage().computeIfAbsent(
				new SavedData.Factory<>(PocketBagStorage::new, PocketBagStorage::load),
				"dalritec_pocket_bags");
	}

	public SimpleContainer page(String id, long index) {
		// Page numbers below 0 are rejected, and load skips such entries instead of hitting this.
		if (index < 0) throw new IllegalArgumentException("Negative bag page");
		return bags.computeIfAbsent(id, k -> new HashMap<>())
				.computeIfAbsent(index, k -> {
					SimpleContainer page = new SimpleContainer(54);
					page.addListener(c -> setDirty());
					// Creating a page marks the data dirty even though an empty page is skipped on
					// save.
					setDirty();
					return page;
				});
	}

	public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
		ListTag entries = new ListTag();
		for (var bag : bags.entrySet()) {
			for (var page : bag.getValue().entrySet()) {
				// Empty pages are not written, so they disappear after a reload and are recreated
				// empty on demand.
				if (page.getValue().isEmpty()) continue;
				CompoundTag entry = new CompoundTag();
				entry.putString("Bag", bag.getKey());
				entry.putLong("Page", page.getKey());
				NonNullList<ItemStack> items = NonNullList.withSize(54, ItemStack.EMPTY);
				for (int i = 0; i < 54; i++) items.set(i, page.getValue().getItem(i));
				ContainerHelper.saveAllItems(entry, items, registries);
				entries.add(entry);
			}
		}
		tag.put("Pages", entries);
		return tag;
	}

	public static PocketBagStorage load(CompoundTag tag, HolderLookup.Provider registries) {
		PocketBagStorage result = new PocketBagStorage();
		ListTag entries = tag.getList("Pages", Tag.TAG_COMPOUND);
		for (int i = 0; i < entries.size(); i++) {
			CompoundTag entry = entries.getCompound(i);
			if (entry.getLong("Page") < 0) continue;
			SimpleContainer page = result.page(entry.getString("Bag"), entry.getLong("Page"));
			NonNullList<ItemStack> items = NonNullList.withSize(54, ItemStack.EMPTY);
			ContainerHelper.loadAllItems(entry, items, registries);
			for (int slot = 0; slot < 54; slot++) page.setItem(slot, items.get(slot));
		}
		// Rebuilding pages through page() and setItem marked the data dirty, but it matches what
		// was just read, so the flag is cleared.
		result.setDirty(false);
		return result;
	}
}
