// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderer: draws one kind of entity.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    public abstract ResourceLocation getTextureLocation(T entity);

    /**
     * This is abstract here, unlike the game's render, whose body draws the name tag.
     */
    public abstract void render(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers,
            int light);
}
