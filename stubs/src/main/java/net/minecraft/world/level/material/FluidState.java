// Stand-in for Minecraft's net.minecraft.world.level.material.FluidState: the fluid in a block (or none).
package net.minecraft.world.level.material;

import net.minecraft.resources.ResourceLocation;

public class FluidState {
    public static final FluidState EMPTY = new FluidState(null);
    /** Fluid id such as minecraft:water; null for no fluid. */
    public final ResourceLocation fluid;

    public FluidState(ResourceLocation fluid) {
        this.fluid = fluid;
    }

    public boolean isEmpty() {
        return fluid == null;
    }
}
