// Stand-in for Minecraft's net.minecraft.world.level.Level: block states in loaded chunks, entities, game time, border, sounds.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class Level implements BlockGetter {
    /** Chunks within this many chunks of a player stay loaded by tick(). */
    private static final int PLAYER_CHUNK_RADIUS = 2;
    public final boolean isClientSide;
    public final RandomSource random;
    public long gameTime;
    /** Every playSound and particle call, oldest first, for whoever wants to see them. */
    public final List<Sound> sounds = new ArrayList<>();
    public final List<Particles> particles = new ArrayList<>();
    private final ResourceKey<Level> dimension;
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final WorldBorder worldBorder = new WorldBorder();

    protected Level(ResourceKey<Level> dimension, boolean isClientSide, RandomSource random) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
        this.random = random;
    }

    public record Sound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    /** A particle burst; count 0 means one particle with (xd, yd, zd) as its velocity, as the game's packet does. */
    public record Particles(ParticleOptions options, double x, double y, double z, int count, double xd, double yd, double zd, double speed) {}

    /** One game tick of world housekeeping: advances the game time and keeps the chunks around players loaded. */
    public void tick() {
        gameTime++;
        for (Entity e : entities) {
            if (!(e instanceof Player)) continue;
            BlockPos p = e.blockPosition();
            for (int dx = -PLAYER_CHUNK_RADIUS; dx <= PLAYER_CHUNK_RADIUS; dx++)
                for (int dz = -PLAYER_CHUNK_RADIUS; dz <= PLAYER_CHUNK_RADIUS; dz++)
                    getChunkAt(new BlockPos(p.getX() + dx * 16, 0, p.getZ() + dz * 16));
        }
    }

    public boolean isClientSide() { return isClientSide; }
    public long getGameTime() { return gameTime; }
    public ResourceKey<Level> dimension() { return dimension; }
    public WorldBorder getWorldBorder() { return worldBorder; }
    /**
     * Fixed for every dimension here; Minecraft takes the min and max build height from the
     * dimension type.
     */
    public int getMinBuildHeight() { return -64; }
    public int getMaxBuildHeight() { return 320; }

    public boolean isOutsideBuildHeight(BlockPos pos) {
        return pos.getY() < getMinBuildHeight() || pos.getY() >= getMaxBuildHeight();
    }

    private static long chunkKey(BlockPos pos) {
        return ((long) (pos.getX() >> 4) << 32) | ((pos.getZ() >> 4) & 0xFFFFFFFFL);
    }

    public boolean hasChunkAt(BlockPos pos) {
        return chunks.containsKey(chunkKey(pos));
    }

    /** The chunk holding pos, loading it (empty) if needed. */
    public LevelChunk getChunkAt(BlockPos pos) {
        return chunks.computeIfAbsent(chunkKey(pos), k -> new LevelChunk());
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Gives air both outside the build height and in unloaded chunks; Minecraft gives void air
        // outside the build height.
        LevelChunk chunk = isOutsideBuildHeight(pos) ? null : chunks.get(chunkKey(pos));
        return chunk == null ? Blocks.AIR.defaultBlockState() : chunk.getBlockState(pos);
    }

    /** Sets a block (loading its chunk); false outside the build height. */
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        if (isOutsideBuildHeight(pos)) return false;
        // Only the stored state changes: no neighbour updates or client sync, both of which
        // Minecraft's setBlockAndUpdate does.
        getChunkAt(pos).setBlockState(pos, state);
        return true;
    }

    /** Replaces a non-air block with air (no drops here); false when there was nothing. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity breaker) {
        // Always leaves air; Minecraft leaves the old block's fluid and plays the break effects.
        return !getBlockState(pos).is(Blocks.AIR) && setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
    }

    public boolean mayInteract(Player player, BlockPos pos) {
        return true;
    }

    /** Collision shapes, placed in the world, of the blocks whose shape overlaps box with positive volume. */
    public Iterable<VoxelShape> getBlockCollisions(Entity entity, AABB box) {
        List<VoxelShape> found = new ArrayList<>();
        int y0 = Math.max((int) Math.floor(box.minY), getMinBuildHeight());
        int y1 = Math.min((int) Math.floor(box.maxY), getMaxBuildHeight() - 1);
        for (int x = (int) Math.floor(box.minX); x <= (int) Math.floor(box.maxX); x++)
            for (int y = y0; y <= y1; y++)
                for (int z = (int) Math.floor(box.minZ); z <= (int) Math.floor(box.maxZ); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    VoxelShape shape = getBlockState(pos).getCollisionShape(this, pos);
                    if (shape.isEmpty()) continue;
                    VoxelShape placed = shape.move(x, y, z);
                    if (placed.toAabbs().stream().anyMatch(box::intersects)) found.add(placed);
                }
        return found;
    }

    /** Entities are never solid in the stand-in. */
    public List<VoxelShape> getEntityCollisions(Entity entity, AABB box) {
        return List.of();
    }

    public boolean noCollision(Entity entity, AABB box) {
        return !getBlockCollisions(entity, box).iterator().hasNext() && getEntityCollisions(entity, box).isEmpty();
    }

    public boolean containsAnyLiquid(AABB box) {
        for (int x = (int) Math.floor(box.minX); x < (int) Math.ceil(box.maxX); x++)
            for (int y = (int) Math.floor(box.minY); y < (int) Math.ceil(box.maxY); y++)
                for (int z = (int) Math.floor(box.minZ); z < (int) Math.ceil(box.maxZ); z++)
                    if (!getBlockState(new BlockPos(x, y, z)).getFluidState().isEmpty()) return true;
        return false;
    }

    public void addFreshEntity(Entity entity) {
        if (!entities.contains(entity)) entities.add(entity);
        getChunkAt(entity.blockPosition());
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /** A snapshot of the entities in this level. */
    public List<Entity> getAllEntities() {
        return List.copyOf(entities);
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : entities)
            if (e != except && e.getBoundingBox().intersects(box) && predicate.test(e)) found.add(e);
        return found;
    }

    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(player, pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, sound, source, volume, pitch);
    }

    public void playSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new Sound(player, x, y, z, sound, source, volume, pitch));
    }

    public void playSound(Player player, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(player, entity.getX(), entity.getY(), entity.getZ(), sound, source, volume, pitch);
    }

    public void addParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        particles.add(new Particles(options, x, y, z, 0, xd, yd, zd, 1.0D));
    }

    /** An explosion of the radius at x, y, z, set off by source (may be null). */
    public Explosion explode(Entity source, double x, double y, double z, float radius) {
        Explosion explosion = new Explosion(this, source, new net.minecraft.world.phys.Vec3(x, y, z), radius);
        if (!isClientSide) explosion.explode();
        return explosion;
    }

    /** Leaving the level; nothing to do on the base level (the client level overrides it). */
    public void disconnect() {
    }
}
