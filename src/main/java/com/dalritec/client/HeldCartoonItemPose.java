package com.dalritec.client;

import com.dalritec.item.ModItems;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/// Raises the arm holding a cartoon sign.
public final class HeldCartoonItemPose {
    private HeldCartoonItemPose() {
    }

    /// Raises each arm whose hand holds a cartoon sign. Skipped while asleep.
    public static void pose(final PlayerModel<?> model, final LivingEntity entity) {
        if (entity.isSleeping()) {
            return;
        }
        // The main and off hands are mapped to the right and left arms through the main arm, so a
        // left-handed player raises the correct arm.
        final boolean rightMain = entity.getMainArm() == HumanoidArm.RIGHT;
        final ItemStack rightHand = rightMain ? entity.getMainHandItem() : entity.getOffhandItem();
        final ItemStack leftHand = rightMain ? entity.getOffhandItem() : entity.getMainHandItem();
        if (rightHand.is(ModItems.CARTOON_SIGN.get())) {
            signArm(model.rightArm, model.rightSleeve);
        }
        if (leftHand.is(ModItems.CARTOON_SIGN.get())) {
            signArm(model.leftArm, model.leftSleeve);
        }
    }

    /// Lifts one arm straight out in front of the body and matches its sleeve.
    public static void signArm(final ModelPart arm, final ModelPart sleeve) {
        // An xRot of -HALF_PI points the arm straight forward. yRot and zRot are zeroed to remove
        // any sway or swing from the normal animation.
        arm.xRot = -Mth.HALF_PI;
        arm.zRot = 0.0F;
        arm.yRot = 0.0F;
        // The sleeve has to copy the arm after the rotation has been set, or it stays in the old
        // pose.
        sleeve.copyFrom(arm);
    }

}
