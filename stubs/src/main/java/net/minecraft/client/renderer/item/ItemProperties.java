// Stand-in for Minecraft's net.minecraft.client.renderer.item.ItemProperties: item model properties registered per item.
package net.minecraft.client.renderer.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ItemProperties {
    private static final Map<Item, Map<ResourceLocation, ItemPropertyFunction>> PROPERTIES = new HashMap<>();

    public static void register(Item item, ResourceLocation id, ItemPropertyFunction function) {
        PROPERTIES.computeIfAbsent(item, i -> new HashMap<>()).put(id, function);
    }

    // Null when nothing was registered for the item under that id.
    public static ItemPropertyFunction getProperty(Item item, ResourceLocation id) {
        // This looks up per-item properties only; Minecraft also checks generic ones.
        return PROPERTIES.getOrDefault(item, Map.of()).get(id);
    }
}
