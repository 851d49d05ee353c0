// Stand-in for Minecraft's net.minecraft.client.model.HumanoidModel: head, body, arms and legs with a simple walk pose.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.fml.common.asm.enumextension.IExtensibleEnum;
import net.neoforged.neoforge.client.IArmPoseTransformer;

/**
 * Unlike Minecraft's model, this stub poses only the head, the walk swing and the attack swing. It
 * never reads swimAmount or ageInTicks, and crouching tilts the body alone, without moving the
 * head, arms or legs.
 */
public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    private static final float DEGREES = (float) (Math.PI / 180);
    final ModelPart root;
    public final ModelPart head, hat, body, rightArm, leftArm, rightLeg, leftLeg;
    public ArmPose leftArmPose = ArmPose.EMPTY, rightArmPose = ArmPose.EMPTY;
    public boolean crouching;
    public float swimAmount;

    public HumanoidModel(ModelPart root) {
        this.root = root;
        head = root.getChild("head");
        hat = root.getChild("hat");
        body = root.getChild("body");
        rightArm = root.getChild("right_arm");
        leftArm = root.getChild("left_arm");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
            float headPitch) {
        head.xRot = headPitch * DEGREES;
        head.yRot = netHeadYaw * DEGREES;
        head.zRot = 0;
        pose(body, crouching ? 0.5F : 0);
        // Legs swing in opposite phase; each arm swings against the leg on its side.
        float swing = (float) Math.cos(limbSwing * 0.66F) * limbSwingAmount;
        pose(rightLeg, 1.4F * swing);
        pose(leftLeg, -1.4F * swing);
        pose(rightArm, -swing);
        pose(leftArm, swing);
        // attackTime runs 0..1 over an attack; the right arm lifts and comes down with it.
        rightArm.xRot -= (float) Math.sin(attackTime * Math.PI) * 1.2F;
        // Only a NeoForge transformer moves the arms here. Built-in poses such as BOW_AND_ARROW or
        // CROSSBOW_HOLD leave them as set above, where Minecraft raises both arms for them.
        rightArmPose.applyTransform(this, entity, HumanoidArm.RIGHT);
        leftArmPose.applyTransform(this, entity, HumanoidArm.LEFT);
        hat.copyFrom(head);
    }

    private static void pose(ModelPart part, float xRot) {
        part.xRot = xRot;
        part.yRot = 0;
        part.zRot = 0;
    }

    @Override
    public void renderToBuffer(PoseStack pose, VertexConsumer out, int light, int overlay, int color) {
        root.render(pose, out, light, overlay, color);
    }

    public enum ArmPose implements IExtensibleEnum {
        EMPTY(false), ITEM(false), BLOCK(false), BOW_AND_ARROW(true), THROW_SPEAR(false), CROSSBOW_CHARGE(true),
        CROSSBOW_HOLD(true), SPYGLASS(false), TOOT_HORN(false), BRUSH(false);

        private final boolean twoHanded;
        private final IArmPoseTransformer forgeArmPose;

        private ArmPose(boolean twoHanded) {
            this(twoHanded, null);
        }

        // Used by the loader for the constants mods add through enum extension.
        private ArmPose(boolean twoHanded, IArmPoseTransformer forgeArmPose) {
            this.twoHanded = twoHanded;
            this.forgeArmPose = forgeArmPose;
        }

        public boolean isTwoHanded() {
            return twoHanded;
        }

        public void applyTransform(HumanoidModel<?> model, LivingEntity entity, HumanoidArm arm) {
            if (forgeArmPose != null)
                forgeArmPose.applyTransform(model, entity, arm);
        }
    }
}
