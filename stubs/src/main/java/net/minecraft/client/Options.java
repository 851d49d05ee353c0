// Stand-in for Minecraft's net.minecraft.client.Options: the vanilla key mappings.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import org.lwjgl.glfw.GLFW;

/**
 * Holds only these eight key mappings; the game's options hold many more keys, plus every other
 * setting.
 */
public class Options {
    public final KeyMapping keyUp = key("key.forward", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_W, "movement");
    public final KeyMapping keyLeft = key("key.left", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_A, "movement");
    public final KeyMapping keyDown = key("key.back", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_S, "movement");
    public final KeyMapping keyRight = key("key.right", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_D, "movement");
    public final KeyMapping keyJump = key("key.jump", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_SPACE, "movement");
    public final KeyMapping keyShift = key("key.sneak", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_LEFT_SHIFT, "movement");
    public final KeyMapping keyAttack = key("key.attack", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_LEFT, "gameplay");
    public final KeyMapping keyUse = key("key.use", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_RIGHT, "gameplay");

    private static KeyMapping key(String name, InputConstants.Type type, int code, String category) {
        return new KeyMapping(name, KeyConflictContext.IN_GAME, type, code, "key.categories." + category);
    }
}
