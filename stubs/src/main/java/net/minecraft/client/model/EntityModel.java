// Stand-in for Minecraft's net.minecraft.client.model.EntityModel: a model posed from an entity each frame, then drawn.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> {
    public float attackTime;

    public abstract void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
            float netHeadYaw, float headPitch);

    public abstract void renderToBuffer(PoseStack pose, VertexConsumer out, int light, int overlay, int color);
}
