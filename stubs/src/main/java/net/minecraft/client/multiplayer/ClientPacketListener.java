// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientPacketListener: the client's connection (present while logged in).
package net.minecraft.client.multiplayer;

import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundContainerClosePacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetDataPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.world.entity.player.Player;

/**
 * send hands packets to serverSink, which drops them unless replaced. Minecraft's handlers first
 * move onto the client thread; these run on the caller's.
 */
public class ClientPacketListener {
    public Consumer<Packet<?>> serverSink = packet -> {};

    public void send(Packet<?> packet) { serverSink.accept(packet); }

    public void handleOpenScreen(ClientboundOpenScreenPacket packet) {
        MenuScreens.create(packet.type(), Minecraft.getInstance(), packet.containerId(), packet.title());
    }

    public void handleContainerSetSlot(ClientboundContainerSetSlotPacket packet) {
        Player player = Minecraft.getInstance().player;
        // Container id -2, which Minecraft writes straight into the player inventory, is ignored
        // here.
        if (packet.containerId() == -1) player.containerMenu.setCarried(packet.item());
        else if (packet.containerId() == player.containerMenu.containerId)
            player.containerMenu.setItem(packet.slot(), packet.stateId(), packet.item());
        else if (packet.containerId() == 0) player.inventoryMenu.setItem(packet.slot(), packet.stateId(), packet.item());
    }

    public void handleContainerSetData(ClientboundContainerSetDataPacket packet) {
        Player player = Minecraft.getInstance().player;
        if (packet.containerId() == player.containerMenu.containerId) player.containerMenu.setData(packet.id(), packet.value());
    }

    public void handleContainerClose(ClientboundContainerClosePacket packet) {
        Minecraft.getInstance().player.clientSideCloseContainer();
    }
}
