/*
 * Picks the entity a mallet swing would strike. A ray from the eye along the look direction runs
 * out to entity reach and is cut short at the first block collider. It is tested against the box
 * of each pickable, hittable entity, inflated by AIM_MARGIN, and the closest intersection wins.
 * Returns null when nothing qualifies in front of the block.
 */
package com.dalritec.mallet;

import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class MalletTargeting {
    /**
     * Adds 0.15 blocks of aim tolerance on every side of target boxes and of the search area.
     */
    private static final double AIM_MARGIN = 0.15D;

    private MalletTargeting() {}

    public static Entity findTarget(ServerPlayer player) {
        Vec3 eye = player.getEyePosition();
        Vec3 travel = player.getLookAngle().scale(player.entityInteractionRange());
        Vec3 end = eye.add(travel);
        BlockHitResult block = player.serverLevel().clip(new ClipContext(
                eye,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player
        ));
        // nearest holds squared distances. Seeding it with the block hit makes entities behind a
        // wall lose, and without a block hit it is reach squared, for example 9 at a reach of 3.
        double nearest = block.getType() == HitResult.Type.BLOCK
                ? eye.distanceToSqr(block.getLocation())
                : travel.lengthSqr();
        Entity chosen = null;
        // Sweeping the player's box along the whole ray catches every entity the ray could cross.
        // canHit also filters out targets beyond reach or line of sight.
        for (Entity candidate : player.serverLevel().getEntities(
                player,
                player.getBoundingBox().expandTowards(travel).inflate(AIM_MARGIN),
                entity -> entity.isPickable()
                        && MalletSlamService.canHit(player, entity)
        )) {
            AABB box = candidate.getBoundingBox().inflate(AIM_MARGIN);
            Optional<Vec3> hit = box.clip(eye, end);
            // If the origin is already inside the expanded target envelope,
            // that intersection is closer than any block outside it.  Treating
            // it as "missing" would make a pressed-against enemy invisible.
            double distance = box.contains(eye)
                    ? 0.0D
                    : hit.map(eye::distanceToSqr)
                    .orElse(Double.POSITIVE_INFINITY);
            // Strict < keeps the first candidate on ties.
            if (distance < nearest) {
                chosen = candidate;
                nearest = distance;
            }
        }
        return chosen;
    }
}
