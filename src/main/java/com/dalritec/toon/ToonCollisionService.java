/*
 * Turns hard contact into Toon injuries in two ways. Damage events pancake the player on
 * falling-block sources and wall-crash them on fly-into-wall damage. A per-tick sampler compares
 * consecutive positions to catch a sudden stop against a wall. The sampler keeps one MotionSample
 * per player in the COLLISION_MOTION attachment, and impactDirection reads that same sample to
 * pick the crash side. Any excluded state, teleport-sized jump or detected crash clears the
 * sample, so the next comparison starts fresh.
 */
package com.dalritec.toon;

import com.dalritec.player.ModAttachments;
import com.dalritec.player.PlayerFormService;

import java.util.Optional;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** Converts server-confirmed hard contact into the Toon crash reaction. */
public final class ToonCollisionService {
    /** Minimum speed into a wall that counts as a crash. */
    private static final double MIN_WALL_SPEED = 0.7D;

    /**
     * Snapshot of one tick; movement holds whichever is horizontally larger, the reported velocity
     * or the actual displacement since the previous sample.
     */
    public record MotionSample(ResourceKey<Level> dimension, long tick, Vec3 position, Vec3 movement) {
    }

    private ToonCollisionService() {
    }

    public static void onDamage(LivingDamageEvent.Post event) {
        // Skips non-Toons, zero-damage hits and any hit where part of the damage was blocked.
        if (!(event.getEntity() instanceof ServerPlayer player) || !PlayerFormService.isToon(player)
                || event.getOriginalDamage() <= 0.0F || event.getBlockedDamage() > 0.0F) {
            return;
        }

        DamageSource source = event.getSource();
        if (source.is(DamageTypes.FALLING_ANVIL)
                || source.is(DamageTypes.FALLING_BLOCK)
                || source.is(DamageTypes.FALLING_STALACTITE)) {
            ToonInjuryService.pancake(player);
        } else if (source.is(DamageTypes.FLY_INTO_WALL)) {
            ToonInjuryService.wallCrash(player, impactDirection(player));
        }
    }

    public static void onTick(PlayerTickEvent.Post event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            sample(player);
        }
    }

    public static void sample(ServerPlayer player) {
        if (!PlayerFormService.isToon(player) || !player.isAlive() || player.isSpectator()
                || player.getAbilities().invulnerable || player.isPassenger()
                || ToonInjuryService.isDazed(player) || ToonRunService.isActive(player)) {
            player.removeData(ModAttachments.COLLISION_MOTION);
            return;
        }

        MotionSample previous = player.getData(ModAttachments.COLLISION_MOTION).orElse(null);
        long now = player.level().getGameTime();
        Vec3 movement = player.getDeltaMovement();
        // Positions are compared only across exactly consecutive ticks in the same dimension;
        // after a gap or a dimension change the sample is simply overwritten below.
        if (previous != null && previous.dimension().equals(player.level().dimension()) && now == previous.tick() + 1L) {
            Vec3 displacement = player.position().subtract(previous.position());
            if (displacement.lengthSqr() > 16.0D) {
                // A jump of more than four blocks is a teleport, not movement.
                player.removeData(ModAttachments.COLLISION_MOTION);
                return;
            }
            Direction wall = touchingWall(player, previous.movement());
            if (wall != null) {
                double before = toward(previous.movement(), wall);
                double after = toward(displacement, wall);
                // A crash needs at least 0.7 blocks per tick toward the wall, with the next
                // displacement toward it under 40% of that. With 1.0 before, 0.3 after crashes and
                // 0.5 does not.
                if (before >= MIN_WALL_SPEED && after < before * 0.4D) {
                    ToonInjuryService.wallCrash(player, wall);
                    // Do not carry the pre-impact sample into the recovery pose.
                    player.removeData(ModAttachments.COLLISION_MOTION);
                    return;
                }
            }
            if (displacement.horizontalDistanceSqr() > movement.horizontalDistanceSqr()) {
                // Prefer the actual displacement when it is larger than the reported velocity.
                movement = displacement;
            }
        }

        player.setData(ModAttachments.COLLISION_MOTION,
                Optional.of(new MotionSample(player.level().dimension(), now, player.position(), movement)));
    }

    /**
     * Takes the stored sample's movement, falls back to current velocity, then to the look
     * direction when horizontal speed is under 0.01 blocks per tick. It returns the touching wall
     * side when one is found, otherwise the dominant horizontal direction of that motion.
     */
    public static Direction impactDirection(ServerPlayer player) {
        Vec3 incoming = player.getData(ModAttachments.COLLISION_MOTION)
                .map(MotionSample::movement)
                .orElse(player.getDeltaMovement());
        if (incoming.horizontalDistanceSqr() < 1.0E-4D) {
            incoming = player.getLookAngle();
        }
        Direction contact = touchingWall(player, incoming);
        return contact != null ? contact : horizontalDirection(incoming);
    }

    /**
     * Probes the dominant horizontal side first, then the side on the other axis, each only when
     * the motion heads into it. The box is trimmed 0.1 top and bottom so floor and ceiling contact
     * do not count, then shifted 0.12 toward the side. Returns null when neither probe touches a
     * block.
     */
    private static Direction touchingWall(ServerPlayer player, Vec3 incoming) {
        Direction first = horizontalDirection(incoming);
        Direction second = first.getAxis() == Direction.Axis.X
                ? incoming.z >= 0 ? Direction.SOUTH : Direction.NORTH
                : incoming.x >= 0 ? Direction.EAST : Direction.WEST;
        for (Direction side : new Direction[]{first, second}) {
            if (toward(incoming, side) <= 0.0D) {
                continue;
            }
            AABB probe = player.getBoundingBox()
                    .deflate(0.001D, 0.1D, 0.001D)
                    .move(side.getStepX() * 0.12D, 0.0D, side.getStepZ() * 0.12D);
            if (player.level().getBlockCollisions(player, probe).iterator().hasNext()) {
                return side;
            }
        }
        return null;
    }

    /**
     * Signed horizontal speed along the direction, where positive means moving toward that side;
     * vertical motion is ignored.
     */
    private static double toward(Vec3 movement, Direction direction) {
        return movement.x * direction.getStepX() + movement.z * direction.getStepZ();
    }

    private static Direction horizontalDirection(Vec3 movement) {
        // Ties go to the z axis and zero counts as positive, so a zero vector yields SOUTH.
        if (Math.abs(movement.x) > Math.abs(movement.z)) {
            return movement.x >= 0 ? Direction.EAST : Direction.WEST;
        }
        return movement.z >= 0 ? Direction.SOUTH : Direction.NORTH;
    }
}
