// Stand-in for Minecraft's net.minecraft.client.renderer.entity.LivingEntityRenderer: poses its model, draws it, then its layers.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    protected M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    protected LivingEntityRenderer(M model) {
        this.model = model;
    }

    public final boolean addLayer(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    @Override
    public M getModel() {
        return model;
    }

    @Override
    public void render(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        // Only Pre is posted here; NeoForge also posts RenderLivingEvent.Post after the layers.
        if (net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.RenderLivingEvent.Pre<T, M>(entity, partialTick, pose)).isCanceled()) return;
        pose.pushPose();
        // Turn to the body yaw, then into model space: y points down and the feet sit at the origin.
        pose.mulPose(Axis.YP.rotationDegrees(180 - yaw));
        pose.scale(-1, -1, 1);
        pose.translate(0, -1.501F, 0);
        float age = entity.tickCount + partialTick;
        // Limbs swing with time, as far as the entity moves horizontally (full swing at 0.25 blocks a tick).
        Vec3 motion = entity.getDeltaMovement();
        float amount = (float) Math.min(1, Math.sqrt(motion.x * motion.x + motion.z * motion.z) * 4);
        float headYaw = ((entity.getYRot() - yaw) % 360 + 540) % 360 - 180, pitch = entity.getXRot();
        model.setupAnim(entity, age, amount, age, headYaw, pitch);
        if (!entity.isInvisible())
            model.renderToBuffer(pose, buffers.getBuffer(RenderType.entityCutoutNoCull(getTextureLocation(entity))),
                    light, OverlayTexture.NO_OVERLAY, -1);
        for (RenderLayer<T, M> layer : layers)
            layer.render(pose, buffers, light, entity, age, amount, partialTick, age, headYaw, pitch);
        pose.popPose();
    }
}
