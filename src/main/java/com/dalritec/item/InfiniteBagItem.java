/*
 * Opens a bag inventory for toon players. On the first server-side use the stack gets a random
 * UUID id. Every use then opens InfiniteBagMenu on the PocketBagStorage entry under that id, so
 * the contents follow the id stored on the item.
 */
package com.dalritec.item;

import com.dalritec.bag.InfiniteBagMenu;
import com.dalritec.bag.PocketBagStorage;
import com.dalritec.player.PlayerFormService;
import com.dalritec.sound.ModSounds;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class InfiniteBagItem extends Item {
    public InfiniteBagItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Non-toons and spectators fail on both sides, so nothing opens.
        if (!PlayerFormService.isToon(player) || player.isSpectator()) return InteractionResultHolder.fail(stack);

        if (player instanceof ServerPlayer server) {
            String bagId = stack.get(ModItemData.BAG_ID);
            // The id is created once and kept on the stack, so later opens find the same storage.
            if (bagId == null) {
                bagId = UUID.randomUUID().toString();
                stack.set(ModItemData.BAG_ID, bagId);
            }
            // Copied into an effectively final local so the lambda can capture it.
            String finalBagId = bagId;
            PocketBagStorage storage = PocketBagStorage.get(server);
            server.openMenu(new SimpleMenuProvider((id, inventory, ignored) -> new InfiniteBagMenu(id,
                    inventory, storage, finalBagId), Component.literal("Bottomless Pocket Bag")));
            // A null player means everyone nearby hears the pop, the user included.
            level.playSound(null, player.blockPosition(), ModSounds.BAG_POP.get(), SoundSource.PLAYERS, 0.8F, 1.0F);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
