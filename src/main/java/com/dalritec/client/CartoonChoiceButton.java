/*
 * Draws a raised cartoon-style button: a drop shadow that stays put, an ink outline with notched
 * corners, a face colour chosen by state and a bold centred label. When hovered or focused the
 * face and label lift one pixel. Inactive buttons use muted fill and text colours.
 */
package com.dalritec.client;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

final class CartoonChoiceButton extends Button {
    /**
     * Fill colour of the face, used only while the button is active and not highlighted.
     */
    private final int color;

    CartoonChoiceButton(
        int x,
        int y,
        int width,
        int height,
        Component label,
        OnPress action,
        int color
    ) {
        super(x, y, width, height, label, action, DEFAULT_NARRATION);
        this.color = color;
    }

    protected void renderWidget(
        GuiGraphics graphics,
        int mouseX,
        int mouseY,
        float partialTick
    ) {
        // Highlighting requires the button to be active, so a disabled button never lifts or
        // lightens under the mouse.
        boolean highlighted = active && isHoveredOrFocused();
        int x = getX(),
            y = getY() - (highlighted ? 1 : 0),
            w = getWidth(),
            h = getHeight();

        // drop shadow stays at the resting position while the face lifts on hover
        graphics.fill(
            x + 2,
            getY() + 3,
            x + w + 2,
            getY() + h + 3,
            0xFF512827
        );
        // This rectangle and the next one are inset 2 pixels on different axes, so together they
        // form an outline with 2-pixel notches cut from each corner.
        graphics.fill(x + 2, y, x + w - 2, y + h, CartoonSelectionArt.INK);
        graphics.fill(x, y + 2, x + w, y + h - 2, CartoonSelectionArt.INK);

        graphics.fill(
            x + 3,
            y + 3,
            x + w - 3,
            y + h - 3,
            !active ? 0xFFCABCA2 : highlighted ? 0xFFFFEBA2 : color
        );
        // A one-pixel light strip along the top of the face.
        graphics.fill(x + 4, y + 3, x + w - 4, y + 4, 0xFFFFF6DC);

        // The underline appears only for an active button with focus, not for one that is merely
        // hovered.
        if (isFocused() && active) {
            graphics.fill(
                x + 5,
                y + h - 6,
                x + w - 5,
                y + h - 5,
                CartoonSelectionArt.INK
            );
        }

        var font = Minecraft.getInstance().font;
        var message = getMessage().copy().withStyle(ChatFormatting.BOLD);
        // The width is measured on the bold copy because bold glyphs are wider; (h - 8) / 2
        // centres an 8-pixel text row, e.g. h = 20 gives an offset of 6.
        graphics.drawString(
            font,
            message,
            x + (w - font.width(message)) / 2,
            y + (h - 8) / 2,
            !active ? 0xFF716351 : CartoonSelectionArt.INK,
            false
        );
    }
}
