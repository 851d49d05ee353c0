/*
 * Lets a player write up to four short lines on a cartoon sign. Using it on the server sends the
 * hand and the current text to that player, and edit checks and stores the text that comes back.
 */
package com.dalritec.item;

import com.dalritec.network.SignEditPayload;

import java.util.Arrays;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

public final class CartoonSignItem extends Item {
    public CartoonSignItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (player instanceof ServerPlayer server) {
            // The hand is sent as its ordinal, 0 for the main hand and 1 for the off hand, which
            // edit maps back; a sign with no text sends "".
            PacketDistributor.sendToPlayer(server, new SignEditPayload(hand.ordinal(),
                    stack.getOrDefault(ModItemData.SIGN_TEXT, "")));
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    public static boolean edit(ServerPlayer player, int hand, String text) {
        // Any failed check returns false and leaves the stack untouched.
        if (hand < 0 || hand > 1 || !player.isAlive() || player.isSpectator()) return false;
        ItemStack stack = player.getItemInHand(InteractionHand.values()[hand]);
        if (!stack.is(ModItems.CARTOON_SIGN.get()) || text.length() > 100) return false;
        // Limit -1 keeps trailing empty lines, so "a\n" counts as two lines. Four full lines take
        // 4 × 24 + 3 newlines = 99 chars, within the 100 total.
        String[] lines = text.split("\n", -1);
        if (lines.length > 4 || Arrays.stream(lines).anyMatch(line -> line.length() > 24
                || line.chars().anyMatch(character -> character < 32 || character == 127 || character == 167))) return false;
        stack.set(ModItemData.SIGN_TEXT, text);
        // Pushes the changed stack to the client.
        player.inventoryMenu.broadcastChanges();
        return true;
    }
}
