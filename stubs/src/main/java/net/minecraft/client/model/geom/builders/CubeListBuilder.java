// Stand-in for Minecraft's net.minecraft.client.model.geom.builders.CubeListBuilder: collects boxes with their texture offsets.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

public class CubeListBuilder {
    // Each box: u, v, x, y, z, width, height, depth.
    final List<float[]> boxes = new ArrayList<>();
    private int u, v;

    public static CubeListBuilder create() {
        return new CubeListBuilder();
    }

    public CubeListBuilder texOffs(int u, int v) {
        this.u = u;
        this.v = v;
        return this;
    }

    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth) {
        boxes.add(new float[] { u, v, x, y, z, width, height, depth });
        return this;
    }
}
