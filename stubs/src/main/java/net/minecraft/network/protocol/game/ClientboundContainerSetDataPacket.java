// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundContainerSetDataPacket: one data slot's value, sent as a short.
package net.minecraft.network.protocol.game;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.Packet;

public record ClientboundContainerSetDataPacket(int containerId, int id, int value) implements Packet<ClientPacketListener> {
    public ClientboundContainerSetDataPacket {
        value = (short) value;
    }

    @Override
    public void handle(ClientPacketListener listener) { listener.handleContainerSetData(this); }
}
