/*
 * Each tick, a player more than 32 blocks below the minimum build height is rescued. Otherwise the
 * block they stand on is recorded as their last safe GlobalPos whenever it passes isSafePosition.
 * A rescue goes to that remembered spot if its level still exists and the spot is still safe, and
 * to the respawn point if not. Both targets pass through findReentryPosition, which may lift the
 * target so the player drops in. Cleanup after a rescue runs only when the teleport is confirmed
 * to have landed.
 */
package com.dalritec.toon;

import com.dalritec.player.ModAttachments;

import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Server arbitration for players whose position has crossed the world's lower boundary. */
public final class ToonVoidRecovery {
    private static final int BELOW_WORLD_MARGIN = 32;
    private static final int REENTRY_HEIGHT = 48;
    private static final int MINIMUM_FALL_HEIGHT = 6;

    private ToonVoidRecovery() {
    }

    /**
     * Rescues a player who has fallen below the world, otherwise remembers the last safe
     * ground position they stood on.
     */
    public static void tick(ServerPlayer player) {
        // Checked before any recording, so a below-world position is never saved; with a minimum
        // build height of -64 the cutoff is y < -96.
        if (isBelowRecoveryHeight(player.getY(), player.serverLevel().getMinBuildHeight())) {
            recover(player);
            return;
        }

        // Only a grounded, unmounted player has a position worth remembering.
        if (!player.onGround() || player.isPassenger()) return;
        BlockPos feet = player.blockPosition();
        if (!isSafePosition(player.serverLevel(), player, feet)) return;
        GlobalPos snapshot = GlobalPos.of(player.serverLevel().dimension(), feet.immutable());
        // Compared before setData, so an unchanged spot is not written again every tick.
        if (!player.getData(ModAttachments.LAST_SAFE_POSITION).equals(Optional.of(snapshot))) {
            player.setData(ModAttachments.LAST_SAFE_POSITION, Optional.of(snapshot));
        }
    }

    static boolean isBelowRecoveryHeight(double y, int minimumBuildHeight) {
        return y < minimumBuildHeight - BELOW_WORLD_MARGIN;
    }

    /**
     * Tests the block column at feet using the standing size, whatever the player's current pose.
     * Below and above must be inside build height, and the box at the block's bottom centre must
     * fit the border and max height. The floor must be a full collision block with no hazard, and
     * feet and head blocks must have no hazard. The box must hold no collisions and no liquid.
     */
    static boolean isSafePosition(ServerLevel level, ServerPlayer player, BlockPos feet) {
        if (level.isOutsideBuildHeight(feet.below()) || level.isOutsideBuildHeight(feet.above())) return false;
        Vec3 center = feet.getBottomCenter();
        AABB standingBox = player.getDimensions(Pose.STANDING).makeBoundingBox(center);
        if (!level.getWorldBorder().isWithinBounds(standingBox) || standingBox.maxY > level.getMaxBuildHeight()) return false;

        BlockState floor = level.getBlockState(feet.below());
        if (!floor.isCollisionShapeFullBlock(level, feet.below()) || isHazard(floor)) return false;
        if (isHazard(level.getBlockState(feet)) || isHazard(level.getBlockState(feet.above()))) return false;
        return level.noCollision(player, standingBox) && !level.containsAnyLiquid(standingBox);
    }

    static boolean isHazard(BlockState state) {
        // Any fluid in the block state counts as a hazard, including waterlogged blocks, along
        // with the listed damaging, slowing or portal blocks.
        return !state.getFluidState().isEmpty()
                || state.is(Blocks.FIRE) || state.is(Blocks.SOUL_FIRE) || state.is(Blocks.CACTUS)
                || state.is(Blocks.MAGMA_BLOCK) || state.is(Blocks.CAMPFIRE)
                || state.is(Blocks.SOUL_CAMPFIRE) || state.is(Blocks.POWDER_SNOW)
                || state.is(Blocks.SWEET_BERRY_BUSH) || state.is(Blocks.WITHER_ROSE)
                || state.is(Blocks.NETHER_PORTAL) || state.is(Blocks.END_PORTAL)
                || state.is(Blocks.END_GATEWAY);
    }

    /**
     * An unsafe landing returns the input unchanged. Otherwise it counts consecutive clear heights
     * above the landing and stops at the first blocked one. Ten clear heights then stone give the
     * centre plus 10, while five give the ground unchanged.
     */
    static Vec3 findReentryPosition(ServerLevel level, ServerPlayer player, Vec3 ground) {
        BlockPos landing = BlockPos.containing(ground);
        if (!isSafePosition(level, player, landing)) return ground;

        Vec3 center = landing.getBottomCenter();
        int clearHeight = 0;
        for (int height = 1; height <= REENTRY_HEIGHT; height++) {
            BlockPos feet = landing.above(height);
            AABB box = player.getDimensions(Pose.STANDING).makeBoundingBox(feet.getBottomCenter());
            if (box.maxY <= level.getMaxBuildHeight()
                    && level.getWorldBorder().isWithinBounds(box)
                    && !isHazard(level.getBlockState(feet))
                    && !isHazard(level.getBlockState(feet.above()))
                    && level.noCollision(player, box)
                    && !level.containsAnyLiquid(box)) {
                clearHeight = height;
                continue;
            }
            break;
        }

        // Drop the player in from above only when there is enough open space over the landing spot.
        return clearHeight >= MINIMUM_FALL_HEIGHT ? center.add(0D, clearHeight, 0D) : ground;
    }

    private static void recover(ServerPlayer player) {
        Optional<GlobalPos> remembered = player.getData(ModAttachments.LAST_SAFE_POSITION);
        if (remembered.isPresent()) {
            GlobalPos snapshot = remembered.get();
            ServerLevel rememberedLevel = player.server.getLevel(snapshot.dimension());
            if (rememberedLevel != null) {
                // Loads the remembered chunk so the safety check reads actual blocks.
                rememberedLevel.getChunkAt(snapshot.pos());
                if (isSafePosition(rememberedLevel, player, snapshot.pos())) {
                    teleport(player, rememberedLevel,
                            findReentryPosition(rememberedLevel, player, snapshot.pos().getBottomCenter()),
                            player.getYRot(), player.getXRot());
                    return;
                }
            }
        }

        // Fall back to the player's respawn point.
        DimensionTransition spawn = player.findRespawnPositionAndUseSpawnBlock(true, DimensionTransition.DO_NOTHING);
        teleport(player, spawn.newLevel(), findReentryPosition(spawn.newLevel(), player, spawn.pos()),
                spawn.yRot(), spawn.xRot());
    }

    private static void teleport(ServerPlayer player, ServerLevel level, Vec3 position, float yaw, float pitch) {
        // An empty relative set makes the target absolute. Cleanup runs only if the player is now
        // in the target level, within 0.1 blocks (0.01 squared) of the target, and above the
        // rescue cutoff.
        boolean requested = player.teleportTo(level, position.x, position.y, position.z, Set.of(), yaw, pitch);
        if (!requested || player.serverLevel() != level
                || player.position().distanceToSqr(position) > 0.01D
                || isBelowRecoveryHeight(player.getY(), level.getMinBuildHeight())) return;

        // A rescue ends any cartoon run, so the run no longer pins the toon over the void.
        ToonRunService.clear(player);
        // Clear the falling motion and accumulated fall distance after a successful rescue.
        player.setDeltaMovement(Vec3.ZERO);
        player.setOnGround(false);
        // hurtMarked makes the server send the zeroed velocity to the client.
        player.hurtMarked = true;
        player.resetFallDistance();
        player.displayClientMessage(Component.translatable("message.dalritec.void_rescue"), true);
    }
}
