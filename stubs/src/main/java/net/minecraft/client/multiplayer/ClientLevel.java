// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel: the client's copy of the level it shows.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    /** Set by disconnect(); the client owner closes the connection. */
    public boolean disconnected;
    /** The server level whose blocks this one shows (chunk data arrives at once in the stand-in). */
    public Level blocks;

    public ClientLevel(ResourceKey<Level> dimension, RandomSource random) {
        super(dimension, true, random);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks != null ? blocks.getBlockState(pos) : super.getBlockState(pos);
    }

    public List<AbstractClientPlayer> players() {
        List<AbstractClientPlayer> players = new ArrayList<>();
        for (Entity e : getAllEntities()) if (e instanceof AbstractClientPlayer p) players.add(p);
        return players;
    }

    @Override
    public void disconnect() {
        disconnected = true;
    }
}
