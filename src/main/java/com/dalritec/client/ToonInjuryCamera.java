/*
 * Places the camera for a player in an injury state. The interpolated feet position and injury
 * kind give ToonCameraPlacement a pivot, which is clipped against blocks from a point just off the
 * feet. First person looks from that pivot with the camera's own angles. Third person orbits,
 * shortens the orbit until eight corner rays clear blocks, may jump to an open cell near wall
 * injuries, and aims back at the pivot. Two event handlers cancel hand rendering and the in-block
 * overlay based on ToonSquashPhysics checks.
 */
package com.dalritec.client;

import com.dalritec.player.ModAttachments;
import com.dalritec.toon.ToonCameraPlacement;
import com.dalritec.toon.ToonInjuryState;
import com.dalritec.toon.ToonSquashPhysics;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderBlockScreenEffectEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;

/** Camera placement for injured toons, kept clear of blocks. */
public final class ToonInjuryCamera {
    public record View(Vec3 position, float yaw, float pitch) {
    }

    private ToonInjuryCamera() {
    }

    public static View view(Camera camera, BlockGetter level, Player player, boolean thirdPerson, float partialTick) {
        ToonInjuryState.Kind kind = player.getData(ModAttachments.INJURY_VISUAL).kind();
        // Old and current positions are blended by partialTick so the camera does not step once
        // per tick.
        Vec3 feet = new Vec3(Mth.lerp(partialTick, player.xo, player.getX()),
                Mth.lerp(partialTick, player.yo, player.getY()),
                Mth.lerp(partialTick, player.zo, player.getZ()));
        Vec3 desired = ToonCameraPlacement.pivot(feet, player.getEyeHeight(), player.getScale(), kind, thirdPerson);
        // The ray starts 0.12 against the wall direction and 0.02 up from the feet, and stops 0.07
        // short of any hit.
        Vec3 pivot = clip(level, player, feet.add(-kind.wallX() * 0.12, 0.02, -kind.wallZ() * 0.12), desired, 0.07);
        if (!thirdPerson) {
            return new View(pivot, camera.getYRot(), camera.getXRot());
        }
        Vec3 orbit = ToonCameraPlacement.orbit(feet, pivot, new Vec3(camera.getLookVector()),
                player.getScale(), kind);
        // Fraction of the pivot-to-orbit travel kept; it starts at 1 and can only shrink.
        double scale = 1.0;
        Vec3 travel = orbit.subtract(pivot);
        // Clip from each corner of a small box so the camera keeps clear of walls
        for (int corner = 0; corner < 8; corner++) {
            // Bits 0, 1 and 2 of corner choose -0.06 or +0.06 on x, y and z, covering all eight
            // corners of a 0.12 cube.
            Vec3 offset = new Vec3((corner & 1) == 0 ? -0.06 : 0.06, (corner & 2) == 0 ? -0.06 : 0.06,
                    (corner & 4) == 0 ? -0.06 : 0.06);
            Vec3 allowed = clip(level, player, pivot.add(offset), orbit.add(offset), 0.1).subtract(offset);
            // Skipped when the orbit sits on the pivot to avoid dividing by zero, leaving scale at
            // 1.
            if (travel.lengthSqr() > 0) {
                scale = Math.min(scale, allowed.subtract(pivot).length() / travel.length());
            }
        }
        Vec3 position = pivot.add(travel.scale(Math.clamp(scale, 0.0, 1.0)));
        // When a wall injury leaves under 35% of the orbit, fixed spots are tried in order: 3
        // above the feet, 2 away from the wall and 2 up, then two diagonals; the first whose block
        // has no collision shape wins.
        if (kind.isWall() && scale < 0.35) {
            Vec3[] offsets = {new Vec3(0, 3, 0), new Vec3(-kind.wallX() * 2, 2, -kind.wallZ() * 2),
                    new Vec3(2, 2, 2), new Vec3(-2, 2, -2)};
            for (Vec3 offset : offsets) {
                Vec3 openEye = feet.add(offset);
                BlockPos cell = BlockPos.containing(openEye);
                if (level.getBlockState(cell).getCollisionShape(level, cell).isEmpty()) {
                    position = openEye;
                    break;
                }
            }
        }
        Vec3 aim = pivot.subtract(position);
        // Yaw is atan2(-x, z) and pitch is negative atan2 of the rise; an aim of (0, -1, 1) gives
        // yaw 0 and pitch 45, looking down.
        return new View(position, (float) (Math.atan2(-aim.x, aim.z) * 180.0 / Math.PI),
                (float) (-Math.atan2(aim.y, aim.horizontalDistance()) * 180.0 / Math.PI));
    }

    private static Vec3 clip(BlockGetter level, Player player, Vec3 eye, Vec3 desired, double margin) {
        BlockHitResult hit = level.clip(new ClipContext(eye, desired, ClipContext.Block.VISUAL,
                ClipContext.Fluid.NONE, player));
        // A miss returns desired unchanged, so clear paths keep the exact target.
        if (hit.getType() == HitResult.Type.MISS) {
            return desired;
        }
        Vec3 full = desired.subtract(eye);
        // On a hit, the point lies margin short of the hit along the ray, clamped so it never
        // falls behind eye.
        return eye.add(full.normalize().scale(Math.max(0.0, hit.getLocation().distanceTo(eye) - margin)));
    }

    public static void hidePancakeHands(RenderHandEvent event) {
        LocalPlayer player = Minecraft.getInstance().player;
        // Cancels first-person hands whenever canWalk is true for the local player, and does
        // nothing before a player exists.
        if (player != null && ToonSquashPhysics.canWalk(player)) {
            event.setCanceled(true);
        }
    }

    public static void preventFalseBlockOverlay(RenderBlockScreenEffectEvent event) {
        // Only the BLOCK overlay is cancelled, and only while the player is squashed; other
        // overlay types still draw.
        if (event.getOverlayType() == RenderBlockScreenEffectEvent.OverlayType.BLOCK
                && ToonSquashPhysics.isSquashed(event.getPlayer())) {
            event.setCanceled(true);
        }
    }
}
