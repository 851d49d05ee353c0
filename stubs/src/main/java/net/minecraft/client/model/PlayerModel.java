// Stand-in for Minecraft's net.minecraft.client.model.PlayerModel: the humanoid with the skin's outer layer (sleeves, pants, jacket).
package net.minecraft.client.model;

import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;

/**
 * Unlike Minecraft's PlayerModel, which takes a baked root part, this stub builds its own 64x64
 * boxes from the slim flag. It has no cloak or ear parts.
 */
public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    public final ModelPart leftSleeve, rightSleeve, leftPants, rightPants, jacket;
    private final boolean slim;

    public PlayerModel(boolean slim) {
        super(root(slim));
        this.slim = slim;
        leftSleeve = root.getChild("left_sleeve");
        rightSleeve = root.getChild("right_sleeve");
        leftPants = root.getChild("left_pants");
        rightPants = root.getChild("right_pants");
        jacket = root.getChild("jacket");
    }

    // Boxes on a 64x64 skin; slim arms are 3 pixels wide instead of 4 and sit half a pixel lower.
    private static ModelPart root(boolean slim) {
        int arm = slim ? 3 : 4;
        float armY = slim ? 2.5F : 2;
        Map<String, ModelPart> parts = new LinkedHashMap<>();
        parts.put("head", part(0, 0, -4, -8, -4, 8, 8, 8, 0, 0, 0));
        parts.put("hat", part(32, 0, -4, -8, -4, 8, 8, 8, 0.5F, 0, 0));
        parts.put("body", part(16, 16, -4, 0, -2, 8, 12, 4, 0, 0, 0));
        parts.put("jacket", part(16, 32, -4, 0, -2, 8, 12, 4, 0.25F, 0, 0));
        parts.put("right_arm", part(40, 16, 1 - arm, -2, -2, arm, 12, 4, 0, -5, armY));
        parts.put("right_sleeve", part(40, 32, 1 - arm, -2, -2, arm, 12, 4, 0.25F, -5, armY));
        parts.put("left_arm", part(32, 48, -1, -2, -2, arm, 12, 4, 0, 5, armY));
        parts.put("left_sleeve", part(48, 48, -1, -2, -2, arm, 12, 4, 0.25F, 5, armY));
        parts.put("right_leg", part(0, 16, -2, 0, -2, 4, 12, 4, 0, -1.9F, 12));
        parts.put("right_pants", part(0, 32, -2, 0, -2, 4, 12, 4, 0.25F, -1.9F, 12));
        parts.put("left_leg", part(16, 48, -2, 0, -2, 4, 12, 4, 0, 1.9F, 12));
        parts.put("left_pants", part(0, 48, -2, 0, -2, 4, 12, 4, 0.25F, 1.9F, 12));
        return new ModelPart(List.of(), parts);
    }

    private static ModelPart part(int u, int v, float x, float y, float z, float w, float h, float d, float grow,
            float pivotX, float pivotY) {
        ModelPart part = new ModelPart(List.of(new ModelPart.Cube(u, v, x, y, z, w, h, d, grow, grow, grow, false,
                64, 64, EnumSet.allOf(Direction.class))), Map.of());
        part.x = pivotX;
        part.y = pivotY;
        return part;
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
            float headPitch) {
        super.setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        leftSleeve.copyFrom(leftArm);
        rightSleeve.copyFrom(rightArm);
        leftPants.copyFrom(leftLeg);
        rightPants.copyFrom(rightLeg);
        jacket.copyFrom(body);
    }

    public void translateToHand(HumanoidArm arm, PoseStack pose) {
        // Slim arms are a pixel narrower, so their hand sits half a pixel further in.
        if (slim)
            pose.translate((arm == HumanoidArm.RIGHT ? 0.5F : -0.5F) / 16, 0, 0);
        (arm == HumanoidArm.RIGHT ? rightArm : leftArm).translateAndRotate(pose);
    }
}
