// Stand-in for Minecraft's net.minecraft.world.item.component.ItemAttributeModifiers: attribute modifiers an item
// applies while worn or held in a slot group.
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/**
 * Keeps attribute modifiers as entries of attribute, modifier and slot group; the builder collects
 * them into an unmodifiable copy, and forEach passes on only the entries whose group covers the
 * given equipment slot.
 */
public record ItemAttributeModifiers(List<ItemAttributeModifiers.Entry> modifiers) {
    public static final ItemAttributeModifiers EMPTY = new ItemAttributeModifiers(List.of());

    public static Builder builder() { return new Builder(); }

    /** Calls the action with each modifier whose group includes the slot. */
    public void forEach(EquipmentSlot slot, BiConsumer<Holder<Attribute>, AttributeModifier> action) {
        for (Entry entry : modifiers) if (entry.appliesTo(slot)) action.accept(entry.attribute(), entry.modifier());
    }

    public record Entry(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
        boolean appliesTo(EquipmentSlot equipmentSlot) {
            boolean hand = equipmentSlot == EquipmentSlot.MAINHAND || equipmentSlot == EquipmentSlot.OFFHAND;
            return switch (slot) {
                case ANY -> true;
                case HAND -> hand;
                case ARMOR -> !hand;
                default -> slot.name().equals(equipmentSlot.name());
            };
        }
    }

    public static class Builder {
        private final List<Entry> entries = new ArrayList<>();

        public Builder add(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
            entries.add(new Entry(attribute, modifier, slot));
            return this;
        }

        public ItemAttributeModifiers build() { return new ItemAttributeModifiers(List.copyOf(entries)); }
    }
}
