// Stand-in for Minecraft's net.minecraft.world.level.block.CampfireBlock: a campfire with a LIT state (lit by default).
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.Shapes;

public class CampfireBlock extends Block {
    public static final BooleanProperty LIT = BooleanProperty.create("lit");

    public CampfireBlock(ResourceLocation id) {
        super(id, 2.0F, Shapes.box(0, 0, 0, 1, 7 / 16.0D, 1), FluidState.EMPTY, true);
        // Only LIT here; Minecraft's campfire also has SIGNAL_FIRE, WATERLOGGED and FACING.
        registerDefaultState(defaultBlockState().setValue(LIT, true));
    }
}
