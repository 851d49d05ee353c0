// Stand-in for Minecraft's net.minecraft.network.protocol.game.ServerboundContainerClickPacket: a click on a menu slot.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.inventory.ClickType;

/**
 * The game's also carries stateId, carried item, changed slots.
 */
public record ServerboundContainerClickPacket(int containerId, int slotNum, int buttonNum, ClickType clickType) implements Packet<ServerGamePacketListenerImpl> {
    @Override
    public void handle(ServerGamePacketListenerImpl listener) { listener.handleContainerClick(this); }
}
