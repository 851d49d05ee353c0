// Stand-in for Minecraft's net.minecraft.client.gui.components.EditBox: a one-line text field with a length limit.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        setValue(value);
    }

    public void setValue(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

    public String getValue() {
        return value;
    }

    /** Appends a printable character while focused, up to the length limit. */
    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!visible || !isFocused() || codePoint < ' ' || codePoint == 127 || codePoint == '\u00a7') return false;
        // Always appends at the end; the game's box inserts at the cursor, replaces any selection,
        // and also checks its editable flag and text filter.
        setValue(value + codePoint);
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = getX(), y = getY();
        graphics.fill(x, y, x + width, y + height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
        graphics.drawString(font, Component.literal(value), x + 4, y + (height - 8) / 2, 0xE0E0E0, true);
    }
}
