/*
 * Steers the server's handling of a player's movement while the player is wall-pinned, suspended,
 * stiff or recovering. On each connection tick, a pinned or suspended player has the floating
 * counters cleared and their state advanced both before and after the vanilla tick, then is reset
 * to the server position. Move packets handled on the server thread are rewritten so that pinned
 * players are held in place, stiff players cannot rise and recovering players are limited to safe
 * movement. Packets in none of those states are passed to ToonRunService.prepareMovement.
 * ToonImpactService.beginPacket is called before the rewrite, and finishPacket and
 * ToonRunService.finishMovement after handling.
 */
package com.dalritec.mixin;

import com.dalritec.toon.ToonImpactService;
import com.dalritec.toon.ToonReactionService;
import com.dalritec.toon.ToonRunService;
import com.dalritec.toon.ToonSquashPhysics;

import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerGamePacketListenerImpl.class)
public abstract class ServerMovementMixin {
    @Shadow public ServerPlayer player;
    @Shadow private boolean clientIsFloating;
    @Shadow private int aboveGroundTickCount;
    @Shadow public abstract void resetPosition();

    @Inject(method = "tick", at = @At("HEAD"))
    private void dalritec$wallTickStart(CallbackInfo ci) {
        if (ToonSquashPhysics.isWallPinned(player) || ToonRunService.isSuspended(player)) {
            // Zeroing the floating flag and the air-tick counter stops vanilla's floating check
            // from counting time spent held in the air.
            clientIsFloating = false;
            aboveGroundTickCount = 0;
            // Pinning takes priority: a player who is both pinned and suspended gets only the
            // squash update.
            if (ToonSquashPhysics.isWallPinned(player)) ToonSquashPhysics.update(player);
            else ToonRunService.applyMotion(player);
        }
    }

    @Inject(method = "tick", at = @At("RETURN"))
    private void dalritec$wallTickEnd(CallbackInfo ci) {
        // The update runs again after the vanilla tick so that anything vanilla changed is
        // overridden before resetPosition.
        if (ToonSquashPhysics.isWallPinned(player) || ToonRunService.isSuspended(player)) {
            if (ToonSquashPhysics.isWallPinned(player)) ToonSquashPhysics.update(player);
            else ToonRunService.applyMotion(player);
            // resetPosition records the current server position as the last accepted one, so the
            // next packet is measured from the pinned or suspended spot.
            resetPosition();
        }
    }

    @ModifyVariable(method = "handleMovePlayer", at = @At("HEAD"), argsOnly = true)
    private ServerboundMovePlayerPacket dalritec$pinMovement(ServerboundMovePlayerPacket packet) {
        // handleMovePlayer first runs on the network thread and is then re-queued onto the server
        // thread; only the server-thread pass is rewritten.
        if (!player.getServer().isSameThread()) return packet;
        // Non-finite values are left for vanilla to reject. Each getX(default) call returns the
        // player's current value when the packet lacks that field.
        if (!(Double.isFinite(packet.getX(player.getX())) && Double.isFinite(packet.getY(player.getY())) && Double.isFinite(packet.getZ(player.getZ())) && Float.isFinite(packet.getYRot(player.getYRot())) && Float.isFinite(packet.getXRot(player.getXRot())))) return packet;
        ToonImpactService.beginPacket(player);
        if (ToonSquashPhysics.isWallPinned(player)) {
            Vec3 pinned = ToonSquashPhysics.pinnedPosition(player);
            // The client's position is replaced by the pinned one and onGround is forced false;
            // only the look direction is kept.
            return new ServerboundMovePlayerPacket.PosRot(pinned.x, pinned.y, pinned.z, packet.getYRot(player.getYRot()), packet.getXRot(player.getXRot()), false);
        }
        if (ToonReactionService.stiff(player)) {
            // Example: at y 64, a request for 65 keeps 64 and a request for 63 gives 63, so a
            // stiff player can fall but not climb, and x and z never change.
            return new ServerboundMovePlayerPacket.PosRot(player.getX(), Math.min(player.getY(), packet.getY(player.getY())), player.getZ(),
                    packet.getYRot(player.getYRot()), packet.getXRot(player.getXRot()), packet.isOnGround());
        }
        if (ToonSquashPhysics.recovering(player)) {
            // The request is turned into a delta from the server position so safeMovement can
            // clamp it, then added back to give an absolute target.
            Vec3 requested = new Vec3(packet.getX(player.getX()) - player.getX(), packet.getY(player.getY()) - player.getY(), packet.getZ(player.getZ()) - player.getZ());
            Vec3 safe = player.position().add(ToonSquashPhysics.safeMovement(player, requested));
            return new ServerboundMovePlayerPacket.PosRot(safe.x, safe.y, safe.z, packet.getYRot(player.getYRot()), packet.getXRot(player.getXRot()), packet.isOnGround());
        }
        return ToonRunService.prepareMovement(player, packet);
    }

    @Inject(method = "handleMovePlayer", at = @At("RETURN"))
    private void dalritec$allowWallAttachment(ServerboundMovePlayerPacket packet, CallbackInfo ci) {
        // Gated on the server thread to match the HEAD hook, so the network-thread pass does
        // nothing.
        if (player.getServer().isSameThread()) ToonImpactService.finishPacket(player);
        if (player.getServer().isSameThread()) ToonRunService.finishMovement(player);
        // Cleared again because vanilla handling of this packet may have updated the counters.
        if (player.getServer().isSameThread() && (ToonSquashPhysics.isWallPinned(player) || ToonRunService.isSuspended(player))) {
            clientIsFloating = false;
            aboveGroundTickCount = 0;
        }
    }
}
