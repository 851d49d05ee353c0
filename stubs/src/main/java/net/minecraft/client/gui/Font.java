// Stand-in for Minecraft's net.minecraft.client.gui.Font: 6-pixel glyph advance (7 when bold), 9-pixel lines and word wrapping.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;

public class Font {
    public static final ResourceLocation ATLAS = ResourceLocation.withDefaultNamespace("default/0");
    public final int lineHeight = 9;

    /**
     * Every code point counts 6 pixels here, § formatting codes included; the game takes each
     * glyph's own advance from its font and skips formatting codes.
     */
    public int width(String text) {
        return text.codePointCount(0, text.length()) * 6;
    }

    public int width(FormattedText text) {
        return width(glyphs(text));
    }

    public int width(FormattedCharSequence text) {
        return width(glyphs(text));
    }

    /** Wraps at the last space that fits (a word wider than the line is broken) and at newlines. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<Glyph> glyphs = glyphs(text);
        List<FormattedCharSequence> lines = new ArrayList<>();
        int start = 0, space = -1, width = 0;
        for (int i = 0; i < glyphs.size(); i++) {
            int codePoint = glyphs.get(i).codePoint();
            if (codePoint == '\n') {
                lines.add(line(glyphs.subList(start, i)));
                start = i + 1;
                space = -1;
                width = 0;
                continue;
            }
            if (codePoint == ' ') space = i;
            width += glyphs.get(i).advance();
            if (width > maxWidth && i > start) {
                int end = space > start ? space : i;
                lines.add(line(glyphs.subList(start, end)));
                start = end == space ? end + 1 : end;
                space = -1;
                width = width(glyphs.subList(start, i + 1));
            }
        }
        lines.add(line(glyphs.subList(start, glyphs.size())));
        return lines;
    }

    /**
     * One quad per glyph, its advance wide and a line high, in the text render type of the stand-in's font atlas,
     * which holds the code points 0-FFFF as a 256 by 256 grid. Returns the x after the text as the game does.
     */
    public int drawInBatch(Component text, float x, float y, int color, boolean shadow, Matrix4f pose,
                           MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight) {
        VertexConsumer out = buffers.getBuffer(RenderType.text(ATLAS));
        // A colour without alpha is drawn opaque.
        int argb = (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
        float cell = 1 / 256F;
        // Every glyph takes the one colour given, ignoring its style's colour, and no shadow quads
        // are drawn even though the shadow pixel is added to the result; the game draws a darker
        // copy one pixel down-right, and uses the mode and background colour.
        for (Glyph glyph : glyphs(text)) {
            float u = (glyph.codePoint() & 255) * cell, v = (glyph.codePoint() >> 8 & 255) * cell, end = x + glyph.advance();
            out.addVertex(pose, x, y, 0).setColor(argb).setUv(u, v).setLight(packedLight);
            out.addVertex(pose, x, y + lineHeight, 0).setColor(argb).setUv(u, v + cell).setLight(packedLight);
            out.addVertex(pose, end, y + lineHeight, 0).setColor(argb).setUv(u + cell, v + cell).setLight(packedLight);
            out.addVertex(pose, end, y, 0).setColor(argb).setUv(u + cell, v).setLight(packedLight);
            x = end;
        }
        return (int) x + (shadow ? 1 : 0);
    }

    static int width(List<Glyph> glyphs) {
        int width = 0;
        for (Glyph glyph : glyphs) width += glyph.advance();
        return width;
    }

    static List<Glyph> glyphs(FormattedText text) {
        List<Glyph> glyphs = new ArrayList<>();
        text.visit((style, piece) -> {
            piece.codePoints().forEach(codePoint -> glyphs.add(new Glyph(codePoint, style)));
            return Optional.empty();
        }, Style.EMPTY);
        return glyphs;
    }

    static List<Glyph> glyphs(FormattedCharSequence text) {
        List<Glyph> glyphs = new ArrayList<>();
        text.accept((position, style, codePoint) -> glyphs.add(new Glyph(codePoint, style)));
        return glyphs;
    }

    private static FormattedCharSequence line(List<Glyph> glyphs) {
        List<Glyph> line = List.copyOf(glyphs);
        return sink -> {
            for (int i = 0; i < line.size(); i++) if (!sink.accept(i, line.get(i).style(), line.get(i).codePoint())) return false;
            return true;
        };
    }

    record Glyph(int codePoint, Style style) {
        int advance() {
            return style.isBold() ? 7 : 6;
        }
    }

    public enum DisplayMode { NORMAL }
}
