// Stand-in for Minecraft's net.minecraft.world.entity.player.Inventory: 36 main slots (0-8 hotbar), 4 armour, off hand.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * Keeps 41 stacks in one list: main slots 0-35, armour 36-39 and off hand 40. setChanged does
 * nothing here, unlike Minecraft's, which counts changes.
 */
public class Inventory implements Container {
    public static final int SLOT_OFFHAND = 40;
    public final Player player;
    private final NonNullList<ItemStack> items = NonNullList.withSize(41, ItemStack.EMPTY);
    /** The selected hotbar slot, 0-8. */
    public int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    public int getContainerSize() { return items.size(); }
    public ItemStack getItem(int slot) { return items.get(slot); }
    public void setItem(int slot, ItemStack stack) { items.set(slot, stack); }
    public ItemStack removeItemNoUpdate(int slot) { return items.set(slot, ItemStack.EMPTY); }
    public void setChanged() { }
    public void clearContent() { items.clear(); }

    public ItemStack removeItem(int slot, int count) {
        ItemStack stack = items.get(slot);
        return stack.isEmpty() || count <= 0 ? ItemStack.EMPTY : stack.split(count);
    }

    public boolean isEmpty() {
        return items.stream().allMatch(ItemStack::isEmpty);
    }

    public boolean stillValid(Player user) {
        return !player.isRemoved() && user.canInteractWithEntity(player, 4.0D);
    }
}
