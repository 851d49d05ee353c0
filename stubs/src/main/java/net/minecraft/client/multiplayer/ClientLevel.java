// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel: the client's copy of the level it shows.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    /** Set by disconnect(); the client owner closes the connection. */
    public boolean disconnected;
    /** The server level this client is joined to: its blocks reach the client as the game's chunk and block packets do. */
    public Level server;

    public ClientLevel(ResourceKey<Level> dimension, RandomSource random) {
        super(dimension, true, random);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return server != null ? server.getBlockState(pos) : super.getBlockState(pos);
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
