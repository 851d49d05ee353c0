// Stand-in for Minecraft's net.minecraft.client.gui.components.AbstractButton: a widget pressed by click, Enter or Space.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void onPress();

    @Override
    public void onClick(double mouseX, double mouseY) {
        onPress();
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!active || !visible || keyCode != GLFW.GLFW_KEY_ENTER && keyCode != GLFW.GLFW_KEY_SPACE && keyCode != GLFW.GLFW_KEY_KP_ENTER) {
            return false;
        }
        onPress();
        return true;
    }

    /** Grey face, white border when hovered or focused, dark when inactive; centred message. */
    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draws plain fills rather than the game's button sprites; only the layout and the text
        // colours match.
        int x = getX(), y = getY();
        graphics.fill(x, y, x + width, y + height, active && isHoveredOrFocused() ? 0xFFFFFFFF : 0xFF000000);
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, active ? 0xFF6F6F6F : 0xFF2F2F2F);
        var font = Minecraft.getInstance().font;
        graphics.drawString(font, getMessage(), x + (width - font.width(getMessage())) / 2, y + (height - 8) / 2,
                active ? 0xFFFFFF : 0xA0A0A0, true);
    }
}
