/*
 * Reshapes and pins a dazed player whose injury kind is a squash, using the animation frame of the
 * stored injury state. Size events shrink the hitbox to that frame. Each tick, update forces a
 * standing pose and stops flight, gliding and sprinting. It then pushes floor-squashed players out
 * of blocks and holds wall-pinned players at a spot derived from the stored wall anchor. The first
 * update of a squash saves the prior forced pose and flying flag in SQUASH_POSE, and restore puts
 * them back once the squash ends. canRecover and escapePiston probe the world for free space
 * before the player grows back or is moved.
 */
package com.dalritec.toon;

import com.dalritec.player.ModAttachments;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.EntityEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public final class ToonSquashPhysics {
    /**
     * Space kept between a wall face and the flattened body, so the pinned box stops just short of
     * the face instead of touching it.
     */
    private static final double WALL_GAP = 0.003;

    private ToonSquashPhysics() {
    }

    /**
     * All three conditions must hold; hasData is checked before getData so the kind is only read
     * when the attachment is present.
     */
    public static boolean isSquashed(Player player) {
        return ToonInjuryService.isDazed(player)
                && player.hasData(ModAttachments.INJURY_VISUAL)
                && player.getData(ModAttachments.INJURY_VISUAL).kind().isSquashed();
    }

    /**
     * Of the squashed kinds, only FLOOR lets the player move.
     */
    public static boolean canWalk(Player player) {
        return isSquashed(player) && player.getData(ModAttachments.INJURY_VISUAL).kind() == ToonInjuryState.Kind.FLOOR;
    }

    public static boolean isWallPinned(Player player) {
        return isSquashed(player) && player.getData(ModAttachments.INJURY_VISUAL).kind().isWall();
    }

    /**
     * Standing size times the player's scale; every squashed shape is this base multiplied by a
     * frame.
     */
    public static EntityDimensions normalDimensions(Player player) {
        return player.getDefaultDimensions(Pose.STANDING).scale(player.getScale());
    }

    private static ToonInjuryAnimation.Frame shape(Player player) {
        ToonInjuryState state = player.getData(ModAttachments.INJURY_VISUAL);
        // Age is taken at the current game time with a partial tick of 0, so physics follows whole
        // ticks.
        return physicalFrame(state.kind(), state.age(player.level().getGameTime(), 0f));
    }

    /**
     * Clamps the visual frame into a usable hitbox. X and z are never thinner than
     * PAPER_THICKNESS, so the box never has zero width. A FLOOR squash is never taller than
     * normal. The fourth and fifth frame values are zeroed.
     */
    private static ToonInjuryAnimation.Frame physicalFrame(ToonInjuryState.Kind kind, float age) {
        ToonInjuryAnimation.Frame frame = ToonInjuryAnimation.frame(kind, age);
        return new ToonInjuryAnimation.Frame(
                Math.max(ToonInjuryAnimation.PAPER_THICKNESS, frame.x()),
                kind == ToonInjuryState.Kind.FLOOR ? Math.min(1f, frame.y()) : frame.y(),
                Math.max(ToonInjuryAnimation.PAPER_THICKNESS, frame.z()),
                0f,
                0f,
                frame.starsAlpha());
    }

    /**
     * True once a floor-squashed player has reached the recovery time and is growing back
     * to normal size.
     */
    public static boolean recovering(Player player) {
        // A negative recoveryAt means no recovery time is set, so this stays false until one is.
        if (!canWalk(player)) return false;
        ToonInjuryState state = player.getData(ModAttachments.INJURY_VISUAL);
        return state.recoveryAt() >= 0 && player.level().getGameTime() >= state.recoveryAt();
    }

    /**
     * While the player grows back, movement is collided against the union of the current box and
     * the full standing box at the same feet. A move therefore cannot end where the growing body
     * would hit blocks or entities.
     */
    public static Vec3 safeMovement(Player player, Vec3 movement) {
        if (!recovering(player)) return movement;
        AABB current = player.getBoundingBox();
        AABB reserved = current.minmax(normalDimensions(player).makeBoundingBox(player.position()));
        return Entity.collideBoundingBox(
                player,
                movement,
                reserved,
                player.level(),
                player.level().getEntityCollisions(player, reserved.expandTowards(movement)));
    }

    /** Whether the player's current bounding box overlaps any block collision. */
    public static boolean isActuallyInWall(Player player) {
        // The tiny deflate keeps a box that only touches a block face from counting as inside it.
        AABB box = player.getBoundingBox().deflate(0.0000001D);
        return player.level().getBlockCollisions(player, box).iterator().hasNext();
    }

    /**
     * EntityDimensions has one horizontal width, so the larger of the x and z scales is used. Eye
     * height is capped at 95% of the new height. For example, base height 1.8 with eye 1.62 and
     * frame.y 0.1 gives height 0.18 and eye min(0.171, 0.162) = 0.162.
     */
    public static void onSize(EntityEvent.Size event) {
        if (!(event.getEntity() instanceof Player player) || !isSquashed(player)) return;
        EntityDimensions base = normalDimensions(player);
        ToonInjuryAnimation.Frame frame = shape(player);
        float height = base.height() * frame.y();
        event.setNewSize(EntityDimensions.scalable(base.width() * Math.max(frame.x(), frame.z()), height)
                .withEyeHeight(Math.min(height * 0.95f, base.eyeHeight() * frame.y())));
    }

    /**
     * Unlike onSize, this box keeps separate x and z extents, so a wall-flattened body is thin
     * only on the wall's axis.
     */
    public static AABB boundingBox(Player player) {
        return box(player.position(), normalDimensions(player), shape(player));
    }

    /**
     * Centered horizontally on the feet and rising from feet.y, with each horizontal half-width
     * scaled by its own frame axis.
     */
    private static AABB box(Vec3 feet, EntityDimensions base, ToonInjuryAnimation.Frame frame) {
        double x = base.width() * frame.x() / 2F;
        double z = base.width() * frame.z() / 2F;
        return new AABB(feet.x - x, feet.y, feet.z - z,
                feet.x + x, feet.y + base.height() * frame.y(), feet.z + z);
    }

    /**
     * Casts three rays of 0.95 blocks toward the wall, from 0.2 above the feet, from mid-height
     * and from 0.1 below the top. Floor and ceiling hits are ignored, and the nearest remaining
     * hit supplies the face coordinate on the wall's axis. With no hit, the anchor is moved along
     * the direction by half the width minus the flattened half-width.
     */
    public static Vec3 findWallAnchor(Player player, ToonInjuryState.Kind kind) {
        EntityDimensions base = normalDimensions(player);
        Vec3 direction = new Vec3(kind.wallX(), 0D, kind.wallZ());
        Vec3 position = player.position();
        double distance = 0.95D;
        Double face = null;
        double best = Double.MAX_VALUE;
        for (double y : new double[]{0.2D, base.height() / 2F, base.height() - 0.1D}) {
            Vec3 from = position.add(0D, y, 0D);
            BlockHitResult hit = player.level().clip(new ClipContext(
                    from, from.add(direction.scale(distance)),
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
            if (hit.getType() != HitResult.Type.BLOCK || hit.getDirection().getAxis() == Direction.Axis.Y) continue;
            double squared = hit.getLocation().distanceToSqr(from);
            if (squared < best) {
                best = squared;
                face = kind.wallX() == 0 ? hit.getLocation().z : hit.getLocation().x;
            }
        }
        double flatHalf = base.width() * ToonInjuryAnimation.PAPER_THICKNESS / 2F;
        if (face == null) return position.add(direction.scale(base.width() / 2F - flatHalf));
        // Place the flattened body just in front of the nearest wall face, leaving a small gap.
        double coordinate = face - (kind.wallX() + kind.wallZ()) * (flatHalf + WALL_GAP);
        return kind.wallX() == 0 ? new Vec3(position.x, position.y, coordinate)
                : new Vec3(coordinate, position.y, position.z);
    }

    public static Vec3 pinnedPosition(Player player) {
        ToonInjuryState state = player.getData(ModAttachments.INJURY_VISUAL);
        return pinnedPosition(player, shape(player), state);
    }

    /**
     * The anchor is where the fully flat body sits. As the frame's scale along the wall normal
     * grows above PAPER_THICKNESS, the feet are pulled away from the wall by half the extra width.
     * This keeps the wall-side edge fixed, so normalScale 1 with width 0.6 gives an offset of 0.3
     * × (1 − PAPER_THICKNESS).
     */
    private static Vec3 pinnedPosition(Player player, ToonInjuryAnimation.Frame frame, ToonInjuryState state) {
        double normalScale = state.kind().wallX() == 0 ? frame.z() : frame.x();
        double offset = normalDimensions(player).width()
                * (normalScale - ToonInjuryAnimation.PAPER_THICKNESS) / 2D;
        return state.wallAnchor().add(-state.kind().wallX() * offset, 0D,
                -state.kind().wallZ() * offset);
    }

    /**
     * Running on both Pre and Post applies the pose, flight and pin constraints around the
     * player's own tick on both sides.
     */
    public static void onPreTick(PlayerTickEvent.Pre event) {
        update(event.getEntity());
    }

    public static void onPostTick(PlayerTickEvent.Post event) {
        update(event.getEntity());
    }

    /**
     * Ends the squash state whenever the injury no longer counts as squashed, or the player is
     * dead or spectating.
     */
    public static void update(Player player) {
        if (!isSquashed(player) || !player.isAlive() || player.isSpectator()) {
            restore(player);
            return;
        }
        // The previous pose is saved only while the slot is absent or empty. Later ticks would
        // otherwise overwrite it with the STANDING pose this method forces.
        if (!player.hasData(ModAttachments.SQUASH_POSE)
                || player.getData(ModAttachments.SQUASH_POSE).isEmpty()) {
            player.setData(ModAttachments.SQUASH_POSE, Optional.of(
                    new PreviousPose(player.getForcedPose(), player.getAbilities().flying)));
        }
        player.setForcedPose(Pose.STANDING);
        player.setPose(Pose.STANDING);
        // No elytra gliding or creative flight while squashed.
        if (player.isFallFlying()) player.stopFallFlying();
        if (player.getAbilities().flying) {
            player.getAbilities().flying = false;
            if (player instanceof ServerPlayer server) server.onUpdateAbilities();
        }
        player.setSprinting(false);
        // refreshDimensions fires the Size event, which onSize answers with the squashed size.
        player.refreshDimensions();
        player.fallDistance = 0f;

        // Only on the server; a floor-squashed box that overlaps blocks is nudged sideways.
        if (canWalk(player) && player instanceof ServerPlayer serverPlayer && isActuallyInWall(player))
            separateFloor(serverPlayer);

        if (isWallPinned(player)) {
            // The position is reset to the pin every tick with zero motion and no ground contact,
            // so a pinned player neither moves nor takes fall damage.
            player.setPos(pinnedPosition(player));
            if (player instanceof ServerPlayer serverPlayer
                    && player.getData(ModAttachments.PISTON_RELEASE_AT) >= 0)
                separatePiston(serverPlayer);
            player.setDeltaMovement(Vec3.ZERO);
            player.fallDistance = 0f;
            player.setOnGround(false);
        }
    }

    /**
     * Tries the eight horizontal neighbour directions at 1/8-block steps out to 12 steps (1.5
     * blocks). Nearer steps come before farther ones, and the first box free of block collisions
     * is used.
     */
    private static void separateFloor(ServerPlayer player) {
        for (int distance = 1; distance <= 12; distance++) {
            for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++) {
                if (x == 0 && z == 0) continue;
                Vec3 shift = new Vec3(x * distance * 0.125D, 0D, z * distance * 0.125D);
                if (player.level().getBlockCollisions(player,
                        player.getBoundingBox().move(shift).deflate(0.0000001D)).iterator().hasNext()) continue;
                ToonImpactService.correctPosition(player, player.position().add(shift));
                return;
            }
        }
    }

    /**
     * Does nothing unless the box overlaps blocks. It then shifts parallel to the wall, 1 to 3
     * blocks sideways and 0 to 2 up, trying the positive side before the negative. The anchor
     * moves by the same shift so later updates keep the new pin, and the client is teleported to
     * the recomputed pinned position.
     */
    private static void separatePiston(ServerPlayer player) {
        if (!isActuallyInWall(player)) return;
        ToonInjuryState state = player.getData(ModAttachments.INJURY_VISUAL);
        for (int horizontal = 1; horizontal <= 3; horizontal++) for (int vertical = 0; vertical <= 2; vertical++) {
            for (int sign : new int[]{1, -1}) {
                Vec3 shift = new Vec3(state.kind().wallZ() == 0 ? 0D : sign * horizontal,
                        vertical,
                        state.kind().wallX() == 0 ? 0D : sign * horizontal);
                if (player.level().getBlockCollisions(player,
                        player.getBoundingBox().move(shift).deflate(0.0000001D)).iterator().hasNext()) continue;
                player.setData(ModAttachments.INJURY_VISUAL, new ToonInjuryState(
                        state.startedAt(), state.kind(), state.recoveryAt(),
                        state.wallAnchor().add(shift),
                        state.waitedUnderCeiling()));
                Vec3 p = pinnedPosition(player);
                player.connection.teleport(p.x, p.y, p.z, player.getYRot(), player.getXRot());
                return;
            }
        }
    }

    /**
     * The slot is removed before anything else, so the saved pose is applied once. The forced pose
     * is restored only if it is still STANDING. Flight returns only if the player is still allowed
     * to fly.
     */
    public static void restore(Player player) {
        if (!player.hasData(ModAttachments.SQUASH_POSE)) return;
        Optional<PreviousPose> previous = player.getData(ModAttachments.SQUASH_POSE);
        player.removeData(ModAttachments.SQUASH_POSE);
        if (previous.isEmpty()) return;
        if (player.getForcedPose() == Pose.STANDING) {
            player.setForcedPose(previous.get().forcedPose());
            if (previous.get().forcedPose() != null) player.setPose(previous.get().forcedPose());
        }
        if (previous.get().flying() && player.getAbilities().mayfly) {
            player.getAbilities().flying = true;
            if (player instanceof ServerPlayer server) server.onUpdateAbilities();
        }
        player.refreshDimensions();
    }

    /**
     * Checks every tick-age from max(RECOVERY_START, current age clamped to BONK_TICKS) through
     * BONK_TICKS. At each age it tests that age's box, at the pinned position for wall kinds, for
     * any collision. It fails at the first blocked frame, and kinds that are not squashed always
     * pass.
     */
    public static boolean canRecover(Player player) {
        ToonInjuryState state = player.getData(ModAttachments.INJURY_VISUAL);
        if (!state.kind().isSquashed()) return true;
        EntityDimensions base = normalDimensions(player);
        int start = Math.max(ToonInjuryService.RECOVERY_START,
                (int) Math.min(ToonInjuryService.BONK_TICKS, state.age(player.level().getGameTime(), 0f)));
        for (int age = start; age <= ToonInjuryService.BONK_TICKS; age++) {
            ToonInjuryAnimation.Frame frame = physicalFrame(state.kind(), age);
            Vec3 feet = state.kind().isWall() ? pinnedPosition(player, frame, state) : player.position();
            if (!player.level().noCollision(player, box(feet, base, frame).deflate(0.0000001D))) return false;
        }
        return true;
    }

    /**
     * Searches block-centred spots on square rings of radius 1 to 6 around the player's block, at
     * 0 to 3 blocks up. Radius is the outer loop, so any spot on a nearer ring wins over a lower
     * spot farther out. Each spot needs a loaded chunk and a standing box, widened 0.25 and raised
     * 0.1, that is inside the world border and free of collisions. On success the injury is
     * cleared and the player is teleported with a slight downward velocity.
     */
    public static boolean escapePiston(ServerPlayer player) {
        Vec3 origin = player.position();
        EntityDimensions base = normalDimensions(player);
        for (int radius = 1; radius <= 6; radius++) for (int height = 0; height <= 3; height++) for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                if (Math.max(Math.abs(x), Math.abs(z)) != radius) continue;
                Vec3 candidate = new Vec3(Math.floor(origin.x) + x + 0.5D,
                        Math.floor(origin.y) + height, Math.floor(origin.z) + z + 0.5D);
                AABB room = base.makeBoundingBox(candidate).inflate(0.25D, 0D, 0.25D).expandTowards(0D, 0.1D, 0D);
                if (!player.level().hasChunkAt(BlockPos.containing(candidate))
                        || !player.level().getWorldBorder().isWithinBounds(room)
                        || !player.level().noCollision(player, room)) continue;
                ToonInjuryService.clear(player);
                player.connection.teleport(candidate.x, candidate.y, candidate.z, player.getYRot(), player.getXRot());
                player.setDeltaMovement(0D, -0.08D, 0D);
                player.fallDistance = 0f;
                return true;
            }
        }
        return false;
    }

    public record PreviousPose(Pose forcedPose, boolean flying) {
    }
}
