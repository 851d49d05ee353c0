// Stand-in for Minecraft's net.minecraft.tags.ItemTags: the vanilla item tags the mod names.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemTags {
    public static final TagKey<Item> PLANKS = TagKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace("planks"));
    public static final TagKey<Item> LOGS = TagKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace("logs"));

    private ItemTags() {
    }
}
