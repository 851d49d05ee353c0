// Stand-in for Minecraft's net.minecraft.client.renderer.GameRenderer: one frame: camera, players, first-person hands, in-block overlay.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderBlockScreenEffectEvent;
import net.neoforged.neoforge.common.NeoForge;

public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    /** The overlays the last frame drew over the view. */
    public final List<RenderBlockScreenEffectEvent.OverlayType> overlaysDrawn = new ArrayList<>();

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Camera getMainCamera() {
        return mainCamera;
    }

    /** Camera on the player; every other player (itself too when detached) drawn at its place from the camera; in first person the hands and the overlay. */
    public void render(float partialTick, boolean detached, MultiBufferSource buffers) {
        LocalPlayer player = minecraft.player;
        overlaysDrawn.clear();
        mainCamera.setup(minecraft.level, player, detached, false, partialTick);
        for (AbstractClientPlayer other : minecraft.level.players()) {
            if (other == player && !detached) continue;
            PoseStack pose = new PoseStack();
            Vec3 at = new Vec3(Mth.lerp(partialTick, other.xo, other.getX()), Mth.lerp(partialTick, other.yo, other.getY()),
                    Mth.lerp(partialTick, other.zo, other.getZ())).subtract(mainCamera.getPosition());
            pose.translate(at.x, at.y, at.z);
            // Every player gets full light (0xF000F0) in this stub, unlike Minecraft, which reads
            // the light at the entity's position.
            minecraft.getEntityRenderDispatcher().getRenderer(other).render(other, other.getYRot(), partialTick, pose, buffers, 0xF000F0);
        }
        if (detached) return;
        new ItemInHandRenderer().renderHandsWithItems(partialTick, new PoseStack(), buffers, player, 0xF000F0);
        // The block overlay shows when one of eight points around the eyes is in a full block.
        for (int i = 0; i < 8; i++) {
            double width = player.getBoundingBox().maxX - player.getBoundingBox().minX;
            BlockPos pos = BlockPos.containing(player.getX() + ((i & 1) - 0.5D) * width * 0.8D,
                    player.getEyeY() + ((i >> 1 & 1) - 0.5D) * 0.1D, player.getZ() + ((i >> 2 & 1) - 0.5D) * width * 0.8D);
            if (!minecraft.level.getBlockState(pos).isCollisionShapeFullBlock(minecraft.level, pos)) continue;
            if (!NeoForge.EVENT_BUS.post(new RenderBlockScreenEffectEvent(player, RenderBlockScreenEffectEvent.OverlayType.BLOCK)).isCanceled())
                overlaysDrawn.add(RenderBlockScreenEffectEvent.OverlayType.BLOCK);
            break;
        }
    }
}
