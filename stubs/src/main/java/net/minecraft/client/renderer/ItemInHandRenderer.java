// Stand-in for Minecraft's net.minecraft.client.renderer.ItemInHandRenderer: draws the first-person hands' held items (no bare arm).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.common.NeoForge;

public class ItemInHandRenderer {
    /** Per hand, RenderHandEvent (cancelling it skips the hand), then the held item in its first-person hand. */
    public void renderHandsWithItems(float partialTick, PoseStack pose, MultiBufferSource buffers, LocalPlayer player, int light) {
        for (InteractionHand hand : InteractionHand.values()) {
            if (NeoForge.EVENT_BUS.post(new RenderHandEvent(hand, pose, buffers, light, partialTick)).isCanceled()) continue;
            boolean right = hand == InteractionHand.MAIN_HAND == (player.getMainArm() == HumanoidArm.RIGHT);
            pose.pushPose();
            // Each hand gets a fixed offset, unlike the game, which also lowers the item by its
            // equip progress and moves it with the swing.
            pose.translate(right ? 0.56F : -0.56F, -0.52F, -0.72F);
            Minecraft.getInstance().getItemRenderer().renderStatic(player, player.getItemInHand(hand), right
                    ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND : ItemDisplayContext.FIRST_PERSON_LEFT_HAND, !right, pose, buffers,
                    player.level(), light, OverlayTexture.NO_OVERLAY, player.getId());
            pose.popPose();
        }
    }
}
