// Stand-in for Minecraft's net.minecraft.client.resources.model.BakedModel: a baked item model with overrides (NeoForge's applyTransform included).
package net.minecraft.client.resources.model;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.item.ItemDisplayContext;

public interface BakedModel {
    ItemOverrides getOverrides();

    /**
     * Empty by default here; Minecraft's getQuads has no default.
     */
    default List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random) {
        return List.of();
    }

    // NeoForge's display transform hook; the stand-in's models carry no display transforms, so the pose stays as it is.
    default BakedModel applyTransform(ItemDisplayContext context, PoseStack pose, boolean leftHand) {
        return this;
    }
}
