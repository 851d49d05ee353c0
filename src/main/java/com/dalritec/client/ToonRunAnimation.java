/*
 * Poses the player model for the cartoon run and draws a band around running players. pose bends
 * the legs, arms and body during windup and the run, and while running it also hides the legs
 * after saving their visibility. afterPlayer runs once the player has been rendered: it restores
 * that visibility and then draws the band. Both methods share VISIBLE_LEGS, so each hide in pose
 * must be followed by afterPlayer for the same model, or the legs stay hidden.
 */
package com.dalritec.client;

import com.dalritec.item.ModItems;
import com.dalritec.toon.ToonRunService;
import com.dalritec.toon.ToonRunState;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;

import org.joml.Matrix4f;

public final class ToonRunAnimation {
    /**
     * Saved visibility of rightLeg, leftLeg, rightPants and leftPants, in that order, keyed by
     * model identity; the order must match the parts array in afterPlayer.
     */
    private static final Map<PlayerModel<?>, boolean[]> VISIBLE_LEGS = new IdentityHashMap<>();
    private ToonRunAnimation() {}

    public static void pose(PlayerModel<?> model, LivingEntity living, float partialTick) {
        // Returns early unless the player has an active run that is in windup or running; && binds
        // tighter than ||, so a phase other than windup only passes while running.
        if (!(living instanceof Player player) || !ToonRunService.isActive(player)
                || ToonRunService.state(player).phase() != ToonRunState.Phase.WINDUP && !ToonRunService.isRunning(player)) return;
        boolean running = ToonRunService.isRunning(player);
        float speed = running ? 3.2F : 2.4F;
        // Worked example: running with partialTick 0.5 gives sin(1.6) × 1.25 ≈ 1.25 rad, forward
        // on the right leg and the same amount back on the left.
        float swing = Mth.sin(partialTick * speed) * 1.25F;
        model.rightLeg.xRot = swing;
        model.leftLeg.xRot = -swing;
        model.body.xRot = running ? 0.28F : 0.18F;
        // Takes the body lean off the head so the head does not tip forward with the torso; the
        // hat then copies the result so the overlay follows.
        model.head.xRot -= model.body.xRot;
        model.hat.copyFrom(model.head);
        // Arms are left alone while the main hand holds the giant mallet, keeping whatever pose
        // the model already gave them.
        if (!player.getMainHandItem().is(ModItems.GIANT_MALLET.get())) {
            model.rightArm.xRot = -swing * 0.7F - 0.45F;
            model.leftArm.xRot = swing * 0.7F - 0.45F;
            model.rightSleeve.copyFrom(model.rightArm);
            model.leftSleeve.copyFrom(model.leftArm);
        }
        // Overlay layers copy their base parts only after those are set, or they would lag behind
        // the new angles.
        model.rightPants.copyFrom(model.rightLeg);
        model.leftPants.copyFrom(model.leftLeg);
        model.jacket.copyFrom(model.body);
        if (running) {
            // The flags are stored before the legs are hidden, so afterPlayer puts back the exact
            // earlier values rather than just true.
            VISIBLE_LEGS.put(model, new boolean[] {model.rightLeg.visible, model.leftLeg.visible, model.rightPants.visible, model.leftPants.visible});
            model.rightLeg.visible = model.leftLeg.visible = model.rightPants.visible = model.leftPants.visible = false;
        }
    }

    public static void afterPlayer(RenderPlayerEvent.Post event) {
        PlayerModel<AbstractClientPlayer> model = event.getRenderer().getModel();
        // remove rather than get, so a saved entry is used once and a later frame without a run
        // finds nothing to restore.
        boolean[] saved = VISIBLE_LEGS.remove(model);
        if (saved != null) {
            ModelPart[] parts = {model.rightLeg, model.leftLeg, model.rightPants, model.leftPants};
            for (int i = 0; i < parts.length; i++) parts[i].visible = saved[i];
        }
        Player player = event.getEntity();
        // The band is drawn only for running, visible players; windup gets the pose but no band.
        if (!ToonRunService.isRunning(player) || player.isInvisible()) return;
        PoseStack pose = event.getPoseStack();
        pose.pushPose();
        // Lifts the band 0.33 blocks at normal scale, turns it about Y to face the run direction,
        // then scales it with the player.
        pose.translate(0.0D, 0.33D * player.getScale(), 0.0D);
        Vec3 direction = ToonRunService.state(player).direction();
        pose.mulPose(Axis.YP.rotation((float) Math.atan2(-direction.z, direction.x)));
        pose.scale(player.getScale(), player.getScale(), player.getScale());
        VertexConsumer buffer = event.getMultiBufferSource().getBuffer(RenderType.debugQuads());
        float time = player.tickCount + event.getPartialTick();
        // The 48 quads trace x = 0.48 sin a, y = 0.2 sin 2a, a figure-eight in the band's plane.
        // The half-thickness r is 0.045 ± 0.014 and gray is 220 ± 30 (190 to 250), both moving as
        // a wave over time. Example at i = 0: x0 = y0 = 0 and r = 0.045 + 0.014 sin(−0.8 × time).
        for (int i = 0; i < 48; i++) {
            float a0 = i * (float) Math.PI * 2.0F / 48.0F;
            float a1 = (i + 1) * (float) Math.PI * 2.0F / 48.0F;
            float x0 = Mth.sin(a0) * 0.48F, y0 = Mth.sin(a0 * 2.0F) * 0.2F;
            float x1 = Mth.sin(a1) * 0.48F, y1 = Mth.sin(a1 * 2.0F) * 0.2F;
            float r = 0.045F + 0.014F * Mth.sin(a0 * 3.0F - time * 0.8F);
            int gray = (int)(220.0F + 30.0F * Mth.sin(a0 * 3.0F - time * 0.8F));
            Matrix4f mat = pose.last().pose();
            buffer.addVertex(mat, x0, y0 - r, 0).setColor(gray, gray, gray, 245);
            buffer.addVertex(mat, x1, y1 - r, 0).setColor(gray, gray, gray, 245);
            buffer.addVertex(mat, x1, y1 + r, 0).setColor(gray, gray, gray, 245);
            buffer.addVertex(mat, x0, y0 + r, 0).setColor(gray, gray, gray, 245);
        }
        // Matches the push above, so the translate, rotation and scale do not leak into later
        // rendering.
        pose.popPose();
    }
}
