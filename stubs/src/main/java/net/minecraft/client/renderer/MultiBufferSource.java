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
