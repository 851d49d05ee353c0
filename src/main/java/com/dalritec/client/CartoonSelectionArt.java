/*
 * Static drawing helpers for the cartoon selection screen: a full-screen backdrop of rings and
 * stars, an outlined and scaled title, and a portrait for a PlayerForm. Every shape is built from
 * axis-aligned GuiGraphics.fill calls. Circles are drawn one scanline per row, and stars are a
 * wide band with a narrow vertical spike. INK is also used by CartoonChoiceButton for its
 * outlines. Rotated or scaled drawing happens between pushPose and popPose, so the transform does
 * not affect later calls.
 */
package com.dalritec.client;

import com.dalritec.player.PlayerForm;
import com.mojang.math.Axis;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

final class CartoonSelectionArt {
    /**
     * Opaque ARGB outline colour.
     */
    static final int INK = 0xFF382421;

    private CartoonSelectionArt() {}

    static void backdrop(GuiGraphics graphics, int width, int height) {
        // The outer radius is half the screen diagonal, so the first ring reaches the corners. For
        // example, 854x480 gives hypot 979.6, a radius of 490 and a step of 70. That draws rings
        // at 490, 420, …, 70. Each smaller ring is painted over the larger one, which leaves
        // alternating bands.
        graphics.fill(0, 0, width, height, 0xFF823F35);
        int centerX = width / 2,
            centerY = height / 2,
            radius = (int) Math.ceil(Math.hypot(width, height) / 2),
            ring = 0,
            step = Math.max(28, radius / 7);
        // concentric alternating rings, clipped to the screen
        for (int r = radius; r > 0; r -= step)
            circle(
                graphics,
                centerX,
                centerY,
                r,
                (ring++ & 1) == 0 ? 0xFFC65A43 : 0xFFA74536,
                width,
                height
            );
        // Each star sits at most 258 pixels from the centre and no closer than 12 pixels to the
        // side edge.
        star(
            graphics,
            centerX - Math.min(width / 2 - 12, 258),
            centerY - 69,
            7,
            0xFFF4C84D
        );
        star(
            graphics,
            centerX + Math.min(width / 2 - 12, 258),
            centerY + 41,
            9,
            0xFFF4C84D
        );
    }

    /**
     * Draws text centred on (x, y), scaled about that point.
     */
    static void title(
        GuiGraphics graphics,
        Font font,
        Component text,
        int x,
        int y,
        float scale
    ) {
        var styled = text
            .copy()
            .withStyle(ChatFormatting.BOLD, ChatFormatting.ITALIC);
        var pose = graphics.pose();
        pose.pushPose();
        pose.translate(x, y, 0);
        pose.scale(scale, scale, 1);
        // This is computed in scaled units after the transform, so the text stays centred at any
        // scale.
        int left = -font.width(styled) / 2;
        // Order matters because each draw covers the previous one: a shadow offset by (1, 2)
        // first, then ink at the eight surrounding offsets, then the gold face on top.
        graphics.drawString(font, styled, left + 1, 2, INK, false);
        // outline: the text drawn in ink at every neighbouring offset
        for (int dx = -1; dx <= 1; dx++)
            for (int dy = -1; dy <= 1; dy++)
                if (dx != 0 || dy != 0)
                    graphics.drawString(font, styled, left + dx, dy, INK, false);
        graphics.drawString(font, styled, left, 0, 0xFFFFDF77, false);
        pose.popPose();
    }

    static void portrait(GuiGraphics graphics, int x, int y, PlayerForm form) {
        // A 21-radius ink disc under a 19-radius fill leaves a 2-pixel ring, centred 17 pixels
        // below y.
        circle(graphics, x, y + 17, 21, INK);
        circle(
            graphics,
            x,
            y + 17,
            19,
            form == PlayerForm.HUMAN ? 0xFFE2E5C4 : 0xFFFFD977
        );
        // HUMAN gets a face made of rectangles. Every other form gets two sparkles and a tilted
        // shape.
        if (form == PlayerForm.HUMAN) {
            graphics.fill(x - 14, y + 21, x + 14, y + 36, INK);
            graphics.fill(x - 12, y + 23, x + 12, y + 36, 0xFF77A9A0);
            graphics.fill(x - 3, y + 22, x + 3, y + 28, 0xFFE4AC7B);
            graphics.fill(x - 12, y, x + 12, y + 24, INK);
            graphics.fill(x - 10, y + 2, x + 10, y + 22, 0xFFE4AC7B);
            graphics.fill(x - 10, y + 2, x + 10, y + 7, 0xFF764D37);
            graphics.fill(x - 10, y + 5, x - 6, y + 10, 0xFF764D37);
            graphics.fill(x + 6, y + 5, x + 10, y + 10, 0xFF764D37);
            graphics.fill(x - 7, y + 11, x - 2, y + 15, 0xFFFFF8E6);
            graphics.fill(x + 2, y + 11, x + 7, y + 15, 0xFFFFF8E6);
            graphics.fill(x - 4, y + 12, x - 2, y + 15, INK);
            graphics.fill(x + 2, y + 12, x + 4, y + 15, INK);
            graphics.fill(x - 3, y + 18, x + 3, y + 20, 0xFF8B503B);
        } else {
            star(graphics, x - 20, y + 4, 5, 0xFFFFF1D2);
            star(graphics, x + 20, y + 28, 5, 0xFFFFF1D2);
            var pose = graphics.pose();
            pose.pushPose();
            // Rotates -25 degrees around the portrait circle's centre. The fills below use
            // coordinates relative to that point.
            pose.translate(x, y + 17, 0);
            pose.mulPose(Axis.ZP.rotationDegrees(-25));
            graphics.fill(-3, -8, 4, 19, INK);
            graphics.fill(-1, -7, 2, 17, 0xFF986239);
            graphics.fill(-18, -15, 18, -1, INK);
            graphics.fill(-16, -13, 16, -3, 0xFFC9954E);
            graphics.fill(-16, -13, -9, -3, 0xFFF2C473);
            graphics.fill(-14, -11, -11, -5, 0xFFAD743D);
            graphics.fill(-6, -12, 14, -10, 0xFFE7B468);
            pose.popPose();
        }
    }

    private static void circle(
        GuiGraphics graphics,
        int x,
        int y,
        int r,
        int color
    ) {
        // Passing Integer.MAX_VALUE as the bounds leaves only the clipping at zero on the top and
        // left.
        circle(graphics, x, y, r, color, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    private static void circle(
        GuiGraphics graphics,
        int x,
        int y,
        int r,
        int color,
        int width,
        int height
    ) {
        // Rows are limited to 0..height-1. The left end is clamped to 0 and the right end to
        // width.
        for (
            int row = Math.max(-r, -y); row <= Math.min(r, height - y - 1); row++
        ) {
            // The cast to double before multiplying avoids int overflow for large radii. For
            // example, r = 5 and row = 3 give sqrt(25 - 9) = 4, so the row covers x-4 to x+4.
            int half = (int) Math.sqrt((double) r * r - (double) row * row);
            graphics.fill(
                Math.max(0, x - half),
                y + row,
                Math.min(width, x + half + 1),
                y + row + 1,
                color
            );
        }
    }

    private static void star(
        GuiGraphics graphics,
        int x,
        int y,
        int r,
        int color
    ) {
        for (int row = -r; row <= r; row++) {
            // Rows away from the centre form a thin spike, (r - |row|) / 3 wide but never less
            // than 1. The three rows through the centre span the full 2r + 1. For example, r = 7
            // gives 3 pixels at row 4 and 15 pixels at row 1.
            int half = Math.max(1, (r - Math.abs(row)) / 3);
            if (Math.abs(row) <= 1) half = r;
            graphics.fill(
                x - half,
                y + row,
                x + half + 1,
                y + row + 1,
                color
            );
        }
    }
}
