package com.dalritec.toon;

import com.dalritec.player.ModAttachments;
import com.dalritec.player.PlayerFormService;
import com.dalritec.sound.ModSounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/// Cartoon landings, craters and piston crushes for Toons.
public final class ToonImpactService {
    public static final TagKey<Block> CRATER_TERRAIN = TagKey.create(Registries.BLOCK,
            ResourceLocation.fromNamespaceAndPath("dalritec", "crater_terrain"));
    public static final int PANCAKE_HEIGHT = 25;
    public static final int CRATER_HEIGHT = 35;

    /** Depth of the crater in blocks. */
    public static final int CRATER_DEPTH = 3;

    /**
     * Player whose movement packet is being handled. Position corrections made meanwhile are stored and applied once
     * the packet has been fully processed.
     */
    private static final ThreadLocal<ServerPlayer> MOVING_PLAYER = new ThreadLocal<>();

    /**
     * Must be paired with finishPacket on the same thread, which clears the marker and applies the
     * stored position.
     */
    public static void beginPacket(ServerPlayer player) {
        MOVING_PLAYER.set(player);
    }

    /**
     * During a movement packet the teleport is deferred, because the packet's own position would
     * otherwise overwrite it.
     */
    public static void correctPosition(ServerPlayer player, Vec3 position) {
        player.setPos(position);
        player.hurtMarked = true;
        if (MOVING_PLAYER.get() == player) {
            player.setData(ModAttachments.IMPACT_DROP, Optional.of(position));
        } else {
            player.connection.teleport(position.x, position.y, position.z, player.getYRot(), player.getXRot());
        }
    }

    /// Flattened body outline as (sideways, forward) offsets from the player's feet.
    private static final int[][] SILHOUETTE = {
            {-1, 3},
            {0, 3},
            {1, 3},
            {0, 2},
            {-2, 1}, {-1, 1}, {0, 1}, {1, 1}, {2, 1},
            {-2, 0}, {-1, 0}, {0, 0}, {1, 0}, {2, 0},
            {-1, -1}, {0, -1}, {1, -1},
            {-1, -2}, {1, -2},
            {-2, -3}, {-1, -3}, {1, -3}, {2, -3}
    };

    private ToonImpactService() {
    }

    /**
     * Long falls flatten a Toon and medium ones make it tremble. While a run-fall is tracked, the height from its
     * anchor overrides a smaller fall distance.
     */
    public static void onFall(LivingFallEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || event.isCanceled()
                || event.getDamageMultiplier() <= 0.0F) {
            return;
        }
        if (ToonSquashPhysics.isSquashed(player)) {
            event.setCanceled(true);
            return;
        }
        // Players in HEAT_RETURN keep vanilla fall handling without any Toon reaction.
        if (player.getData(ModAttachments.HEAT_RETURN)) {
            return;
        }
        float distance = event.getDistance();
        ToonRunState run = ToonRunService.state(player);
        if (run.phase() == ToonRunState.Phase.FALLING) {
            // A tracked run-fall measures from its anchor, so a fall distance reset in mid-air
            // still counts the full drop.
            distance = Math.max(distance, (float) (run.anchor().y - player.getY()));
        }
        // Falls of 12 up to 25 blocks tremble for 40 ticks; anything else goes to land, which
        // ignores falls below PANCAKE_HEIGHT.
        if (distance >= 12.0F && distance < PANCAKE_HEIGHT) {
            // Medium drops only make the Toon tremble.
            ToonReactionService.tremble(player, 40);
        } else {
            land(player, distance, run.phase() == ToonRunState.Phase.FALLING);
        }
    }

    /**
     * Flattens a Toon after a long fall, digging a crater on very long ones. Returns whether the Toon was flattened.
     */
    public static boolean land(ServerPlayer player, float distance, boolean cartoonFall) {
        if (!PlayerFormService.isToon(player) || !player.isAlive() || player.isSpectator()
                || player.isInWaterOrBubble() || player.isInLava()
                || distance < PANCAKE_HEIGHT || ToonInjuryService.isDazed(player)) {
            return false;
        }
        if (player.getData(ModAttachments.HEAT_RETURN)) {
            return false;
        }

        ToonRunService.clear(player);
        // The crater is dug before pancaking, so blocks may be broken even when pancake then
        // fails.
        int crater = distance >= CRATER_HEIGHT ? crater(player) : 0;
        if (!ToonInjuryService.pancake(player)) {
            return false;
        }

        player.serverLevel().sendParticles(ParticleTypes.POOF,
                player.getX(), player.getY() + 0.1D, player.getZ(), crater > 0 ? 150 : 32, crater > 0 ? 1.3D : 0.6D, 0.3D, crater > 0 ? 1.3D : 0.6D, 0.09D);
        player.serverLevel().playSound(null, player.getX(), player.getY(), player.getZ(),
                ModSounds.IMPACT_CRASH.get(), SoundSource.PLAYERS, 0.7F, 1.0F);
        return true;
    }

    /**
     * Digs a body-shaped crater under the player and drops them into it when there is room. Returns the number of
     * blocks broken.
     */
    public static int crater(ServerPlayer player) {
        // Returns 0 with no side effects when the player may not build.
        if (!player.mayBuild()) {
            return 0;
        }

        ServerLevel level = player.serverLevel();
        BlockPos center = BlockPos.containing(player.getX(), player.getY() - 0.05D, player.getZ());
        Direction forward = player.getDirection();
        Direction side = forward.getClockWise();
        ArrayList<BlockPos> approved = new ArrayList<>();
        int broken = 0;
        // Check every block first; a block under the torso that may not be broken cancels the whole crater.
        for (int[] offset : SILHOUETTE) {
            for (int depth = 0; depth < CRATER_DEPTH; depth++) {
                // Offsets rotate with the facing: the first value steps clockwise of forward, the
                // second steps forward, then up to CRATER_DEPTH blocks down.
                BlockPos pos = center.relative(side, offset[0]).relative(forward, offset[1]).below(depth);
                BlockState state = level.getBlockState(pos);
                // The torso is the 3 by 3 centre of the silhouette; any refusal there aborts
                // before anything has been broken.
                boolean torso = Math.abs(offset[0]) <= 1 && Math.abs(offset[1]) <= 1;
                if (state.getCollisionShape(level, pos).isEmpty()) {
                    continue;
                }
                if (!state.is(CRATER_TERRAIN) || state.hasBlockEntity() || state.getDestroySpeed(level, pos) < 0.0F
                        || !level.mayInteract(player, pos)) {
                    if (torso) {
                        return 0;
                    }
                    continue;
                }
                // Each block posts a break event so protection handlers may veto it; a veto
                // outside the torso just skips that block.
                BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(level, pos, state, player);
                if (NeoForge.EVENT_BUS.post(event).isCanceled()) {
                    if (torso) {
                        return 0;
                    }
                } else {
                    approved.add(pos);
                }
            }
        }
        for (BlockPos pos : approved) {
            if (level.destroyBlock(pos, false, player)) {
                broken++;
            }
        }

        // The crater floor: with CRATER_DEPTH 3 and centre Y 64 the player drops to Y 62, standing
        // on the lowest dug layer.
        Vec3 bottom = new Vec3(center.getX() + 0.5D, center.getY() + 1 - CRATER_DEPTH, center.getZ() + 0.5D);
        AABB flatRoom = new AABB(bottom.x - 0.55D, bottom.y + 0.001D, bottom.z - 0.55D,
                bottom.x + 0.55D, bottom.y + 1.95D, bottom.z + 0.55D);
        // Moves the player only if something broke and a 1.1 by 1.95 space is clear there.
        if (broken > 0 && level.noCollision(player, flatRoom)) {
            correctPosition(player, bottom);
            player.setOnGround(false);
            player.fallDistance = 0.0F;
            player.hurtMarked = true;
        }
        return broken;
    }

    /**
     * Flattens a Toon that a piston pushes into a block: a vertical push pancakes it, a horizontal one crashes it
     * into the wall.
     */
    public static boolean pistonPush(ServerPlayer player, Vec3 movement) {
        if (!PlayerFormService.isToon(player) || !player.isAlive() || player.isSpectator() || player.noPhysics
                || ToonInjuryService.isDazed(player) || movement.lengthSqr() < 1.0E-5D) {
            return false;
        }
        AABB box = player.getBoundingBox();
        Vec3 clipped = Entity.collideBoundingBox(player, movement, box, player.level(), List.of());
        Direction direction = Direction.getNearest(movement.x, movement.y, movement.z);
        // Compares requested and allowed travel along the push's main axis; a shortfall of 0.005
        // or more means something is blocking it.
        double requested = movement.dot(Vec3.atLowerCornerOf(direction.getNormal()));
        double allowed = clipped.dot(Vec3.atLowerCornerOf(direction.getNormal()));
        if (requested - allowed < 0.005D) {
            return false;
        }
        boolean crushed = direction.getAxis() == Direction.Axis.Y
                ? ToonInjuryService.pancake(player)
                : ToonInjuryService.wallCrash(player, direction);
        if (crushed) {
            // Records the tick 120 ticks from now, stored in PISTON_RELEASE_AT.
            player.setData(ModAttachments.PISTON_RELEASE_AT, player.level().getGameTime() + 120L);
        }
        return crushed;
    }

    public static void finishPacket(ServerPlayer player) {
        // Cleared first so later corrections in this thread teleport immediately instead of being
        // deferred again.
        MOVING_PLAYER.remove();
        Optional<Vec3> drop = player.getData(ModAttachments.IMPACT_DROP);
        if (drop.isEmpty()) {
            return;
        }
        player.removeData(ModAttachments.IMPACT_DROP);
        Vec3 p = drop.get();
        player.connection.teleport(p.x, p.y, p.z, player.getYRot(), player.getXRot());
        player.fallDistance = 0.0F;
    }

    /** Updates wall pinning and lands a tracked run-fall once the player touches the ground. */
    public static void afterMove(ServerPlayer player, MoverType type) {
        if (ToonSquashPhysics.isWallPinned(player)) {
            ToonSquashPhysics.update(player);
        }
        ToonRunState run = ToonRunService.state(player);
        if (run.phase() == ToonRunState.Phase.FALLING && player.onGround()) {
            // Applies fall damage from the run anchor height, passing through onFall, which lands
            // or trembles the Toon.
            player.causeFallDamage((float) (run.anchor().y - player.getY()), 1.0F, player.damageSources().fall());
        } else if (run.phase() == ToonRunState.Phase.FALLING) {
            // The fall is measured from the anchor, so the distance this move adds must not land it
            // a second time through the client's landing.
            player.fallDistance = 0.0F;
        }
    }
}
