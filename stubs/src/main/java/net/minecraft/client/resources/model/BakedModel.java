// Stand-in for Minecraft's net.minecraft.client.resources.model.BakedModel: a baked item model with overrides (NeoForge's applyTransform included).
package net.minecraft.client.resources.model;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.world.item.ItemDisplayContext;

public interface BakedModel {
    ItemOverrides getOverrides();

    // NeoForge's display transform hook; the stand-in's models carry no display transforms, so the pose stays as it is.
    default BakedModel applyTransform(ItemDisplayContext context, PoseStack pose, boolean leftHand) {
        return this;
    }
}
