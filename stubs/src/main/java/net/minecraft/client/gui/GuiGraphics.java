// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics: paints fills and text onto an image under the pose's transform.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import javax.imageio.ImageIO;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;

public class GuiGraphics {
    static {
        System.setProperty("java.awt.headless", "true");
    }

    /** AWT faces indexed by bold (1) | italic (2). */
    private static final java.awt.Font[] FACES = new java.awt.Font[4];
    static {
        for (int i = 0; i < 4; i++) FACES[i] = new java.awt.Font(java.awt.Font.MONOSPACED, i, 9);
    }

    private final BufferedImage image;
    private final Graphics2D graphics;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(BufferedImage image) {
        this.image = image;
        this.graphics = image.createGraphics();
    }

    public PoseStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        paint(color).fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return draw(Font.glyphs(text), x, y, color, shadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return draw(Font.glyphs(text), x, y, color, shadow);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void save(Path file) throws IOException {
        ImageIO.write(image, "png", file.toFile());
    }

    /** As in the game, a colour without alpha is opaque; the shadow is a quarter as bright, one pixel down-right. */
    private int draw(List<Font.Glyph> glyphs, int x, int y, int color, boolean shadow) {
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        if (shadow) glyphs(glyphs, x + 1, y + 1, color, true);
        return glyphs(glyphs, x, y, color, false) + (shadow ? 1 : 0);
    }

    private int glyphs(List<Font.Glyph> glyphs, int x, int y, int color, boolean shadow) {
        for (Font.Glyph glyph : glyphs) {
            Integer rgb = glyph.style().getColor();
            int argb = rgb == null ? color : color & 0xFF000000 | rgb;
            Graphics2D g = paint(shadow ? (argb & 0xFCFCFC) >> 2 | argb & 0xFF000000 : argb);
            g.setFont(FACES[(glyph.style().isBold() ? 1 : 0) | (glyph.style().isItalic() ? 2 : 0)]);
            // Text is drawn in an AWT monospaced face at baseline y + 7, not the game's bitmap
            // font, so glyph shapes differ.
            g.drawString(Character.toString(glyph.codePoint()), x, y + 7);
            x += glyph.advance();
        }
        return x;
    }

    private Graphics2D paint(int color) {
        Matrix4f m = pose.last().pose();
        // Only the 2D part of the pose matrix is used, so z translation and depth are dropped; the
        // game passes the whole matrix with its vertices.
        graphics.setTransform(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
        graphics.setColor(new Color(color, true));
        return graphics;
    }
}
