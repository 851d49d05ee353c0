// Stand-in for Minecraft's net.minecraft.client.multiplayer.MultiPlayerGameMode: forwards menu clicks to the server.
package net.minecraft.client.multiplayer;

import java.util.function.BiConsumer;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;

public class MultiPlayerGameMode {
    /** Receives (containerId, buttonId); the host wires it to the server menu. */
    public BiConsumer<Integer, Integer> inventoryButtonSink;

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        if (inventoryButtonSink != null) inventoryButtonSink.accept(containerId, buttonId);
    }

    /** To the server, whose menu's changes come back (no prediction on the client). */
    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType type, Player player) {
        Minecraft.getInstance().getConnection().send(new ServerboundContainerClickPacket(containerId, slotId, button, type));
    }
}
