// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel: a server-side level with its server and saved data.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.AABB;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, RandomSource random, DimensionDataStorage dataStorage) {
        super(dimension, false, random);
        this.server = server;
        this.dataStorage = dataStorage;
    }

    public MinecraftServer getServer() { return server; }

    public DimensionDataStorage getDataStorage() { return dataStorage; }

    public Entity getEntity(int id) {
        for (Entity e : getAllEntities()) if (e.getId() == id) return e;
        return null;
    }

    /** Records the burst and returns how many players in this level it would reach. */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
            double xd, double yd, double zd, double speed) {
        particles.add(new Particles(type, x, y, z, count, xd, yd, zd, speed));
        // Counts every player in the level; the game counts only players close enough to receive
        // the burst.
        return (int) getAllEntities().stream().filter(e -> e instanceof ServerPlayer).count();
    }

    /** Players may change blocks only inside the world border. */
    @Override
    public boolean mayInteract(Player player, BlockPos pos) {
        // Only the border is checked here; the game also refuses spawn-protected blocks.
        return getWorldBorder().isWithinBounds(new AABB(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1));
    }
}
