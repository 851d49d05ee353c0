// Stand-in for Minecraft's net.minecraft.world.phys.shapes.VoxelShape: a shape kept as a list of boxes.
package net.minecraft.world.phys.shapes;

import java.util.List;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class VoxelShape {
    private final List<AABB> boxes;

    protected VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    public List<AABB> toAabbs() {
        return boxes;
    }

    public VoxelShape move(double x, double y, double z) {
        return Shapes.of(boxes.stream().map(b -> b.move(x, y, z)).toList());
    }

    /**
     * First hit of the segment from..to on this shape placed at pos, or null. A start inside the
     * shape hits at once, facing back along the ray.
     */
    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        Vec3 d = to.subtract(from);
        if (boxes.isEmpty() || d.lengthSqr() < 1.0E-14D) return null;
        Vec3 start = from.add(d.scale(0.001D));
        BlockHitResult best = null;
        double bestDistance = Double.POSITIVE_INFINITY;
        for (AABB local : boxes) {
            AABB box = local.move(pos.getX(), pos.getY(), pos.getZ());
            if (box.contains(start)) return new BlockHitResult(start, Direction.getNearest(-d.x, -d.y, -d.z), pos);
            Optional<Vec3> hit = box.clip(from, to);
            if (hit.isPresent() && hit.get().distanceToSqr(from) < bestDistance) {
                bestDistance = hit.get().distanceToSqr(from);
                best = new BlockHitResult(hit.get(), face(box, hit.get(), d), pos);
            }
        }
        return best;
    }

    /** The entry face: the one whose plane the hit point lies on, among the faces the ray moves into. */
    private static Direction face(AABB b, Vec3 p, Vec3 d) {
        double ex = d.x == 0 ? Double.POSITIVE_INFINITY : Math.abs(p.x - (d.x > 0 ? b.minX : b.maxX));
        double ey = d.y == 0 ? Double.POSITIVE_INFINITY : Math.abs(p.y - (d.y > 0 ? b.minY : b.maxY));
        double ez = d.z == 0 ? Double.POSITIVE_INFINITY : Math.abs(p.z - (d.z > 0 ? b.minZ : b.maxZ));
        if (ex <= ey && ex <= ez) return Direction.getNearest(-d.x, 0, 0);
        return ey <= ez ? Direction.getNearest(0, -d.y, 0) : Direction.getNearest(0, 0, -d.z);
    }
}
