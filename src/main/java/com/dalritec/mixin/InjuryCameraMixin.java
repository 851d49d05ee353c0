/*
 * After vanilla Camera.setup has placed the view, a squashed player's camera is moved to the
 * position, yaw and pitch that ToonInjuryCamera.view computes from the level, the player, the
 * detached flag and the partial tick. Roll is carried over unchanged. Players who are not
 * squashed, and non-player entities, keep the vanilla view.
 */
package com.dalritec.mixin;

import com.dalritec.client.ToonInjuryCamera;
import com.dalritec.toon.ToonSquashPhysics;

import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Camera.class)
public abstract class InjuryCameraMixin {
    /**
     * Shadowed so the injection can call Camera's protected setters directly.
     */
    @Shadow protected abstract void setPosition(Vec3 position);
    @Shadow protected abstract void setRotation(float yRot, float xRot, float roll);

    /**
     * TAIL lets vanilla setup, third-person placement included, run first; its result is then
     * overwritten.
     */
    @Inject(method = "setup", at = @At("TAIL"))
    private void dalritec$readableCamera(BlockGetter level, Entity entity, boolean detached, boolean mirrored, float partialTick, CallbackInfo ci) {
        if (entity instanceof Player player && ToonSquashPhysics.isSquashed(player)) {
            Camera camera = (Camera) (Object) this;
            ToonInjuryCamera.View view = ToonInjuryCamera.view(camera, level, player, detached, partialTick);
            setPosition(view.position());
            // Passing getRoll back keeps the current roll, so only yaw and pitch change.
            setRotation(view.yaw(), view.pitch(), camera.getRoll());
        }
    }
}
