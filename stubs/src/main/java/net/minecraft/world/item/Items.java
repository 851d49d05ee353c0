// Stand-in for Minecraft's net.minecraft.world.item.Items: the few vanilla items the stand-in and tests need.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Items {
    public static final Item AIR = register("air");
    public static final Item OAK_PLANKS = register("oak_planks");
    public static final Item OAK_LOG = register("oak_log");
    public static final Item STICK = register("stick");

    private static Item register(String name) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(name), new Item(new Item.Properties()));
    }
}
