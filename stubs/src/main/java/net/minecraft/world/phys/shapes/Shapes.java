// Stand-in for Minecraft's net.minecraft.world.phys.shapes.Shapes: shape factories and box-sweep collision.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class Shapes {
    private static final VoxelShape EMPTY = of(List.of());
    private static final VoxelShape BLOCK = box(0, 0, 0, 1, 1, 1);

    private Shapes() {}

    public static VoxelShape empty() { return EMPTY; }
    public static VoxelShape block() { return BLOCK; }

    /** A one-box shape, coordinates in blocks (0..1 for one cell). */
    public static VoxelShape box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        // AABB reorders swapped corners here; Minecraft's Shapes.box throws when a min is above
        // its max.
        return of(List.of(new AABB(minX, minY, minZ, maxX, maxY, maxZ)));
    }

    public static VoxelShape or(VoxelShape first, VoxelShape... others) {
        // Boxes are only concatenated, so overlaps stay as separate boxes; Minecraft merges them
        // into one shape.
        List<AABB> all = new ArrayList<>(first.toAabbs());
        for (VoxelShape s : others) all.addAll(s.toAabbs());
        return of(all);
    }

    static VoxelShape of(List<AABB> boxes) {
        return new VoxelShape(boxes) {};
    }

    /**
     * Clips a movement of box against the shapes: Y first, then the larger of X and Z, then the
     * other, each axis stopping at the nearest face in the way. Returns the allowed movement.
     */
    public static Vec3 collide(AABB box, Vec3 movement, Iterable<? extends VoxelShape> shapes) {
        List<AABB> obstacles = new ArrayList<>();
        for (VoxelShape s : shapes) obstacles.addAll(s.toAabbs());
        double x = movement.x, y = movement.y, z = movement.z;
        if (y != 0) {
            y = clip(1, box, obstacles, y);
            box = box.move(0, y, 0);
        }
        boolean zFirst = Math.abs(x) < Math.abs(z);
        if (zFirst && z != 0) {
            z = clip(2, box, obstacles, z);
            box = box.move(0, 0, z);
        }
        if (x != 0) {
            x = clip(0, box, obstacles, x);
            box = box.move(x, 0, 0);
        }
        if (!zFirst && z != 0) z = clip(2, box, obstacles, z);
        return new Vec3(x, y, z);
    }

    private static double clip(int axis, AABB box, List<AABB> obstacles, double move) {
        for (AABB o : obstacles) {
            if (Math.abs(move) < 1.0E-7D) return 0.0D;
            // Only obstacles overlapping the box on both other axes can block this one.
            if (!(overlaps((axis + 1) % 3, box, o) && overlaps((axis + 2) % 3, box, o))) continue;
            if (move > 0 && lo(o, axis) >= hi(box, axis) - 1.0E-7D) move = Math.min(move, lo(o, axis) - hi(box, axis));
            else if (move < 0 && hi(o, axis) <= lo(box, axis) + 1.0E-7D) move = Math.max(move, hi(o, axis) - lo(box, axis));
        }
        return Math.abs(move) < 1.0E-7D ? 0.0D : move;
    }

    private static boolean overlaps(int axis, AABB a, AABB b) {
        return lo(a, axis) < hi(b, axis) - 1.0E-7D && hi(a, axis) > lo(b, axis) + 1.0E-7D;
    }

    private static double lo(AABB b, int axis) { return axis == 0 ? b.minX : axis == 1 ? b.minY : b.minZ; }
    private static double hi(AABB b, int axis) { return axis == 0 ? b.maxX : axis == 1 ? b.maxY : b.maxZ; }
}
