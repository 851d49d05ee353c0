/*
 * Changes how a squashed player collides. While ToonSquashPhysics reports the player squashed, the
 * bounding box comes from ToonSquashPhysics.boundingBox and the suffocation check from
 * isActuallyInWall, in place of vanilla. Every player's move vector, squashed or not, is first
 * passed through safeMovement. Other entities keep their vanilla results.
 */
package com.dalritec.mixin;

import com.dalritec.toon.ToonSquashPhysics;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Entity.class)
public abstract class EntitySquashMixin {
    @Inject(method = "isInWall", at = @At("HEAD"), cancellable = true)
    private void dalritec$rectangularSuffocation(CallbackInfoReturnable<Boolean> result) {
        // Players who are not squashed fall through to the vanilla check.
        if ((Object) this instanceof Player player && ToonSquashPhysics.isSquashed(player))
            result.setReturnValue(ToonSquashPhysics.isActuallyInWall(player));
    }

    /**
     * argsOnly replaces the movement parameter itself, so the rest of move, collision included,
     * uses the returned vector.
     */
    @ModifyVariable(method = "move", at = @At("HEAD"), argsOnly = true)
    private Vec3 dalritec$reserveRecoverySpace(Vec3 movement) {
        return (Object) this instanceof Player player ? ToonSquashPhysics.safeMovement(player, movement) : movement;
    }

    @Inject(method = "makeBoundingBox", at = @At("HEAD"), cancellable = true)
    private void dalritec$squashedBox(CallbackInfoReturnable<AABB> result) {
        // Returning at HEAD means the vanilla dimension-based box is never built for a squashed
        // player.
        if ((Object) this instanceof Player player && ToonSquashPhysics.isSquashed(player))
            result.setReturnValue(ToonSquashPhysics.boundingBox(player));
    }
}
