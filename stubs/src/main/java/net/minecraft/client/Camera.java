// Stand-in for Minecraft's net.minecraft.client.Camera: eye position and rotation of the viewed entity.
package net.minecraft.client;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3f;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private float xRot, yRot, roll;

    /** Eye of the entity at the partial tick; detached moves 4 blocks back along the view, mirrored faces it. */
    public void setup(BlockGetter level, Entity entity, boolean detached, boolean mirrored, float partialTick) {
        setRotation(entity.getYRot() + (mirrored ? 180.0F : 0.0F), mirrored ? -entity.getXRot() : entity.getXRot(), 0.0F);
        setPosition(new Vec3(Mth.lerp(partialTick, entity.xo, entity.getX()),
                Mth.lerp(partialTick, entity.yo, entity.getY()) + entity.getEyeHeight(),
                Mth.lerp(partialTick, entity.zo, entity.getZ())));
        // The level argument is never used, so a detached camera always backs off the full 4
        // blocks; the game shortens that distance when blocks lie between the eye and that point.
        if (detached) {
            Vector3f look = getLookVector();
            setPosition(position.add(look.x * -4.0, look.y * -4.0, look.z * -4.0));
        }
    }

    protected void setPosition(Vec3 position) {
        this.position = position;
    }

    protected void setRotation(float yRot, float xRot, float roll) {
        this.yRot = yRot;
        this.xRot = xRot;
        this.roll = roll;
    }

    public Vec3 getPosition() {
        return position;
    }

    public float getXRot() {
        return xRot;
    }

    public float getYRot() {
        return yRot;
    }

    public float getRoll() {
        return roll;
    }

    public final Vector3f getLookVector() {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vector3f((float) (-Math.sin(yaw) * Math.cos(pitch)), (float) -Math.sin(pitch),
                (float) (Math.cos(yaw) * Math.cos(pitch)));
    }
}
