// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel: the client's copy of the level it shows.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    /** Set by disconnect(); the client owner closes the connection. */
    public boolean disconnected;

    /** The level whose chunks the server sends this client; its blocks are the ones the client sees. */
    public Level chunkSource;

    @Override
    public net.minecraft.world.level.block.state.BlockState getBlockState(net.minecraft.core.BlockPos pos) {
        return chunkSource != null ? chunkSource.getBlockState(pos) : super.getBlockState(pos);
    }

    public ClientLevel(ResourceKey<Level> dimension, RandomSource random) {
        super(dimension, true, random);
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
