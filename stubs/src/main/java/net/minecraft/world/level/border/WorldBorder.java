// Stand-in for Minecraft's net.minecraft.world.level.border.WorldBorder: a square border with centre and size.
package net.minecraft.world.level.border;

import net.minecraft.world.phys.AABB;

public class WorldBorder {
    private double centerX;
    private double centerZ;
    private double size = 5.9999968E7D;

    public void setCenter(double x, double z) {
        centerX = x;
        centerZ = z;
    }

    public void setSize(double size) {
        this.size = size;
    }

    /** Whether the whole box lies inside the border horizontally. */
    public boolean isWithinBounds(AABB box) {
        double r = size / 2.0D;
        return box.minX >= centerX - r && box.maxX - 1.0E-5D < centerX + r
                && box.minZ >= centerZ - r && box.maxZ - 1.0E-5D < centerZ + r;
    }
}
