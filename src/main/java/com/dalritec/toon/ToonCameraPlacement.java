/*
 * Computes camera points for an injured Toon. pivot picks the point the camera aims at from the
 * feet position and the injury kind. orbit then places the camera 4 blocks times scale back along
 * the look direction from that pivot, pushes it away from a wall and keeps it above the floor.
 */
package com.dalritec.toon;

import net.minecraft.world.phys.Vec3;

/** Places the camera pivot and orbit around an injured Toon. */
public final class ToonCameraPlacement {
    private ToonCameraPlacement() {
    }

    public static Vec3 pivot(Vec3 feet, float eyeHeight, float scale, ToonInjuryState.Kind kind, boolean thirdPerson) {
        if (kind == ToonInjuryState.Kind.FLOOR) {
            double height = thirdPerson ? 0.55D : 0.32D;
            return feet.add(0, Math.max(eyeHeight, height * scale), 0);
        }

        double height = thirdPerson ? 0.95D * scale : eyeHeight;
        double outward = thirdPerson ? 0.22D * scale : 0.12D * scale;

        return feet.add(-kind.wallX() * outward, height, -kind.wallZ() * outward);
    }

    public static Vec3 orbit(Vec3 feet, Vec3 pivot, Vec3 look, float scale, ToonInjuryState.Kind kind) {
        Vec3 direction = look.normalize();
        double distance = 4.0D * scale;
        Vec3 offset = direction.scale(-distance);
        if (kind.isWall()) {
            Vec3 outward = new Vec3(-kind.wallX(), 0, -kind.wallZ());
            double required = 2.0D * scale;
            double outwardDistance = offset.dot(outward);
            // The camera must sit at least 2 times scale out from the wall. For example, at scale
            // 1 when looking away from the wall the outward part is -4, so 6 is added to bring it
            // to 2.
            if (outwardDistance < required) {
                offset = offset.add(outward.scale(required - outwardDistance));
            }
        }
        Vec3 spherical = pivot.add(offset);
        double minimumY = feet.y + 0.22D * scale;
        // Below the floor margin, the vertical offset is mirrored above the pivot instead of only
        // being clamped; a camera 3 below the pivot goes 3 above it.
        double height = spherical.y < minimumY ? pivot.y + Math.abs(offset.y) : spherical.y;
        return new Vec3(spherical.x, Math.max(minimumY, height), spherical.z);
    }
}
