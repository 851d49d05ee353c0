/*
 * Client side of cartoon sign editing. open reacts to a SignEditPayload by opening
 * CartoonSignScreen for the named hand. extensions gives the CARTOON_SIGN item a custom renderer
 * that is created the first time it is requested and then reused.
 */
package com.dalritec.client;

import com.dalritec.item.ModItems;
import com.dalritec.network.SignEditPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.InteractionHand;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class CartoonSignClient {
    public static void open(SignEditPayload request, IPayloadContext context) {
        var mc = Minecraft.getInstance();
        // The request is dropped if there is no player, if the hand index is not 0 or 1, or if
        // that hand no longer holds a cartoon sign. The range check also keeps the
        // InteractionHand.values() index in bounds.
        if (
            mc.player == null ||
            request.hand() < 0 ||
            request.hand() > 1 ||
            !mc.player
                .getItemInHand(InteractionHand.values()[request.hand()])
                .is(ModItems.CARTOON_SIGN.get())
        ) return;
        mc.setScreen(new CartoonSignScreen(request.hand(), request.text()));
    }

    public static void extensions(RegisterClientExtensionsEvent event) {
        event.registerItem(
            new IClientItemExtensions() {
                private BlockEntityWithoutLevelRenderer renderer;

                public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                    if (renderer == null) renderer = new CartoonSignRenderer();
                    return renderer;
                }
            },
            ModItems.CARTOON_SIGN.get()
        );
    }
}
