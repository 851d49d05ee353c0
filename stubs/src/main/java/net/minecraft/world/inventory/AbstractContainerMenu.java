// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractContainerMenu: slots, data slots, the carried stack,
// clicks (pick up/place, shift-move, hotbar swap) and change reports to a synchronizer.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Of Minecraft's click kinds, only pickup, shift-move and hotbar swap are handled here. Throwing,
 * cloning, collect-all and drag-splitting do nothing.
 */
public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private final List<ItemStack> remoteSlots = new ArrayList<>();
    private final List<Integer> remoteData = new ArrayList<>();
    private final MenuType<?> menuType;
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;
    private ItemStack remoteCarried = ItemStack.EMPTY;
    private int stateId;
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() { return menuType; }
    public int getStateId() { return stateId; }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        remoteSlots.add(ItemStack.EMPTY);
        return slot;
    }

    protected DataSlot addDataSlot(DataSlot data) {
        dataSlots.add(data);
        remoteData.add(0);
        return data;
    }

    public abstract boolean stillValid(Player player);
    public abstract ItemStack quickMoveStack(Player player, int index);

    public boolean clickMenuButton(Player player, int id) { return false; }

    public ItemStack getCarried() { return carried; }
    public void setCarried(ItemStack stack) { carried = stack; }

    /** Connects the server menu to its client copy and sends the whole state once. */
    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        broadcastFullState();
    }

    /** Reports the slots, data slots and carried stack that changed since the last report. */
    public void broadcastChanges() { sync(false); }

    /** Reports every slot, data slot and the carried stack. */
    public void broadcastFullState() {
        stateId++;
        sync(true);
    }

    private void sync(boolean all) {
        if (synchronizer == null) return;
        for (int i = 0; i < slots.size(); i++) {
            ItemStack stack = slots.get(i).getItem();
            if (all || !ItemStack.matches(remoteSlots.get(i), stack)) {
                remoteSlots.set(i, stack.copy());
                synchronizer.sendSlotChange(this, i, stack.copy());
            }
        }
        for (int i = 0; i < dataSlots.size(); i++) {
            int value = dataSlots.get(i).get();
            if (all || remoteData.get(i) != value) {
                remoteData.set(i, value);
                synchronizer.sendDataChange(this, i, value);
            }
        }
        if (all || !ItemStack.matches(remoteCarried, carried)) {
            remoteCarried = carried.copy();
            synchronizer.sendCarriedChange(this, carried.copy());
        }
    }

    /** Client side: a slot change from the server. */
    public void setItem(int slot, int stateId, ItemStack stack) {
        slots.get(slot).set(stack);
        this.stateId = stateId;
    }

    /** Client side: a data slot change from the server. */
    public void setData(int index, int value) { dataSlots.get(index).set(value); }

    /** Button 0 is a left click, 1 a right click; for SWAP it is the hotbar slot 0-8 or 40 for the off hand. */
    public void clicked(int slotId, int button, ClickType type, Player player) {
        // A click outside the slots does nothing here. Minecraft instead drops the carried stack
        // when the slot id is -999.
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        switch (type) {
            case PICKUP -> { if (button == 0 || button == 1) pickup(slot, button == 0, player); }
            case QUICK_MOVE -> {
                if (!slot.mayPickup(player)) return;
                ItemStack moved = quickMoveStack(player, slotId);
                while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) moved = quickMoveStack(player, slotId);
            }
            case SWAP -> { if (button >= 0 && button < 9 || button == 40) swap(slot, button, player); }
        }
    }

    private void pickup(Slot slot, boolean all, Player player) {
        ItemStack held = slot.getItem();
        if (held.isEmpty()) {
            if (!carried.isEmpty() && slot.mayPlace(carried)) insert(slot, carried, all ? carried.getCount() : 1);
        } else if (slot.mayPickup(player)) {
            if (carried.isEmpty()) {
                carried = slot.remove(all ? held.getCount() : (held.getCount() + 1) / 2);
            } else if (slot.mayPlace(carried)) {
                if (ItemStack.isSameItemSameComponents(held, carried)) insert(slot, carried, all ? carried.getCount() : 1);
                else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                    slot.setByPlayer(carried);
                    carried = held;
                }
            } else if (ItemStack.isSameItemSameComponents(held, carried)) {
                int room = carried.getMaxStackSize() - carried.getCount();
                if (room > 0) carried.grow(slot.remove(Math.min(room, held.getCount())).getCount());
            }
        }
        if (carried.isEmpty()) carried = ItemStack.EMPTY;
        slot.setChanged();
    }

    /** Moves up to amount of the stack into the slot, as far as the slot's limit allows. */
    private static void insert(Slot slot, ItemStack stack, int amount) {
        ItemStack held = slot.getItem();
        int count = Math.min(Math.min(amount, stack.getCount()), slot.getMaxStackSize(stack) - held.getCount());
        if (count <= 0) return;
        if (held.isEmpty()) slot.setByPlayer(stack.split(count));
        else {
            held.grow(count);
            stack.shrink(count);
            slot.setChanged();
        }
    }

    private void swap(Slot slot, int button, Player player) {
        Container inventory = player.getInventory();
        ItemStack other = inventory.getItem(button);
        ItemStack held = slot.getItem();
        if (other.isEmpty() && held.isEmpty()) return;
        // The inventory slot counts as a menu slot too when this menu shows it.
        Slot otherSlot = null;
        for (Slot s : slots) if (s.container == inventory && s.getContainerSlot() == button) otherSlot = s;
        if (otherSlot == slot) return;
        if (!held.isEmpty() && (!slot.mayPickup(player) || otherSlot != null && !otherSlot.mayPlace(held))) return;
        if (!other.isEmpty() && (!slot.mayPlace(other) || otherSlot != null && !otherSlot.mayPickup(player))) return;
        int max = other.isEmpty() ? Integer.MAX_VALUE : slot.getMaxStackSize(other);
        if (other.getCount() > max) {
            // With the slot occupied and the hotbar stack too big for it, nothing happens.
            // Minecraft would place part of the stack and push the slot's old stack into the
            // inventory, or drop it.
            if (!held.isEmpty()) return;
            slot.setByPlayer(other.split(max));
        } else {
            inventory.setItem(button, held);
            slot.setByPlayer(other);
        }
        inventory.setChanged();
    }

    /** Merges the stack into the slots start..end-1 (first matching stacks, then one empty slot); true if any moved. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int i = reverse ? end - 1 : start; !stack.isEmpty() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                ItemStack held = slot.getItem();
                if (held.isEmpty() || !ItemStack.isSameItemSameComponents(stack, held)) continue;
                int count = Math.min(stack.getCount(), slot.getMaxStackSize(held) - held.getCount());
                if (count > 0) {
                    held.grow(count);
                    stack.shrink(count);
                    slot.setChanged();
                    moved = true;
                }
            }
        }
        if (!stack.isEmpty()) {
            for (int i = reverse ? end - 1 : start; reverse ? i >= start : i < end; i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                if (slot.hasItem() || !slot.mayPlace(stack)) continue;
                slot.setByPlayer(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                return true;
            }
        }
        return moved;
    }

    /** The menu closes: the carried stack goes back into the player's main inventory (what does not fit is lost). */
    public void removed(Player player) {
        // Whatever does not fit into the first 36 slots is discarded. Minecraft drops the leftover
        // instead, and drops the whole stack for a dead or disconnected player.
        if (carried.isEmpty()) return;
        Container inventory = player.getInventory();
        int size = Math.min(36, inventory.getContainerSize());
        for (int pass = 0; pass < 2 && !carried.isEmpty(); pass++) {
            for (int i = 0; i < size && !carried.isEmpty(); i++) {
                ItemStack held = inventory.getItem(i);
                if (pass == 0 ? held.isEmpty() || !ItemStack.isSameItemSameComponents(held, carried) : !held.isEmpty()) continue;
                int count = Math.min(carried.getCount(), Math.min(carried.getMaxStackSize(), inventory.getMaxStackSize()) - held.getCount());
                if (count <= 0) continue;
                if (held.isEmpty()) inventory.setItem(i, carried.split(count));
                else {
                    held.grow(count);
                    carried.shrink(count);
                }
            }
        }
        inventory.setChanged();
        carried = ItemStack.EMPTY;
    }
}
