// Stand-in for Minecraft's net.minecraft.world.inventory.InventoryMenu: the player's own menu. Without the crafting
// grid, menu slot i is inventory slot i (0-8 hotbar, 9-35 main, 36-39 armour, 40 off hand).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory) {
        super(null, 0);
        // Slots follow inventory order here, unlike Minecraft's menu, which lists crafting slots
        // first and the hotbar from 36.
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            int x = i < 36 ? 8 + i % 9 * 18 : i < 40 ? 8 : 77;
            int y = i < 9 ? 142 : i < 36 ? 84 + (i / 9 - 1) * 18 : i < 40 ? 62 - (i - 36) * 18 : 62;
            addSlot(new Slot(inventory, i, x, y));
        }
    }

    public boolean stillValid(Player player) { return true; }

    /** Hotbar to main inventory, main inventory to hotbar, armour and off hand to either. */
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        boolean moved = index < 9 ? moveItemStackTo(stack, 9, 36, false)
                : index < 36 ? moveItemStackTo(stack, 0, 9, false) : moveItemStackTo(stack, 0, 36, false);
        if (!moved) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        return copy;
    }
}
