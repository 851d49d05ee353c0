// Stand-in for Minecraft's net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket: the client pressed or released its sneak key.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public record ServerboundPlayerCommandPacket(int id, Action action) implements Packet<ServerGamePacketListenerImpl> {
    public enum Action { PRESS_SHIFT_KEY, RELEASE_SHIFT_KEY }

    @Override
    public void handle(ServerGamePacketListenerImpl listener) { listener.handlePlayerCommand(this); }
}
