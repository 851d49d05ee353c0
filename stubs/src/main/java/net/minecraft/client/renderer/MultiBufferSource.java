// Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource: hands out a vertex consumer per render type.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    // Records every vertex emitted, per render type, so what a renderer drew can be read back.
    class BufferSource implements MultiBufferSource {
        public final Map<RenderType, List<Vertex>> vertices = new LinkedHashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            // Vertices build up here for the whole life of the source. The game's BufferSource has
            // no such map and instead draws and resets a type's buffer when its batch ends.
            List<Vertex> list = vertices.computeIfAbsent(type, t -> new ArrayList<>());
            return new VertexConsumer() {
                @Override
                public VertexConsumer addVertex(float x, float y, float z) {
                    list.add(new Vertex(x, y, z));
                    return this;
                }

                @Override
                public VertexConsumer setColor(int red, int green, int blue, int alpha) {
                    list.getLast().color = (alpha & 255) << 24 | (red & 255) << 16 | (green & 255) << 8 | blue & 255;
                    return this;
                }

                @Override
                public VertexConsumer setUv(float u, float v) {
                    list.getLast().u = u;
                    list.getLast().v = v;
                    return this;
                }

                @Override
                public VertexConsumer setUv1(int u, int v) {
                    list.getLast().overlay = v << 16 | u;
                    return this;
                }

                @Override
                public VertexConsumer setUv2(int u, int v) {
                    list.getLast().light = v << 16 | u;
                    return this;
                }

                @Override
                public VertexConsumer setNormal(float x, float y, float z) {
                    Vertex last = list.getLast();
                    last.nx = x;
                    last.ny = y;
                    last.nz = z;
                    return this;
                }
            };
        }

        /** The lines that the glyph quads of Font.drawInBatch spell, in drawing order; a glyph not joined to the last starts a line. */
        public List<String> text() {
            List<String> lines = new ArrayList<>();
            List<Vertex> glyphs = vertices.getOrDefault(RenderType.text(net.minecraft.client.gui.Font.ATLAS), List.of());
            // Glyph quads are read back four vertices at a time. A glyph joins the current line
            // when its first corner lies within 1e-4 of the previous quad's last vertex.
            for (int i = 0; i + 3 < glyphs.size(); i += 4) {
                Vertex corner = glyphs.get(i), last = i > 0 ? glyphs.get(i - 1) : null;
                String glyph = Character.toString(Math.round(corner.u * 256) + 256 * Math.round(corner.v * 256));
                if (last == null || Math.abs(last.x - corner.x) + Math.abs(last.y - corner.y) + Math.abs(last.z - corner.z) > 1e-4F)
                    lines.add(glyph);
                else lines.set(lines.size() - 1, lines.getLast() + glyph);
            }
            return lines;
        }

        // One emitted vertex: position after the pose, colour as ARGB, packed overlay and light.
        public static final class Vertex {
            public final float x, y, z;
            public int color, overlay, light;
            public float u, v, nx, ny, nz;

            Vertex(float x, float y, float z) {
                this.x = x;
                this.y = y;
                this.z = z;
            }
        }
    }
}
