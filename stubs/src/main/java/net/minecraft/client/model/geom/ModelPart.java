// Stand-in for Minecraft's net.minecraft.client.model.geom.ModelPart: a posed node of boxes that emits their faces through a pose stack.
package net.minecraft.client.model.geom;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.core.Direction;

import org.joml.Quaternionf;

public final class ModelPart {
    // Offsets are in pixels (1/16 block), rotations in radians.
    public float x, y, z, xRot, yRot, zRot, xScale = 1, yScale = 1, zScale = 1;
    public boolean visible = true, skipDraw;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public PartPose storePose() {
        return new PartPose(x, y, z, xRot, yRot, zRot);
    }

    public void loadPose(PartPose pose) {
        x = pose.x;
        y = pose.y;
        z = pose.z;
        xRot = pose.xRot;
        yRot = pose.yRot;
        zRot = pose.zRot;
    }

    public void copyFrom(ModelPart other) {
        loadPose(other.storePose());
        xScale = other.xScale;
        yScale = other.yScale;
        zScale = other.zScale;
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null)
            throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    public void translateAndRotate(PoseStack pose) {
        pose.translate(x / 16, y / 16, z / 16);
        if (xRot != 0 || yRot != 0 || zRot != 0)
            pose.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        if (xScale != 1 || yScale != 1 || zScale != 1)
            pose.scale(xScale, yScale, zScale);
    }

    public void render(PoseStack pose, VertexConsumer out, int light, int overlay) {
        render(pose, out, light, overlay, -1);
    }

    public void render(PoseStack pose, VertexConsumer out, int light, int overlay, int color) {
        if (!visible || cubes.isEmpty() && children.isEmpty())
            return;
        pose.pushPose();
        translateAndRotate(pose);
        if (!skipDraw)
            for (Cube cube : cubes)
                cube.emit(pose.last(), out, light, overlay, color);
        for (ModelPart child : children.values())
            child.render(pose, out, light, overlay, color);
        pose.popPose();
    }

    public static final class Cube {
        // Each face: normal x, y, z, then four corners of x, y, z (blocks) and u, v (0..1).
        private final List<float[]> faces = new ArrayList<>();

        public Cube(int u, int v, float x, float y, float z, float w, float h, float d, float growX, float growY,
                float growZ, boolean mirror, float texW, float texH, Set<Direction> faces) {
            float x0 = x - growX, x1 = x + w + growX;
            float[][] ends = { mirror ? new float[] { x1, x0 } : new float[] { x0, x1 },
                    { y - growY, y + h + growY }, { z - growZ, z + d + growZ } };
            // Skin box layout: the columns and rows where face rectangles start and end.
            float[] us = { u, u + d, u + d + w, u + d + w + w, u + d + w + d, u + d + w + d + w },
                    vs = { v, v + d, v + d + h };
            for (Direction dir : faces) {
                // Four corners numbered by bits (1 = far x, 2 = far y, 4 = far z), then the uv
                // rectangle as column/row indices u1, v1, u2, v2.
                int[] f = switch (dir) {
                    case DOWN -> new int[] { 5, 4, 0, 1, 1, 0, 2, 1 };
                    case UP -> new int[] { 3, 2, 6, 7, 2, 1, 3, 0 };
                    case WEST -> new int[] { 0, 4, 6, 2, 0, 1, 1, 2 };
                    case NORTH -> new int[] { 1, 0, 2, 3, 1, 1, 2, 2 };
                    case EAST -> new int[] { 5, 1, 3, 7, 2, 1, 4, 2 };
                    case SOUTH -> new int[] { 4, 5, 7, 6, 4, 1, 5, 2 };
                };
                float[] face = new float[23];
                int all = 7, any = 0;
                for (int i = 0; i < 4; i++) {
                    // A mirrored box turns inside out, so its corners are emitted in reverse order.
                    int k = mirror ? 3 - i : i, c = f[k], o = 3 + i * 5;
                    all &= c;
                    any |= c;
                    face[o] = ends[0][c & 1] / 16;
                    face[o + 1] = ends[1][c >> 1 & 1] / 16;
                    face[o + 2] = ends[2][c >> 2] / 16;
                    face[o + 3] = us[f[k == 1 || k == 2 ? 4 : 6]] / texW;
                    face[o + 4] = vs[f[k < 2 ? 5 : 7]] / texH;
                }
                // The normal points along the axis all four corners share: + on the far side, - on the near.
                for (int a = 0; a < 3; a++)
                    face[a] = (all >> a & 1) - (~any >> a & 1);
                if (mirror)
                    face[0] = -face[0];
                this.faces.add(face);
            }
        }

        private void emit(PoseStack.Pose pose, VertexConsumer out, int light, int overlay, int color) {
            for (float[] f : faces)
                for (int o = 3; o < 23; o += 5)
                    out.addVertex(pose, f[o], f[o + 1], f[o + 2]).setColor(color).setUv(f[o + 3], f[o + 4])
                            .setOverlay(overlay).setLight(light).setNormal(pose, f[0], f[1], f[2]);
        }
    }
}
