// Stand-in for Minecraft's net.minecraft.client.model.geom.builders.PartDefinition: a part's boxes, pose and children, baked into ModelParts.
package net.minecraft.client.model.geom.builders;

import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.core.Direction;

/**
 * Boxes bake with no inflation, no mirroring and all six faces, since this stub's CubeListBuilder
 * records none of these. Minecraft's builder carries them per box.
 */
public class PartDefinition {
    private final List<float[]> boxes;
    private final PartPose pose;
    private final Map<String, PartDefinition> children = new LinkedHashMap<>();

    PartDefinition(List<float[]> boxes, PartPose pose) {
        this.boxes = boxes;
        this.pose = pose;
    }

    public PartDefinition addOrReplaceChild(String name, CubeListBuilder cubes, PartPose pose) {
        PartDefinition child = new PartDefinition(List.copyOf(cubes.boxes), pose);
        children.put(name, child);
        return child;
    }

    ModelPart bake(int texW, int texH) {
        List<ModelPart.Cube> cubes = boxes.stream().map(b -> new ModelPart.Cube((int) b[0], (int) b[1], b[2], b[3],
                b[4], b[5], b[6], b[7], 0, 0, 0, false, texW, texH, EnumSet.allOf(Direction.class))).toList();
        Map<String, ModelPart> parts = new LinkedHashMap<>();
        children.forEach((name, child) -> parts.put(name, child.bake(texW, texH)));
        ModelPart part = new ModelPart(cubes, parts);
        part.loadPose(pose);
        return part;
    }
}
