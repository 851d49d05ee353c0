// Stand-in for Minecraft's net.minecraft.client.renderer.block.model.ItemOverrides: picks the model variant for a stack by its item properties.
package net.minecraft.client.renderer.block.model;

import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.renderer.item.ItemPropertyFunction;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class ItemOverrides {
    private final List<BakedOverride> overrides;

    protected ItemOverrides() {
        this(List.of());
    }

    /** overrides: the model file's, last first. */
    public ItemOverrides(List<BakedOverride> overrides) {
        this.overrides = overrides;
    }

    // The first override whose every property reads at least its value for the stack, else the model itself.
    public BakedModel resolve(BakedModel model, ItemStack stack, ClientLevel level, LivingEntity entity, int seed) {
        for (BakedOverride override : overrides)
            if (override.predicates().entrySet().stream().allMatch(p -> {
                ItemPropertyFunction property = ItemProperties.getProperty(stack.getItem(), p.getKey());
                return property != null && property.call(stack, level, entity, seed) >= p.getValue();
            })) return override.model();
        return model;
    }

    public record BakedOverride(Map<ResourceLocation, Float> predicates, BakedModel model) {
    }
}
