/*
 * Reposes the player model every frame, after vanilla setupAnim has set its angles. The toon run
 * pose and the held item pose are applied first. For 100 game ticks after a toon player's reaction
 * eyes timestamp, the head and hat are hidden. Last, a stiff player's limbs, body and head get a
 * fast jitter; any other player has the roll angles zeroed. After each change the overlay parts
 * are copied from their base parts so they stay aligned.
 */
package com.dalritec.mixin;

import com.dalritec.client.HeldCartoonItemPose;
import com.dalritec.client.ToonRunAnimation;
import com.dalritec.player.PlayerFormService;
import com.dalritec.toon.ToonReactionService;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PlayerModel.class)
public abstract class CartoonRunModelMixin {
    /**
     * TAIL means the vanilla angles are already set, and every write here overrides them.
     */
    @Inject(method = "setupAnim(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V", at = @At("TAIL"))
    private void dalritec$cartoonRun(LivingEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, CallbackInfo ci) {
        ToonRunAnimation.pose((PlayerModel<?>) (Object) this, entity, ageInTicks);
        PlayerModel<?> model = (PlayerModel<?>) (Object) this;
        HeldCartoonItemPose.pose(model, entity);
        // Example: eyesAt 1000 and game time 1099 gives 99 < 100, so the head is hidden; at 1100
        // it shows again. A negative eyesAt never hides it.
        boolean startled = entity instanceof Player player
                && PlayerFormService.isToon(player)
                && ToonReactionService.state(player).eyesAt() >= 0L
                && player.level().getGameTime() - ToonReactionService.state(player).eyesAt() < 100L;
        // Assigned on every frame, false included, so the head becomes visible again once the
        // window ends.
        model.head.skipDraw = startled;
        model.hat.skipDraw = startled;
        if (entity instanceof Player player && ToonReactionService.stiff(player)) {
            // sin(ageInTicks * 9) repeats about every 0.7 ticks, so the wobble is faster than one
            // tick; amplitudes are in radians.
            float wave = (float) Math.sin(ageInTicks * 9.0F);
            model.rightArm.xRot = wave * 0.06F;
            model.leftArm.xRot = wave * 0.06F;
            model.rightLeg.xRot = -wave * 0.035F;
            model.leftLeg.xRot = -wave * 0.035F;
            // Arms carry a fixed 0.08 rad outward splay plus the wave, with opposite signs for the
            // right and left arm.
            model.rightArm.zRot = -0.08F + wave * 0.08F;
            model.leftArm.zRot = 0.08F + wave * 0.08F;
            model.rightLeg.zRot = wave * 0.035F;
            model.leftLeg.zRot = wave * 0.035F;
            model.body.xRot = 0.0F;
            model.body.zRot = wave * 0.035F;
            model.head.zRot = wave * 0.065F;
            // Overlays must copy the final base angles, or the sleeves and pants would stay at the
            // vanilla pose.
            model.rightSleeve.copyFrom(model.rightArm);
            model.leftSleeve.copyFrom(model.leftArm);
            model.rightPants.copyFrom(model.rightLeg);
            model.leftPants.copyFrom(model.leftLeg);
            model.jacket.copyFrom(model.body);
            model.hat.copyFrom(model.head);
            // Returning here skips the reset below, which would otherwise zero the rolls just set.
            return;
        }
        // Not stiff: clear the roll and resync the overlay parts.
        model.body.zRot = 0.0F;
        model.head.zRot = 0.0F;
        model.rightLeg.zRot = 0.0F;
        model.leftLeg.zRot = 0.0F;
        model.jacket.copyFrom(model.body);
        model.hat.copyFrom(model.head);
        model.rightPants.copyFrom(model.rightLeg);
        model.leftPants.copyFrom(model.leftLeg);
    }
}
