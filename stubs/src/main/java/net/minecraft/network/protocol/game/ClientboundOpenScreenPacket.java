// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundOpenScreenPacket: the server opened a menu.
package net.minecraft.network.protocol.game;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.inventory.MenuType;

/**
 * The game's accessors are getContainerId, getType and getTitle.
 */
public record ClientboundOpenScreenPacket(int containerId, MenuType<?> type, Component title) implements Packet<ClientPacketListener> {
    @Override
    public void handle(ClientPacketListener listener) { listener.handleOpenScreen(this); }
}
