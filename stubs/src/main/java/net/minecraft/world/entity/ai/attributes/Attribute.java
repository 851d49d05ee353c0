// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.Attribute: a default value and its allowed range.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    final double defaultValue, min, max;

    public Attribute(double defaultValue, double min, double max) {
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
    }
}
