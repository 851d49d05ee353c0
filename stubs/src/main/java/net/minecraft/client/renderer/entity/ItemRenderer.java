// Stand-in for Minecraft's net.minecraft.client.renderer.entity.ItemRenderer: resolves an item's baked model and applies its display transform.
package net.minecraft.client.renderer.entity;

import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    private final Map<ModelResourceLocation, BakedModel> models;

    // The baked models by location, e.g. the map ModelEvent.ModifyBakingResult was given.
    public ItemRenderer(Map<ModelResourceLocation, BakedModel> models) {
        this.models = models;
    }

    public void renderStatic(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand,
            PoseStack pose, MultiBufferSource buffers, Level level, int light, int overlay, int seed) {
        if (stack.isEmpty())
            return;
        // The model is found by scanning for an inventory variant that names the stack's item, not
        // through the game's item model shaper, and a stack with no match draws nothing.
        for (Map.Entry<ModelResourceLocation, BakedModel> entry : models.entrySet()) {
            Item item = BuiltInRegistries.ITEM.get(entry.getKey().id());
            if (!entry.getKey().variant().equals("inventory") || item == null || !stack.is(item))
                continue;
            BakedModel model = entry.getValue();
            BakedModel resolved = model.getOverrides().resolve(model, stack,
                    level instanceof ClientLevel client ? client : null, entity, seed);
            pose.pushPose();
            // The display transform picks the model drawn; its quads sit in a 0..1 box centred on the pose, then the item's own renderer.
            BakedModel drawn = (resolved == null ? model : resolved).applyTransform(context, pose, leftHand);
            pose.translate(-0.5F, -0.5F, -0.5F);
            for (BakedQuad quad : drawn.getQuads(null, null, RandomSource.create())) {
                VertexConsumer out = buffers.getBuffer(RenderType.entityCutoutNoCull(quad.texture()));
                for (int i = 0; i < 4; i++) {
                    float x = i / 2, y = (i + 1) / 2 % 2;
                    out.addVertex(pose.last().pose(), x, y, 0.5F).setUv(x, 1 - y).setOverlay(overlay).setLight(light);
                }
            }
            // This runs after the quads whenever a custom renderer exists, whereas the game calls
            // it instead of the quads and only for models marked as custom renderers.
            var custom = net.neoforged.neoforge.client.extensions.common.IClientItemExtensions.of(stack).getCustomRenderer();
            if (custom != null)
                custom.renderByItem(stack, context, pose, buffers, light, overlay);
            pose.popPose();
            return;
        }
    }
}
