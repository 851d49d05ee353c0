/*
 * Runs the server-side run mechanic for toon-form players: input actions start a stationary
 * wind-up, then release it into a straight run whose speed depends on how long it was charged.
 * Per-tick handlers advance the phase stored in the player's TOON_RUN attachment. Movement packets
 * pass through prepareMovement, which clamps them to the run direction and a per-tick budget;
 * finishMovement then ends blocked runs, crashing into full-height walls, or handles running off
 * an edge. Leaving a tall drop after a long enough ground run starts an air run at fixed altitude,
 * then a hover, a realization once the player looks down, and finally a fall that deals damage on
 * landing. Shared state lives in attachments (run state, heartbeat tick, launch tick, move
 * budget), all of which clear removes.
 */
package com.dalritec.toon;

import com.dalritec.mallet.MalletSlamService;
import com.dalritec.network.ToonRunInputPayload;
import com.dalritec.player.ModAttachments;
import com.dalritec.player.PlayerFormService;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * The wind-up, run, air-run, hover, realization and fall state machine for toon players.
 * Client movement packets during a run are replaced by server-validated positions
 * ({@link #prepareMovement}), and {@link #applyMotion} keeps the player's motion in line
 * with the current phase every tick.
 */
public final class ToonRunService {
    /**
     * Matches the speed release computes at full charge, 0.6 plus about 1.2 blocks per tick.
     */
    public static final float MAX_SPEED = 1.8F;
    /**
     * Wind-up ticks needed for full charge; releasing after 20 ticks gives charge 0.5 and speed
     * 1.2.
     */
    public static final int FULL_WINDUP_TICKS = 40;
    /**
     * Minimum ticks since the last launch before leaving an edge can become an air run instead of
     * a run-off.
     */
    public static final int MIN_GROUND_RUN_TICKS = 10;
    /**
     * Horizontal blocks an air run may cover from its anchor; the phase also ends after ceil(8 /
     * speed) ticks, e.g. 5 ticks at speed 1.8.
     */
    public static final double AIR_RUN_DISTANCE = 8.0D;
    /**
     * Ticks spent in REALIZATION before the fall begins.
     */
    public static final int REALIZATION_TICKS = 20;
    /**
     * Pitch in degrees at or above which a hovering player counts as looking down and triggers
     * realization.
     */
    public static final float LOOK_DOWN_PITCH = 45.0F;
    /**
     * Runs slower than this still end when blocked, but never record a wall and so never crash.
     */
    private static final float CRASH_SPEED = 1.0F;

    private ToonRunService() {}

    /**
     * Returns the stored run state, or the NONE constant when the attachment is absent, so callers
     * never get null.
     */
    public static ToonRunState state(Player player) {
        return player.hasData(ModAttachments.TOON_RUN) ? player.getData(ModAttachments.TOON_RUN) : ToonRunState.NONE;
    }

    /**
     * Requiring toon form means a player who loses it is treated as inactive, and onPreTick clears
     * the leftover state.
     */
    public static boolean isActive(Player player) {
        return PlayerFormService.isToon(player) && state(player).phase() != ToonRunState.Phase.NONE;
    }

    /**
     * finishMovement only acts in these phases.
     */
    public static boolean isRunning(Player player) {
        ToonRunState.Phase phase = state(player).phase();
        return isActive(player) && (phase == ToonRunState.Phase.RUNNING || phase == ToonRunState.Phase.AIR_RUN || phase == ToonRunState.Phase.RUN_OFF);
    }

    /**
     * The phases in which the player is held at the anchor altitude; onPostTick re-applies motion
     * for them.
     */
    public static boolean isSuspended(Player player) {
        ToonRunState.Phase phase = state(player).phase();
        return isActive(player) && (phase == ToonRunState.Phase.AIR_RUN || phase == ToonRunState.Phase.HOVER || phase == ToonRunState.Phase.REALIZATION);
    }

    /**
     * HOVER and REALIZATION both pin the player in place at the anchor.
     */
    public static boolean isHovering(Player player) {
        ToonRunState.Phase phase = state(player).phase();
        return isActive(player) && (phase == ToonRunState.Phase.HOVER || phase == ToonRunState.Phase.REALIZATION);
    }

    /**
     * Shared precondition for every non-cancel input and for continuing a run; onPreTick clears
     * the run as soon as any check fails.
     */
    private static boolean eligible(Player player) {
        return PlayerFormService.isToon(player)
                && player.isAlive()
                && !player.isSpectator()
                && player.getPose() == Pose.STANDING
                && !player.isPassenger()
                && !player.isFallFlying()
                && !player.getAbilities().flying
                && !player.isInWaterOrBubble()
                && !player.isInLava()
                && !ToonInjuryService.isDazed(player)
                && !MalletSlamService.isActive(player)
                && !ToonReactionService.stiff(player);
    }

    /**
     * CANCEL cancels or turns an air run into a hover, START starts a wind-up, KEEP_ALIVE refreshes
     * the heartbeat, and RELEASE releases the wind-up into a run; the result tells whether the input
     * was accepted.
     */
    public static boolean input(ServerPlayer player, int action) {
        long tick = player.level().getGameTime();
        ToonRunState state = state(player);
        // CANCEL is handled before the eligibility check, so an ineligible player can still
        // cancel.
        if (action == ToonRunInputPayload.CANCEL) {
            if (!isActive(player)) {
                return false;
            }
            // An air run is not dropped mid-air; it freezes into a hover at the current position.
            if (state.phase() == ToonRunState.Phase.AIR_RUN) {
                transition(player, ToonRunState.Phase.HOVER);
                return true;
            }
            // Hover, realization and falling refuse cancel, so that sequence plays out to the
            // landing.
            if (isHovering(player) || state.phase() == ToonRunState.Phase.FALLING) {
                return false;
            }
            clear(player);
            return true;
        }
        if (!eligible(player)) {
            return false;
        }
        if (action == ToonRunInputPayload.START) {
            // Starting needs no existing run, ground contact and no sneaking.
            if (isActive(player) || !player.onGround() || player.isShiftKeyDown()) {
                return false;
            }
            // The current position becomes the anchor that applyMotion and prepareMovement pin the
            // player to until release.
            player.setData(ModAttachments.TOON_RUN, new ToonRunState(ToonRunState.Phase.WINDUP, tick, player.position(), Vec3.ZERO, 0F));
            player.setData(ModAttachments.RUN_HEARTBEAT, tick);
            player.setDeltaMovement(Vec3.ZERO);
            // Marks the velocity change for sending to the client.
            player.hurtMarked = true;
            return true;
        }
        // Accepted in any active phase; onPreTick ends ground phases whose heartbeat is more than
        // 60 ticks old.
        if (action == ToonRunInputPayload.KEEP_ALIVE && isActive(player)) {
            player.setData(ModAttachments.RUN_HEARTBEAT, tick);
            return true;
        }
        // Only RELEASE during a grounded wind-up remains.
        if (action != ToonRunInputPayload.RELEASE || state.phase() != ToonRunState.Phase.WINDUP || !player.onGround()) {
            return false;
        }
        // Charge is wind-up ticks over 40, clamped to 0..1; releasing after 30 ticks gives 0.75.
        float charge = (float) Math.clamp((tick - state.startedAt()) / (double) FULL_WINDUP_TICKS, 0.0D, 1.0D);
        // Uses yaw with pitch 0, so the run direction is always horizontal.
        Vec3 direction = Vec3.directionFromRotation(0.0F, player.getYRot());
        // Speed grows linearly with charge; charge 0.75 gives 0.6 + 0.9 = 1.5 blocks per tick.
        float speed = 0.6F + 1.1999999F * charge;
        player.setData(ModAttachments.TOON_RUN, new ToonRunState(
                ToonRunState.Phase.RUNNING,
                tick,
                player.position(),
                direction,
                speed));
        player.setData(ModAttachments.RUN_HEARTBEAT, tick);
        // Drops any leftover budget so the first move packet of the run starts a fresh one.
        player.removeData(ModAttachments.RUN_MOVE_BUDGET);
        // leaveEdge measures ground-run time from this tick.
        player.setData(ModAttachments.RUN_LAUNCHED_AT, tick);
        applyMotion(player);
        player.hurtMarked = true;
        player.serverLevel().playSound(null, player.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS, 0.8F, 1.4F);
        return true;
    }

    /**
     * Advances the phase once per tick before the player tick, then applies the motion of whatever
     * phase results.
     */
    public static void onPreTick(PlayerTickEvent.Pre event) {
        Player player = event.getEntity();
        if (!isActive(player)) {
            // Leftover state, for example after leaving toon form, is cleared on the server only.
            if (player instanceof ServerPlayer serverPlayer && state(player).phase() != ToonRunState.Phase.NONE) {
                clear(serverPlayer);
            }
            return;
        }
        // Phase changes happen only for server players; other instances just apply motion.
        if (player instanceof ServerPlayer serverPlayer) {
            ToonRunState.Phase phase = state(player).phase();
            boolean groundPhase = phase == ToonRunState.Phase.WINDUP || phase == ToonRunState.Phase.RUNNING || phase == ToonRunState.Phase.RUN_OFF;
            // Ends the run on lost eligibility, on sneaking or a heartbeat older than 60 ticks
            // during ground phases, or on a wind-up that has left the ground.
            if (!eligible(player)
                    || groundPhase && (player.isShiftKeyDown()
                    || player.level().getGameTime() - player.<Long>getData(ModAttachments.RUN_HEARTBEAT) > 60L)
                    || phase == ToonRunState.Phase.WINDUP && !player.onGround()) {
                clear(serverPlayer);
                return;
            }
            long tick = player.level().getGameTime();
            // Running needs support within 0.65 blocks below the feet, so small steps down are
            // tolerated; deeper than that counts as leaving the edge.
            if (phase == ToonRunState.Phase.RUNNING && !hasSupport(player, 0.65D)) {
                leaveEdge(serverPlayer);
            } else if (phase == ToonRunState.Phase.RUN_OFF && player.onGround() && hasSupport(player, 0.12D)) {
                transition(serverPlayer, ToonRunState.Phase.RUNNING);
                player.setData(ModAttachments.RUN_LAUNCHED_AT, tick);
            } else if (phase == ToonRunState.Phase.AIR_RUN) {
                // Ground found under an air run turns it back into a normal run.
                if (hasSupport(player, 0.12D)) {
                    transition(serverPlayer, ToonRunState.Phase.RUNNING);
                    player.setData(ModAttachments.RUN_LAUNCHED_AT, tick);
                } else if (airRemaining(player) <= 0.001D
                        || tick - state(player).startedAt() >= Math.ceil(AIR_RUN_DISTANCE / state(player).speed())) {
                    transition(serverPlayer, ToonRunState.Phase.HOVER);
                }
            } else if (phase == ToonRunState.Phase.HOVER) {
                // A hover that ends up on support finishes without a fall.
                if (hasSupport(player, 0.12D)) {
                    clear(serverPlayer);
                    return;
                }
                // The true flag shows the message on the action bar.
                if (player.getXRot() >= LOOK_DOWN_PITCH) {
                    transition(serverPlayer, ToonRunState.Phase.REALIZATION);
                    player.displayClientMessage(Component.translatable("message.dalritec.realization"), true);
                }
            } else if (phase == ToonRunState.Phase.REALIZATION && tick - state(player).startedAt() >= REALIZATION_TICKS) {
                transition(serverPlayer, ToonRunState.Phase.FALLING);
            } else if (phase == ToonRunState.Phase.FALLING && player.onGround() && hasSupport(player, 0.12D)) {
                // Passes the height dropped since the fall's anchor as the fall distance with
                // multiplier 1; falling from y 80 to y 70 passes 10.
                player.causeFallDamage((float) (state(player).anchor().y - player.getY()), 1.0F, player.damageSources().fall());
                if (isActive(player)) {
                    clear(serverPlayer);
                }
                return;
            }
        }
        applyMotion(player);
    }

    /**
     * Overwrites velocity to match the phase and always turns sprinting off; called before the
     * tick, after it for wind-up and suspended phases, on release and after every transition.
     */
    public static void applyMotion(Player player) {
        ToonRunState run = state(player);
        player.setSprinting(false);
        if (run.phase() == ToonRunState.Phase.WINDUP) {
            // The wind-up holds the anchor with a small downward velocity so the player keeps
            // ground contact.
            player.setPos(run.anchor());
            player.setDeltaMovement(0.0D, -0.08D, 0.0D);
            return;
        }
        if (run.phase() == ToonRunState.Phase.RUNNING || run.phase() == ToonRunState.Phase.AIR_RUN || run.phase() == ToonRunState.Phase.RUN_OFF) {
            boolean air = run.phase() == ToonRunState.Phase.AIR_RUN;
            // On the ground vy is at most -0.08 to stay grounded; in the air upward speed is
            // dropped while downward speed is kept; air runs get zero.
            double vy = air
                    ? 0.0D
                    : Math.min(player.onGround() ? -0.08D : 0.0D, player.getDeltaMovement().y);
            if (air) {
                // Holding the anchor height and resetting fall distance keeps an air run from
                // building up fall damage.
                player.setPos(player.getX(), run.anchor().y, player.getZ());
                player.fallDistance = 0F;
            }
            // Capping by the distance left makes the air run stop exactly 8 blocks out; speed 1.8
            // with 0.5 left moves 0.5.
            double speed = air ? Math.min(run.speed(), airRemaining(player)) : run.speed();
            player.setDeltaMovement(run.direction().x * speed, vy, run.direction().z * speed);
            return;
        }
        if (isHovering(player)) {
            player.setPos(run.anchor());
            player.setDeltaMovement(Vec3.ZERO);
            player.fallDistance = 0F;
            return;
        }
        // Keeps only downward speed, so a fall goes straight down.
        if (run.phase() == ToonRunState.Phase.FALLING) {
            player.setDeltaMovement(0.0D, Math.min(0.0D, player.getDeltaMovement().y), 0.0D);
        }
    }

    /**
     * Re-applies the phase motion after the player tick for the wind-up and the suspended phases.
     */
    public static void onPostTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (isActive(player) && (state(player).phase() == ToonRunState.Phase.WINDUP || isSuspended(player))) {
            applyMotion(player);
        }
    }

    /**
     * Replaces a client movement packet with a position the run allows: pinned to the anchor
     * while winding up or hovering, otherwise limited to the run direction and the distance
     * left for this tick. Also records whether the run was blocked and by which wall.
     */
    public static ServerboundMovePlayerPacket prepareMovement(ServerPlayer player, ServerboundMovePlayerPacket packet) {
        // Packets from players without an active run pass through unchanged.
        if (!isActive(player)) {
            return packet;
        }
        ToonRunState run = state(player);
        if (run.phase() == ToonRunState.Phase.WINDUP) {
            // Reports ground contact, because onPreTick clears a wind-up that has left the ground.
            return packetAt(player, packet, run.anchor(), true);
        }
        if (isHovering(player)) {
            return packetAt(player, packet, run.anchor(), false);
        }
        if (run.phase() == ToonRunState.Phase.FALLING) {
            // Keeps the client's height but locks X and Z to the anchor.
            return packetAt(player, packet, new Vec3(run.anchor().x, packet.getY(player.getY()), run.anchor().z), packet.isOnGround());
        }
        long tick = player.level().getGameTime();
        // The budget is per game tick: packets in the same tick share it, and the first packet
        // starts from speed plus 0.08; at speed 1.2 that is 1.28, and a 1.0 move leaves 0.28 for
        // later packets.
        MoveBudget stored = player.<Optional<MoveBudget>>getData(ModAttachments.RUN_MOVE_BUDGET).orElse(null);
        double remaining = stored != null && stored.tick() == tick ? stored.remaining() : run.speed() + 0.08D;
        // An air run may also not exceed what is left of its 8-block allowance.
        if (run.phase() == ToonRunState.Phase.AIR_RUN) {
            remaining = Math.min(remaining, airRemaining(player));
        }
        Vec3 requested = new Vec3(packet.getX(player.getX()) - player.getX(), 0.0D, packet.getZ(player.getZ()) - player.getZ());
        // Only the component along the run direction counts, clamped to 0..remaining; requesting
        // (1,0,1) against direction (1,0,0) with 1.28 left moves 1.0.
        double distance = Math.clamp(requested.dot(run.direction()), 0.0D, remaining);
        // Vertical change is limited to -0.5..0.6 per packet, except that a run-off may drop up to
        // 10 blocks.
        double dy = Math.clamp(
                packet.getY(player.getY()) - player.getY(),
                run.phase() == ToonRunState.Phase.RUN_OFF ? -10.0D : -0.5D,
                0.6D);
        if (run.phase() == ToonRunState.Phase.AIR_RUN) {
            // Air runs hold the anchor altitude; vertical input is ignored.
            dy = run.anchor().y - player.getY();
        }
        // Upward movement is kept only when the box, moved forward and raised 0.08 less than
        // requested, still hits blocks, i.e. there is a step to climb; free climbing is discarded.
        if (dy > 0.0D) {
            AABB raised = player.getBoundingBox().move(run.direction().scale(distance).add(0.0D, dy - 0.08D, 0.0D));
            if (!player.level().getBlockCollisions(player, raised).iterator().hasNext()) {
                dy = 0.0D;
            }
        }
        Vec3 desired = run.direction().scale(distance).add(0.0D, dy, 0.0D);
        AABB box = player.getBoundingBox();
        // The look-ahead box extends speed plus 0.08 blocks along the run direction, at most 2,
        // and is inflated slightly.
        ToonWindowService.smash(
                player,
                box.expandTowards(run.direction().scale(Math.min(run.speed() + 0.08D, 2.0D))).inflate(0.02D));

        // Vanilla collision resolution against blocks and nearby entities shrinks the desired move
        // to what fits.
        Vec3 allowed = Entity.collideBoundingBox(
                player,
                desired,
                box,
                player.level(),
                player.level().getEntityCollisions(player, box.expandTowards(desired)));
        // Blocked when collision removed more than 0.01 blocks of horizontal movement (1e-4
        // squared).
        boolean blocked = desired.subtract(allowed).horizontalDistanceSqr() > 1.0E-4D;
        Direction wall = null;
        // Each side is probed 0.12 blocks beyond the resolved position; contact on a side the run
        // faces marks the run blocked even if the move was not shortened.
        for (Direction side : Direction.Plane.HORIZONTAL) {
            // Only sides the run is heading into count.
            double incoming = run.direction().x * side.getStepX() + run.direction().z * side.getStepZ();
            if (incoming <= 0.01D) {
                continue;
            }
            AABB contact = box.move(allowed).deflate(0.001D, 0.002D, 0.001D).move(side.getStepX() * 0.12D, 0.0D,
                    side.getStepZ() * 0.12D);
            if (!player.level().getBlockCollisions(player, contact).iterator().hasNext()) {
                continue;
            }
            blocked = true;
            // A crash wall is recorded only at speed 1.0 or more and only for a side covered over
            // its full height; the first such side wins.
            if (run.speed() >= CRASH_SPEED && fullHeightWall(player, box.move(allowed), side)) {
                wall = side;
                break;
            }
        }
        // Stores the unused distance for later packets in the same tick, plus the contact result
        // that finishMovement reads.
        player.setData(
                ModAttachments.RUN_MOVE_BUDGET,
                Optional.of(new MoveBudget(tick, remaining - distance, wall, blocked)));
        // Keeps the client's rotation and ground flag at the resolved position.
        return packetAt(player, packet, player.position().add(allowed), packet.isOnGround());
    }

    /**
     * Where the original packet carried no rotation, the player's current rotation is used.
     */
    private static ServerboundMovePlayerPacket packetAt(Player player, ServerboundMovePlayerPacket original, Vec3 position, boolean grounded) {
        return new ServerboundMovePlayerPacket.PosRot(
                position.x,
                position.y,
                position.z,
                original.getYRot(player.getYRot()),
                original.getXRot(player.getXRot()),
                grounded);
    }

    /**
     * Acts on the budget prepareMovement recorded for running phases.
     */
    public static void finishMovement(ServerPlayer player) {
        if (!isRunning(player)) {
            return;
        }
        MoveBudget budget = player.<Optional<MoveBudget>>getData(ModAttachments.RUN_MOVE_BUDGET).orElse(null);
        if (budget != null && budget.blocked()) {
            Direction wall = budget.wall();
            // A blocked run always ends; only a full-height wall causes a crash.
            clear(player);
            // The wall is re-checked against the player's box after the move before applying the
            // crash injury and particles.
            if (wall != null && fullHeightWall(player, player.getBoundingBox(), wall)) {
                ToonInjuryService.wallCrash(player, wall);
                player.serverLevel().sendParticles(ParticleTypes.POOF, player.getX(), player.getY() + 0.8D,
                        player.getZ(), 10, 0.25D, 0.6D, 0.25D, 0.03D);
            }
        } else if (state(player).phase() == ToonRunState.Phase.RUNNING && !hasSupport(player, 0.65D)) {
            leaveEdge(player);
        }
    }

    /**
     * Checks whether the collision shapes just beyond the body on the given side cover its
     * whole height without gaps.
     */
    public static boolean fullHeightWall(Player player, AABB body, Direction towardWall) {
        // The probe is the body shrunk slightly and pushed 0.12 blocks toward the side.
        AABB probe = body.deflate(0.001D, 0.002D, 0.001D).move(towardWall.getStepX() * 0.12D, 0.0D,
                towardWall.getStepZ() * 0.12D);
        List<AABB> pieces = new ArrayList<>();
        for (VoxelShape shape : player.level().getBlockCollisions(player, probe)) {
            for (AABB part : shape.toAabbs()) {
                if (part.intersects(probe)) {
                    pieces.add(part);
                }
            }
        }
        // Sorting by bottom lets the scan sweep upward; body 64–65.8 with pieces 64–65 and 65–66
        // is covered, while a lone 64–64.5 slab leaves a gap and fails.
        pieces.sort(Comparator.comparingDouble(piece -> piece.minY));
        // The 0.003 margins at the feet and head ignore tiny offsets.
        double covered = body.minY + 0.003D;
        for (AABB piece : pieces) {
            if (piece.maxY <= covered) {
                continue;
            }
            // A piece starting more than 0.001 above the covered height leaves a gap.
            if (piece.minY > covered + 0.001D) {
                return false;
            }
            covered = Math.max(covered, piece.maxY);
            if (covered >= body.maxY - 0.003D) {
                return true;
            }
        }
        return false;
    }

    /**
     * Works in any phase, including when no run exists.
     */
    public static void clear(ServerPlayer player) {
        boolean moving = state(player).phase() != ToonRunState.Phase.NONE;
        // Only overwrites an existing attachment, so clearing never creates one.
        if (player.hasData(ModAttachments.TOON_RUN)) {
            player.setData(ModAttachments.TOON_RUN, ToonRunState.NONE);
        }
        player.removeData(ModAttachments.RUN_HEARTBEAT);
        player.removeData(ModAttachments.RUN_MOVE_BUDGET);
        player.removeData(ModAttachments.RUN_LAUNCHED_AT);
        // Motion is changed only when a run was actually in progress.
        if (moving) {
            // Horizontal motion stops; downward speed is kept.
            player.setDeltaMovement(0.0D, Math.min(0.0D, player.getDeltaMovement().y), 0.0D);
            player.hurtMarked = true;
        }
    }

    /**
     * Looks for block collisions in a slab from just above the feet down to depth, inset 0.01 per
     * side so blocks only touching the side don't count; 0.12 means ground right below, 0.65
     * tolerates about half a block of drop.
     */
    public static boolean hasSupport(Player player, double depth) {
        AABB body = player.getBoundingBox();
        AABB feet = new AABB(
                body.minX + 0.01D,
                body.minY - depth,
                body.minZ + 0.01D,
                body.maxX - 0.01D,
                body.minY + 0.001D,
                body.maxZ - 0.01D);
        return player.level().getBlockCollisions(player, feet).iterator().hasNext();
    }

    /**
     * The new phase takes the current position as anchor and the game time as start, keeping
     * direction and speed; the budget is dropped so the next packet starts fresh.
     */
    private static void transition(ServerPlayer player, ToonRunState.Phase phase) {
        ToonRunState previous = state(player);
        player.setData(ModAttachments.TOON_RUN, new ToonRunState(
                phase,
                player.level().getGameTime(),
                player.position(),
                previous.direction(),
                previous.speed()));
        player.removeData(ModAttachments.RUN_MOVE_BUDGET);
        if (phase != ToonRunState.Phase.RUNNING) {
            // Non-running phases start airborne with fall distance reset.
            player.setOnGround(false);
            player.fallDistance = 0F;
        }
        applyMotion(player);
        player.hurtMarked = true;
    }

    /**
     * Horizontal blocks left of the allowance, measured from the anchor and never negative; 5.5
     * blocks out leaves 2.5.
     */
    private static double airRemaining(Player player) {
        return Math.max(0.0D, AIR_RUN_DISTANCE - player.position().subtract(state(player).anchor()).horizontalDistance());
    }

    private static void leaveEdge(ServerPlayer player) {
        long launched = player.getData(ModAttachments.RUN_LAUNCHED_AT);
        // A negative launch tick counts as none recorded, so the phase start is used instead.
        if (launched < 0L) {
            launched = state(player).startedAt();
        }
        // An air run needs at least 10 ticks since launch and a drop deeper than 25 blocks;
        // anything else becomes a plain run-off.
        if (player.level().getGameTime() - launched >= MIN_GROUND_RUN_TICKS && tallDrop(player)) {
            transition(player, ToonRunState.Phase.AIR_RUN);
            return;
        }
        // A short run or a shallow drop is a plain run-off.
        transition(player, ToonRunState.Phase.RUN_OFF);
    }

    private static boolean tallDrop(Player player) {
        // Casts a ray 25 blocks down from just above the feet against block colliders and any
        // fluid; a miss means nothing is there to land on.
        Vec3 from = player.position().add(0.0D, 0.01D, 0.0D);
        BlockHitResult hit = player.level().clip(new ClipContext(
                from,
                from.add(0.0D, -25.0D, 0.0D),
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.ANY,
                player));
        return hit.getType() == HitResult.Type.MISS;
    }

    /**
     * Movement distance left in a tick and the wall contact found while moving.
     */
    public record MoveBudget(long tick, double remaining, Direction wall, boolean blocked) {}

    /**
     * Clearing on logout, dimension change and teleport leaves no run state at the new position.
     */
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            clear(player);
        }
    }

    public static void onDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            clear(player);
        }
    }

    public static void onTeleport(EntityTeleportEvent event) {
        // Canceled teleports leave the run untouched.
        if (!event.isCanceled() && event.getEntity() instanceof ServerPlayer player) {
            clear(player);
        }
    }
}
