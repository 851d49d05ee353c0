// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket: the server moving the client's player.
package net.minecraft.network.protocol.game;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.Packet;

/**
 * Handling does nothing here; the game's packet passes itself to handleMovePlayer.
 */
public record ClientboundPlayerPositionPacket(double x, double y, double z, float yRot, float xRot) implements Packet<ClientPacketListener> {
}
