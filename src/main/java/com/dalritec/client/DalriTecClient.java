/*
 * Client-only mod entry point. The constructor connects client handlers to the mod bus and the
 * game event bus: the sign packet handler, the sign item renderer, the bag menu screen, injury
 * camera listeners, animation hooks and two handlers defined here. onMovementInput suppresses
 * input for dazed players. onClientTick keeps ChooseFormScreen open until the player's form is
 * selected.
 */
package com.dalritec.client;

import com.dalritec.bag.ModMenus;
import com.dalritec.network.FormNetworking;
import com.dalritec.player.ModAttachments;
import com.dalritec.toon.ToonInjuryService;
import com.dalritec.toon.ToonSquashPhysics;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = "dalritec", dist = Dist.CLIENT)
public final class DalriTecClient {
    public DalriTecClient(IEventBus modBus) {
        ToonRunClient.register(modBus);
        ToonReactionClient.register(modBus);
        FormNetworking.installSignClientHandler(CartoonSignClient::open);
        modBus.addListener(CartoonSignClient::extensions);
        modBus.addListener(
            (RegisterMenuScreensEvent e) -> e.register(ModMenus.BAG.get(), InfiniteBagScreen::new)
        );
        NeoForge.EVENT_BUS.addListener(
            EventPriority.HIGHEST,
            ToonInjuryCamera::hidePancakeHands
        );
        NeoForge.EVENT_BUS.addListener(ToonInjuryCamera::preventFalseBlockOverlay);
        MalletAnimationClient.register(modBus);
        ToonInjuryRenderer.register();
        NeoForge.EVENT_BUS.addListener(DalriTecClient::onClientTick);
        NeoForge.EVENT_BUS.addListener(DalriTecClient::onMovementInput);
    }

    private static void onMovementInput(MovementInputUpdateEvent event) {
        // A dazed player always loses jump and sneak. Walking input is cleared only when canWalk
        // is false.
        if (ToonInjuryService.isDazed(event.getEntity())) {
            var input = event.getInput();
            if (!ToonSquashPhysics.canWalk(event.getEntity())) {
                input.forwardImpulse = 0;
                input.leftImpulse = 0;
                input.right =
                    input.left =
                    input.down =
                    input.up =
                    false;
            }
            input.jumping = false;
            input.shiftKeyDown = false;
        }
    }

    private static void onClientTick(ClientTickEvent.Post event) {
        var minecraft = Minecraft.getInstance();

        // With no player or level, or with a dead player, an open form chooser is closed instead
        // of left on screen.
        if (
            minecraft.player == null ||
            minecraft.level == null ||
            !minecraft.player.isAlive()
        ) {
            if (minecraft.screen instanceof ChooseFormScreen) {
                minecraft.setScreen(null);
            }
            return;
        }

        // Does nothing until the form attachment is present on the client player.
        if (!minecraft.player.hasData(ModAttachments.PLAYER_FORM)) return;

        var form = minecraft.player.getData(ModAttachments.PLAYER_FORM);

        if (form.isSelected()) {
            if (minecraft.screen instanceof ChooseFormScreen) {
                minecraft.setScreen(null);
            }
        } else if (minecraft.screen == null && minecraft.getOverlay() == null) {
            minecraft.setScreen(new ChooseFormScreen(minecraft.player));
        }
    }
}
