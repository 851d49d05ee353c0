// Stand-in for Minecraft's net.minecraft.world.SimpleContainer: a plain list of stacks that notifies listeners on change.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final NonNullList<ItemStack> items;
    private final List<ContainerListener> listeners = new ArrayList<>();

    public SimpleContainer(int size) {
        items = NonNullList.withSize(size, ItemStack.EMPTY);
    }

    public void addListener(ContainerListener listener) { listeners.add(listener); }

    public int getContainerSize() { return items.size(); }

    public boolean isEmpty() {
        for (ItemStack stack : items) if (!stack.isEmpty()) return false;
        return true;
    }

    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY;
    }

    public ItemStack removeItem(int slot, int amount) {
        ItemStack stack = getItem(slot);
        if (stack.isEmpty() || amount <= 0) return ItemStack.EMPTY;
        ItemStack taken = stack.split(amount);
        setChanged();
        return taken;
    }

    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = getItem(slot);
        if (stack.isEmpty()) return ItemStack.EMPTY;
        items.set(slot, ItemStack.EMPTY);
        return stack;
    }

    public void setItem(int slot, ItemStack stack) {
        // Stores the stack at its full count, unlike Minecraft's SimpleContainer, which caps it at
        // the container's maximum stack size.
        items.set(slot, stack);
        setChanged();
    }

    public void setChanged() {
        for (ContainerListener listener : List.copyOf(listeners)) listener.containerChanged(this);
    }

    public boolean stillValid(Player player) { return true; }

    public void clearContent() {
        items.clear();
        setChanged();
    }
}
