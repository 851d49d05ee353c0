// Stand-in for Minecraft's net.minecraft.world.level.BlockGetter: read access to block states, plus ray casting.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface BlockGetter {
    BlockState getBlockState(BlockPos pos);

    /** Walks the cells the segment crosses, in order, and returns the first hit on a block (or fluid) shape. */
    default BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo(), d = to.subtract(from);
        int x = (int) Math.floor(from.x), y = (int) Math.floor(from.y), z = (int) Math.floor(from.z);
        int sx = (int) Math.signum(d.x), sy = (int) Math.signum(d.y), sz = (int) Math.signum(d.z);
        // Ray parameter (0..1) of the next cell boundary on each axis, and its step per cell.
        double tx = sx == 0 ? Double.POSITIVE_INFINITY : ((sx > 0 ? x + 1 : x) - from.x) / d.x;
        double ty = sy == 0 ? Double.POSITIVE_INFINITY : ((sy > 0 ? y + 1 : y) - from.y) / d.y;
        double tz = sz == 0 ? Double.POSITIVE_INFINITY : ((sz > 0 ? z + 1 : z) - from.z) / d.z;
        double dx = Math.abs(1.0D / d.x), dy = Math.abs(1.0D / d.y), dz = Math.abs(1.0D / d.z);
        while (true) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = getBlockState(pos);
            BlockHitResult block = context.getBlockShape(state, this, pos).clip(from, to, pos);
            BlockHitResult fluid = context.getFluidShape(state.getFluidState(), this, pos).clip(from, to, pos);
            if (block == null) block = fluid;
            else if (fluid != null && fluid.getLocation().distanceToSqr(from) < block.getLocation().distanceToSqr(from)) block = fluid;
            if (block != null) return block;
            double t = Math.min(tx, Math.min(ty, tz));
            if (t > 1.0D) break;
            if (t == tx) { x += sx; tx += dx; }
            else if (t == ty) { y += sy; ty += dy; }
            else { z += sz; tz += dz; }
        }
        return BlockHitResult.miss(to, Direction.getNearest(d.x, d.y, d.z), BlockPos.containing(to));
    }
}
