/*
 * Hooks into every entity's gravity and movement to give players toon behaviour. A suspended
 * player's gravity reads as zero. A server player moved by a piston has the push vector handed to
 * ToonImpactService.pistonPush before the move runs. Every server player move, of any mover type,
 * is reported to ToonImpactService.afterMove once it has finished. Non-player entities pass
 * through unchanged.
 */
package com.dalritec.mixin;

import com.dalritec.toon.ToonImpactService;
import com.dalritec.toon.ToonRunService;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Entity.class)
public abstract class CartoonImpactMixin {
    @Inject(method = "getGravity", at = @At("HEAD"), cancellable = true)
    private void dalritec$unnoticedGravity(CallbackInfoReturnable<Double> result) {
        // Cancelling at HEAD with 0.0 skips vanilla gravity, so a suspended player hangs in place
        // instead of falling.
        if ((Object) this instanceof Player player && ToonRunService.isSuspended(player)) result.setReturnValue(0.0D);
    }
    @Inject(method = "move", at = @At("HEAD"))
    private void dalritec$pistonImpact(MoverType type, Vec3 movement, CallbackInfo ci) {
        // Runs before the move, so the service sees the push as requested rather than as clipped
        // by collisions.
        if (type == MoverType.PISTON && (Object) this instanceof ServerPlayer player) ToonImpactService.pistonPush(player, movement);
    }

    @Inject(method = "move", at = @At("RETURN"))
    private void dalritec$groundImpact(MoverType type, Vec3 movement, CallbackInfo ci) {
        // At RETURN the position already reflects this move, and this runs for every mover type,
        // not only pistons.
        if ((Object) this instanceof ServerPlayer player) ToonImpactService.afterMove(player, type);
    }
}
