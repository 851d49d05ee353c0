// Stand-in for Minecraft's net.minecraft.client.multiplayer.MultiPlayerGameMode: forwards menu button clicks to the server.
package net.minecraft.client.multiplayer;

import java.util.function.BiConsumer;

public class MultiPlayerGameMode {
    /** Receives (containerId, buttonId); the host wires it to the server menu. */
    public BiConsumer<Integer, Integer> inventoryButtonSink;

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        if (inventoryButtonSink != null) inventoryButtonSink.accept(containerId, buttonId);
    }
}
