// Stand-in for Minecraft's net.minecraft.client.KeyMapping: a named key with held state and a count of presses.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.LinkedHashMap;
import java.util.Map;
import net.neoforged.neoforge.client.settings.IKeyConflictContext;

public class KeyMapping {
    /** Every mapping by name, so the host can press keys by name. */
    public static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    public final String name;
    public final int key;
    public final String category;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Type type, int key, String category) {
        this.name = name;
        this.key = key;
        this.category = category;
        ALL.put(name, this);
    }

    public boolean isDown() {
        return isDown;
    }

    /** A press (up to down) counts one click for consumeClick. */
    public void setDown(boolean down) {
        // The game's setDown only sets the held state; click() counts presses.
        if (down && !isDown) clickCount++;
        isDown = down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
