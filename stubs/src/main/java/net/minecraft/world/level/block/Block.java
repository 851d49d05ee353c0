// Stand-in for Minecraft's net.minecraft.world.level.block.Block: a block kind with id, collision shape, hardness and fluid.
package net.minecraft.world.level.block;

import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block {
    public final ResourceLocation id;
    /** Hardness; negative means unbreakable. */
    public final float destroySpeed;
    /** Collision shape inside the cell (0..1 on each axis). */
    public final VoxelShape shape;
    public final FluidState fluid;
    public final boolean hasBlockEntity;
    private BlockState defaultState;

    public Block(ResourceLocation id, float destroySpeed, VoxelShape shape, FluidState fluid, boolean hasBlockEntity) {
        this.id = id;
        this.destroySpeed = destroySpeed;
        this.shape = shape;
        this.fluid = fluid;
        this.hasBlockEntity = hasBlockEntity;
        this.defaultState = new BlockState(this, Map.of());
    }

    protected final void registerDefaultState(BlockState state) {
        defaultState = state;
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    @Override
    public String toString() {
        return "Block{" + id + "}";
    }
}
