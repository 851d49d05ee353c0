// Stand-in for NeoForge's net.neoforged.neoforge.client.model.BakedModelWrapper: a baked model delegating everything to the model it wraps, for subclasses to override parts of.
package net.neoforged.neoforge.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemDisplayContext;

/**
 * Forwards only three methods; NeoForge's wrapper also forwards the rest, such as ambient
 * occlusion, particle icon and transforms.
 */
public abstract class BakedModelWrapper<T extends BakedModel> implements BakedModel {
    protected final T originalModel;

    public BakedModelWrapper(T originalModel) {
        this.originalModel = originalModel;
    }

    @Override
    public ItemOverrides getOverrides() {
        return originalModel.getOverrides();
    }

    @Override
    public java.util.List<net.minecraft.client.renderer.block.model.BakedQuad> getQuads(net.minecraft.world.level.block.state.BlockState state,
            net.minecraft.core.Direction side, net.minecraft.util.RandomSource random) {
        return originalModel.getQuads(state, side, random);
    }

    @Override
    public BakedModel applyTransform(ItemDisplayContext context, PoseStack poseStack, boolean leftHand) {
        return originalModel.applyTransform(context, poseStack, leftHand);
    }
}
