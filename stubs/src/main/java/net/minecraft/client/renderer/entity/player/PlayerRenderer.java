// Stand-in for Minecraft's net.minecraft.client.renderer.entity.player.PlayerRenderer: draws client players with a wide or slim PlayerModel, arms posed for the held items, and their held items.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.common.NeoForge;

public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    public PlayerRenderer(boolean slim) {
        super(new PlayerModel<>(slim));
        // Only the held-item layer is added, whereas the game also adds armour, cape, elytra and
        // head layers.
        addLayer(new net.minecraft.client.renderer.entity.layers.ItemInHandLayer<>(this));
    }

    @Override
    public ResourceLocation getTextureLocation(AbstractClientPlayer player) {
        return player.getSkin().texture();
    }

    @Override
    public void render(AbstractClientPlayer player, float yaw, float partialTick, PoseStack pose,
            MultiBufferSource buffers, int light) {
        model.crouching = player.isShiftKeyDown();
        HumanoidModel.ArmPose main = armPose(player, InteractionHand.MAIN_HAND), off = armPose(player, InteractionHand.OFF_HAND);
        if (main.isTwoHanded()) off = player.getOffhandItem().isEmpty() ? HumanoidModel.ArmPose.EMPTY : HumanoidModel.ArmPose.ITEM;
        boolean right = player.getMainArm() == HumanoidArm.RIGHT;
        model.rightArmPose = right ? main : off;
        model.leftArmPose = right ? off : main;
        // No cancellable RenderPlayerEvent.Pre is posted first as in the game, so only
        // RenderLivingEvent.Pre can stop the drawing.
        super.render(player, yaw, partialTick, pose, buffers, light);
        NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Post(player, this, partialTick, pose, buffers, light));
    }

    // EMPTY for an empty hand, else the held item's client extension's pose, or ITEM.
    private static HumanoidModel.ArmPose armPose(AbstractClientPlayer player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (stack.isEmpty()) return HumanoidModel.ArmPose.EMPTY;
        HumanoidModel.ArmPose pose = IClientItemExtensions.of(stack).getArmPose(player, hand, stack);
        // There are none of the game's use-animation poses such as bow, block or crossbow.
        return pose != null ? pose : HumanoidModel.ArmPose.ITEM;
    }
}
