// Stand-in for Minecraft's net.minecraft.world.level.ClipContext: a ray segment and which shapes stop it.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;

    /**
     * The block mode and entity are ignored; Minecraft picks the shape by block mode.
     */
    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
    }

    public Vec3 getFrom() { return from; }
    public Vec3 getTo() { return to; }

    /** Blocks stop the ray by their collision shape (the stand-in has no separate visual shapes). */
    public VoxelShape getBlockShape(BlockState state, BlockGetter level, BlockPos pos) {
        return state.getCollisionShape(level, pos);
    }

    /** With Fluid.ANY a fluid fills its whole cell. */
    public VoxelShape getFluidShape(FluidState state, BlockGetter level, BlockPos pos) {
        return fluid == Fluid.ANY && !state.isEmpty() ? Shapes.block() : Shapes.empty();
    }

    public enum Block { COLLIDER, VISUAL }

    public enum Fluid { NONE, ANY }
}
