// Stand-in for Minecraft's net.minecraft.world.level.chunk.LevelChunk: one loaded 16x16 column of block states.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk {
    /** Non-air states keyed by y and the position inside the column. */
    private final Map<Long, BlockState> states = new HashMap<>();

    public BlockState getBlockState(BlockPos pos) {
        return states.getOrDefault(key(pos), Blocks.AIR.defaultBlockState());
    }

    /** Sets the state and returns the previous one. */
    public BlockState setBlockState(BlockPos pos, BlockState state) {
        // This returns the old state even when it is unchanged; Minecraft's chunk returns null
        // then.
        BlockState previous = state.is(Blocks.AIR) ? states.remove(key(pos)) : states.put(key(pos), state);
        return previous == null ? Blocks.AIR.defaultBlockState() : previous;
    }

    private static long key(BlockPos pos) {
        return ((long) pos.getY() << 8) | ((pos.getX() & 15) << 4) | (pos.getZ() & 15);
    }
}
