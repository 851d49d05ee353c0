/*
 * Squashes dazed players while they render and draws spinning stars over them. A lowest-priority
 * Pre listener computes the injury animation frame, records it on a per-PoseStack deque, pushes a
 * pose and applies the frame's shift and scale. A highest-priority Post listener pops that frame
 * and pose, then draws three camera-facing stars. The pose push is undone only when a Post arrives
 * for the same player on the same PoseStack. register() installs both listeners.
 */
package com.dalritec.client;

import com.dalritec.player.ModAttachments;
import com.dalritec.toon.ToonInjuryAnimation;
import com.dalritec.toon.ToonInjuryService;
import com.dalritec.toon.ToonInjuryState;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayDeque;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class ToonInjuryRenderer {
    /**
     * Holds what Pre computed so Post reuses the same state, age and shape for the stars.
     */
    private record RenderFrame(AbstractClientPlayer player, ToonInjuryState state, float age,
                              ToonInjuryAnimation.Frame shape) {
    }

    // Frames pushed before a player renders, popped again after, per pose stack
    private static final Map<PoseStack, ArrayDeque<RenderFrame>> FRAMES = new IdentityHashMap<>();

    private ToonInjuryRenderer() {
    }

    public static void register() {
        // LOWEST for Pre and HIGHEST for Post keep this squash innermost, applied after and
        // removed before other listeners' transforms.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, ToonInjuryRenderer::beforeLiving);
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, ToonInjuryRenderer::afterPlayer);
    }

    private static void beforeLiving(
            RenderLivingEvent.Pre<LivingEntity, EntityModel<LivingEntity>> event) {
        // All three must hold: a client player, dazed by ToonInjuryService, carrying the injury
        // visual attachment.
        if (!(event.getEntity() instanceof AbstractClientPlayer player)
                || !ToonInjuryService.isDazed(player)
                        || !player.hasData(ModAttachments.INJURY_VISUAL)) {
            return;
        }
        ToonInjuryState state = player.getData(ModAttachments.INJURY_VISUAL);
        float age = state.age(player.level().getGameTime(), event.getPartialTick());
        ToonInjuryAnimation.Frame frame = ToonInjuryAnimation.frame(state.kind(), age);
        // Outside ages 0 to 120 or with kind NONE nothing is pushed, so the matching Post finds no
        // frame for this player and leaves the pose alone.
        if (state.kind() == ToonInjuryState.Kind.NONE || age < 0.0F || age >= 120.0F) {
            return;
        }
        PoseStack poses = event.getPoseStack();
        // The frame is recorded before pushPose; afterPlayer pops both, keeping the deque and the
        // pose stack in step.
        FRAMES.computeIfAbsent(poses, ignored -> new ArrayDeque<>()).push(new RenderFrame(player, state, age, frame));
        poses.pushPose();
        poses.translate(frame.shiftX(), 0.0F, frame.shiftZ());
        // The shift comes before the scale, so it is in unscaled block units.
        poses.scale(frame.x(), frame.y(), frame.z());
    }

    private static void afterPlayer(RenderPlayerEvent.Post event) {
        ArrayDeque<RenderFrame> frames = FRAMES.get(event.getPoseStack());
        // The peek check makes a Post for a player whose Pre pushed nothing leave another player's
        // frame in place.
        if (frames == null || frames.isEmpty() || frames.peek().player != event.getEntity()) {
            return;
        }
        RenderFrame frame = frames.pop();
        // Emptied deques are removed so the map keeps no entry for pose stacks with nothing
        // pending.
        if (frames.isEmpty()) {
            FRAMES.remove(event.getPoseStack());
        }
        // Popped before the stars are drawn, so they use unsquashed space; frame.shape is passed
        // on to place them.
        event.getPoseStack().popPose();
        // An invisible player still gets the pose popped but no stars.
        if (frame.player.isInvisible()) {
            return;
        }
        drawStars(event, frame);
    }

    private static void drawStars(RenderPlayerEvent.Post event, RenderFrame frame) {
        // Star fading uses starsAge, a separate age from the squash shape.
        float alpha = ToonInjuryAnimation.frame(frame.state.kind(),
                frame.state.starsAge(frame.player.level().getGameTime(), event.getPartialTick())).starsAlpha();
        if (alpha <= 0.0F) {
            return;
        }
        PoseStack poses = event.getPoseStack();
        VertexConsumer vertices = event.getMultiBufferSource().getBuffer(RenderType.debugQuads());
        // Ticks since the injury started plus the partial tick, driving both the star placement
        // and the spin.
        float timeAlive = frame.player.level().getGameTime() - frame.state.startedAt()
                + event.getPartialTick();
        for (int i = 0; i < 3; i++) {
            // Star index i and a radius of 1.8 times the player's scale go to ToonInjuryAnimation.
            Vector3f star = ToonInjuryAnimation.star(frame.state.kind(), frame.shape, timeAlive, i,
                    1.8F * frame.player.getScale());
            poses.pushPose();
            poses.translate(star.x, star.y, star.z);
            // The camera orientation turns each star to face the viewer; it then spins 3° per
            // tick, each star offset by 24°.
            poses.mulPose(Minecraft.getInstance().getEntityRenderDispatcher().cameraOrientation());
            poses.mulPose(Axis.ZP.rotationDegrees(timeAlive * 3.0F + i * 24));
            star(poses.last().pose(), vertices, 0.145F, alpha);
            poses.popPose();
        }
    }

    private static void star(Matrix4f pose, VertexConsumer vertices, float radius, float alpha) {
        // Alpha from 0–1 to 0–255, truncated.
        int a = (int) (alpha * 255.0F);
        // Five-pointed star as ten degenerate quads around the centre
        for (int point = 0; point < 10; point++) {
            // Ten 36° wedges starting straight up; even wedges run from an outer tip to an inner
            // corner at 0.44 × radius and odd wedges the reverse, so tips and corners alternate.
            double a0 = Math.PI / 2 + point * Math.PI / 5;
            double a1 = Math.PI / 2 + (point + 1) * Math.PI / 5;
            float r0 = point % 2 == 0 ? radius : radius * 0.44F;
            float r1 = point % 2 == 0 ? radius * 0.44F : radius;
            float x0 = (float) Math.cos(a0) * r0;
            float y0 = (float) Math.sin(a0) * r0;
            float x1 = (float) Math.cos(a1) * r1;
            float y1 = (float) Math.sin(a1) * r1;
            // The fourth vertex repeats the third, so each quad draws as a triangle shaded from a
            // pale centre to a deeper rim.
            vertices.addVertex(pose, 0.0F, 0.0F, 0.0F).setColor(255, 248, 120, a);
            vertices.addVertex(pose, x0, y0, 0.0F).setColor(255, 186, 20, a);
            vertices.addVertex(pose, x1, y1, 0.0F).setColor(255, 208, 35, a);
            vertices.addVertex(pose, x1, y1, 0.0F).setColor(255, 208, 35, a);
        }
    }
}
