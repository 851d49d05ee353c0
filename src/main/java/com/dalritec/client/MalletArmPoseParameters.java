/*
 * Declares two extra HumanoidModel.ArmPose values through NeoForge enum extension proxies, each
 * bound to a MalletAnimationClient transformer.
 */
package com.dalritec.client;

import net.minecraft.client.model.HumanoidModel;
import net.neoforged.fml.common.asm.enumextension.EnumProxy;
import net.neoforged.neoforge.client.IArmPoseTransformer;

/// Enum extension proxies for the mallet's slam and carry arm poses.
public final class MalletArmPoseParameters {
    /**
     * The boolean marks SLAM as two-handed and CARRY as one-handed.
     */
    public static final EnumProxy<HumanoidModel.ArmPose> SLAM = new EnumProxy<>(HumanoidModel.ArmPose.class,
            true, (IArmPoseTransformer) MalletAnimationClient::poseSlamArms);
    public static final EnumProxy<HumanoidModel.ArmPose> CARRY = new EnumProxy<>(HumanoidModel.ArmPose.class,
            false, (IArmPoseTransformer) MalletAnimationClient::poseCarryArm);

    private MalletArmPoseParameters() {
    }
}
