// Stand-in for Minecraft's net.minecraft.world.entity.Entity: position, motion, box, block collisions and falling.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.attachment.AttachmentHolder;

/**
 * Tracks position, motion, a pose-sized box and fall distance. move clips motion against block and
 * entity collision shapes, then updates ground state, fall damage and whichever motion parts were
 * blocked. setPos and refreshDimensions rebuild the box.
 */
public abstract class Entity extends AttachmentHolder {
    private static final DamageSources DAMAGE_SOURCES = new DamageSources();
    private static int nextId;
    private int id = ++nextId;
    private Level level;
    private final EntityDimensions size;
    private EntityDimensions dimensions;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private float yRot, xRot;
    private Pose pose = Pose.STANDING;
    private boolean onGround, removed, sprinting, shiftKeyDown, invisible;
    protected Entity vehicle;
    public double xo, yo, zo;
    public float fallDistance;
    public boolean hurtMarked;
    public boolean noPhysics;
    public int tickCount;

    /** size: the dimensions of this entity type (what the real game reads from its EntityType). */
    protected Entity(Level level, EntityDimensions size) {
        this.level = level;
        this.size = dimensions = size;
        bb = size.makeBoundingBox(position);
    }

    /**
     * Only saves the previous position and counts ticks, unlike Minecraft, whose tick also runs
     * baseTick with fire and fluid handling.
     */
    public void tick() {
        xo = getX();
        yo = getY();
        zo = getZ();
        tickCount++;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public MinecraftServer getServer() { return level instanceof ServerLevel server ? server.getServer() : null; }
    public RandomSource getRandom() { return level.random; }
    public DamageSources damageSources() { return DAMAGE_SOURCES; }
    /**
     * The class's simple name, unlike Minecraft, which shows the entity type's name or custom name
     * with team formatting.
     */
    public Component getDisplayName() { return Component.literal(getClass().getSimpleName()); }

    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public Vec3 position() { return position; }
    public BlockPos blockPosition() { return BlockPos.containing(position); }
    public double getEyeY() { return getY() + getEyeHeight(); }
    public final float getEyeHeight() { return dimensions.eyeHeight(); }
    public final Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }
    public float getBbHeight() { return dimensions.height(); }
    public double distanceToSqr(Vec3 v) { return position.distanceToSqr(v); }

    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public Vec3 getLookAngle() { return Vec3.directionFromRotation(xRot, yRot); }

    public Direction getDirection() {
        double yaw = Math.toRadians(yRot);
        return Direction.getNearest(-Math.sin(yaw), 0.0D, Math.cos(yaw));
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }

    public AABB getBoundingBox() { return bb; }
    public final void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        bb = makeBoundingBox();
    }

    protected AABB makeBoundingBox() { return dimensions.makeBoundingBox(position); }

    public Pose getPose() { return pose; }

    public void setPose(Pose pose) {
        if (this.pose == pose) return;
        this.pose = pose;
        refreshDimensions();
    }

    public EntityDimensions getDimensions(Pose pose) { return size; }

    /** Recomputes the size for the pose; NeoForge's EntityEvent.Size may replace it. */
    public void refreshDimensions() {
        dimensions = net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.EntityEvent.Size(this, getDimensions(getPose()))).getNewSize();
        bb = makeBoundingBox();
    }

    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }
    public void discard() { removed = true; }
    public boolean isSpectator() { return false; }
    public boolean isPassenger() { return vehicle != null; }
    public boolean isPickable() { return false; }
    public boolean isAttackable() { return true; }
    public boolean isInvisible() { return invisible; }
    public void setInvisible(boolean invisible) { this.invisible = invisible; }
    public boolean isSprinting() { return sprinting; }
    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }

    public boolean isInWater() { return touching(false); }
    /**
     * Bubble columns do not count here, unlike Minecraft.
     */
    public boolean isInWaterOrBubble() { return isInWater(); }
    public boolean isInLava() { return touching(true); }

    /** Whether a block inside the box holds a fluid: lava, or any other fluid (water). */
    private boolean touching(boolean lava) {
        AABB box = bb.deflate(0.001D);
        for (BlockPos p : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ),
                BlockPos.containing(box.maxX, box.maxY, box.maxZ))) {
            BlockState state = level.getBlockState(p);
            boolean isLava = state.is(Blocks.LAVA);
            if (lava ? isLava : !isLava && !state.getFluidState().isEmpty()) return true;
        }
        return false;
    }

    public final double getGravity() { return getDefaultGravity(); }
    protected double getDefaultGravity() { return 0.0D; }

    public void resetFallDistance() { fallDistance = 0.0F; }
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) { return false; }

    /** Moves the box by the motion, stopped by block and entity collisions; sets ground, collisions and fall distance. */
    public void move(MoverType type, Vec3 movement) {
        // There is no step-up onto ledges and no edge stop while sneaking, unlike Minecraft's
        // move.
        if (noPhysics) {
            setPos(getX() + movement.x, getY() + movement.y, getZ() + movement.z);
            return;
        }
        AABB box = getBoundingBox();
        Vec3 allowed = collideBoundingBox(this, movement, box, level, level.getEntityCollisions(this, box.expandTowards(movement)));
        if (allowed.lengthSqr() > 1.0E-7D) setPos(getX() + allowed.x, getY() + allowed.y, getZ() + allowed.z);
        boolean hitX = movement.x != allowed.x, hitY = movement.y != allowed.y, hitZ = movement.z != allowed.z;
        onGround = hitY && movement.y < 0.0D;
        if (onGround) {
            if (fallDistance > 0.0F) causeFallDamage(fallDistance, 1.0F, damageSources().fall());
            resetFallDistance();
        } else if (allowed.y < 0.0D) {
            fallDistance -= (float) allowed.y;
        }
        Vec3 m = getDeltaMovement();
        setDeltaMovement(hitX ? 0.0D : m.x, hitY ? 0.0D : m.y, hitZ ? 0.0D : m.z);
    }

    /** The part of movement the box can make before hitting blocks or the given shapes. */
    public static Vec3 collideBoundingBox(Entity entity, Vec3 movement, AABB box, Level level, List<VoxelShape> shapes) {
        List<VoxelShape> all = new ArrayList<>(shapes);
        level.getBlockCollisions(entity, box.expandTowards(movement)).forEach(all::add);
        return Shapes.collide(box, movement, all);
    }

    /** Whether a block collides with a thin box around the eyes. */
    public boolean isInWall() {
        if (noPhysics) return false;
        double half = dimensions.width() * 0.4D;
        Vec3 eye = getEyePosition();
        AABB box = new AABB(eye.x - half, eye.y - 5.0E-7D, eye.z - half, eye.x + half, eye.y + 5.0E-7D, eye.z + half);
        return level.getBlockCollisions(this, box).iterator().hasNext();
    }
}
