// Stand-in for Minecraft's net.minecraft.world.level.block.piston.PistonMovingBlockEntity: a block a piston moves, shoving entities in its way.
package net.minecraft.world.level.block.piston;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Moves the block at once in one call; in Minecraft this is a block entity that slides the block
 * over several ticks.
 */
public final class PistonMovingBlockEntity {
    private PistonMovingBlockEntity() {
    }

    /** Moves the block at from one step toward direction; each entity in the block's new space is moved (PISTON) out of it. */
    public static void push(Level level, BlockPos from, Direction direction) {
        BlockState state = level.getBlockState(from);
        BlockPos to = from.relative(direction);
        AABB space = new AABB(to.getX(), to.getY(), to.getZ(), to.getX() + 1, to.getY() + 1, to.getZ() + 1);
        for (Entity entity : level.getEntities(null, space, e -> !e.noPhysics)) {
            AABB box = entity.getBoundingBox();
            double depth = switch (direction) {
                case EAST -> space.maxX - box.minX;
                case WEST -> box.maxX - space.minX;
                case UP -> space.maxY - box.minY;
                case DOWN -> box.maxY - space.minY;
                case SOUTH -> space.maxZ - box.minZ;
                case NORTH -> box.maxZ - space.minZ;
            };
            Vec3 step = Vec3.atLowerCornerOf(direction.getNormal());
            entity.move(MoverType.PISTON, step.scale(depth + 0.01D));
        }
        level.setBlockAndUpdate(from, Blocks.AIR.defaultBlockState());
        level.setBlockAndUpdate(to, state);
    }
}
