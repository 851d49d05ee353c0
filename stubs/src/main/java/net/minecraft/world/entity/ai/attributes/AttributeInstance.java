// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeInstance: base value plus modifiers.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

/**
 * Combines an attribute's default with modifiers keyed by id; the base is always the default, and
 * there is no setBaseValue as Minecraft has.
 */
public class AttributeInstance {
    private final Attribute attribute;
    private final Map<ResourceLocation, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
    }

    public boolean hasModifier(ResourceLocation id) { return modifiers.containsKey(id); }
    public void addOrUpdateTransientModifier(AttributeModifier modifier) { modifiers.put(modifier.id(), modifier); }
    public boolean removeModifier(ResourceLocation id) { return modifiers.remove(id) != null; }

    public void addTransientModifier(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.id(), modifier) != null)
            throw new IllegalArgumentException("Modifier is already applied on this attribute: " + modifier.id());
    }

    /** (base + adds) * (1 + sum of base multipliers) * product of (1 + total multipliers), kept in range. */
    public double getValue() {
        double add = attribute.defaultValue, base = 1.0D, total = 1.0D;
        for (AttributeModifier m : modifiers.values()) {
            switch (m.operation()) {
                case ADD_VALUE -> add += m.amount();
                case ADD_MULTIPLIED_BASE -> base += m.amount();
                case ADD_MULTIPLIED_TOTAL -> total *= 1.0D + m.amount();
            }
        }
        return Math.clamp(add * base * total, attribute.min, attribute.max);
    }
}
