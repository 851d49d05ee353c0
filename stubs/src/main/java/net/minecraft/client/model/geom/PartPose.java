// Stand-in for Minecraft's net.minecraft.client.model.geom.PartPose: a part's offset (pixels) and rotation (radians).
package net.minecraft.client.model.geom;

public final class PartPose {
    public static final PartPose ZERO = new PartPose(0, 0, 0, 0, 0, 0);
    public final float x, y, z, xRot, yRot, zRot;

    PartPose(float x, float y, float z, float xRot, float yRot, float zRot) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.xRot = xRot;
        this.yRot = yRot;
        this.zRot = zRot;
    }
}
