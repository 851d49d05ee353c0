// Stand-in for Minecraft's net.minecraft.network.protocol.game.ServerboundContainerClosePacket: the client closed its menu screen.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public record ServerboundContainerClosePacket(int containerId) implements Packet<ServerGamePacketListenerImpl> {
    @Override
    public void handle(ServerGamePacketListenerImpl listener) { listener.handleContainerClose(this); }
}
