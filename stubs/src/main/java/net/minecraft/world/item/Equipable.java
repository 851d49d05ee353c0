// Stand-in for Minecraft's net.minecraft.world.item.Equipable: an item worn in an equipment slot.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public interface Equipable {
    EquipmentSlot getEquipmentSlot();

    /** Puts the held stack into the slot and the slot's stack into the hand (creative players keep the held one). */
    default InteractionResultHolder<ItemStack> swapWithEquipmentSlot(Item item, Level level, Player player, InteractionHand hand) {
        EquipmentSlot slot = getEquipmentSlot();
        ItemStack held = player.getItemInHand(hand);
        ItemStack worn = player.getItemBySlot(slot);
        // A worn item with Curse of Binding still swaps here, unlike Minecraft, which fails.
        if (ItemStack.matches(held, worn)) return InteractionResultHolder.fail(held);
        player.setItemSlot(slot, player.isCreative() ? held.copy() : held);
        if (!player.isCreative() || !worn.isEmpty())
            player.setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, worn);
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide());
    }
}
