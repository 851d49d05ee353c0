// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket: an entity's velocity for the client.
package net.minecraft.network.protocol.game;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

// As on the wire: each axis clamped to +-3.9 and kept in 1/8000 steps.
public class ClientboundSetEntityMotionPacket implements Packet<ClientPacketListener> {
    /**
     * handle is left empty here, unlike the game, which passes the packet to
     * handleSetEntityMotion.
     */
    private final int id, xa, ya, za;

    public ClientboundSetEntityMotionPacket(Entity entity) {
        Vec3 motion = entity.getDeltaMovement();
        id = entity.getId();
        xa = quantize(motion.x);
        ya = quantize(motion.y);
        za = quantize(motion.z);
    }

    private static int quantize(double v) {
        return (int) (Math.clamp(v, -3.9D, 3.9D) * 8000.0D);
    }

    public int getId() {
        return id;
    }

    public double getXa() {
        return xa / 8000.0D;
    }

    public double getYa() {
        return ya / 8000.0D;
    }

    public double getZa() {
        return za / 8000.0D;
    }
}
