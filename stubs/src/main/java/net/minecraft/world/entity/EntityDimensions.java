// Stand-in for Minecraft's net.minecraft.world.entity.EntityDimensions: an entity's width, height and eye height.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Holds width, height and eye height, and builds a box centred on the feet; scale leaves fixed
 * sizes unchanged.
 */
public record EntityDimensions(float width, float height, float eyeHeight, boolean fixed) {
    public static EntityDimensions scalable(float width, float height) {
        return new EntityDimensions(width, height, height * 0.85F, false);
    }

    public EntityDimensions scale(float factor) {
        return fixed || factor == 1.0F ? this : new EntityDimensions(width * factor, height * factor, eyeHeight * factor, false);
    }

    public EntityDimensions withEyeHeight(float eye) {
        return new EntityDimensions(width, height, eye, fixed);
    }

    public AABB makeBoundingBox(Vec3 feet) {
        double half = width / 2.0F;
        return new AABB(feet.x - half, feet.y, feet.z - half, feet.x + half, feet.y + height, feet.z + half);
    }
}
