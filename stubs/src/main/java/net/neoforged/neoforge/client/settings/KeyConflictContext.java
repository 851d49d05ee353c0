// Stand-in for NeoForge's net.neoforged.neoforge.client.settings.KeyConflictContext: IN_GAME keys act only with no screen open.
package net.neoforged.neoforge.client.settings;

import net.minecraft.client.Minecraft;

public enum KeyConflictContext implements IKeyConflictContext {
    /**
     * NeoForge adds UNIVERSAL, GUI.
     */
    IN_GAME;

    @Override
    public boolean isActive() {
        Minecraft minecraft = Minecraft.getInstance();
        return minecraft != null && minecraft.screen == null;
    }
}
