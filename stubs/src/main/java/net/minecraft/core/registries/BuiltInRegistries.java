// Stand-in for Minecraft's net.minecraft.core.registries.BuiltInRegistries: the live registries, found by key.
package net.minecraft.core.registries;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    private static final Map<ResourceKey<?>, Registry<?>> BY_KEY = new ConcurrentHashMap<>();

    /**
     * Only these four registries exist here; Minecraft's BuiltInRegistries also holds blocks,
     * entity types and many more.
     */
    public static final Registry<Item> ITEM = add(new MappedRegistry<>(Registries.ITEM));
    public static final Registry<MenuType<?>> MENU = add(new MappedRegistry<>(Registries.MENU));
    public static final Registry<SoundEvent> SOUND_EVENT = add(new MappedRegistry<>(Registries.SOUND_EVENT));
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = add(new MappedRegistry<>(Registries.DATA_COMPONENT_TYPE));

    private BuiltInRegistries() {
    }

    /** Makes a registry findable through byKey (e.g. NeoForgeRegistries.ATTACHMENT_TYPES); returns it. */
    public static <R extends Registry<?>> R add(R registry) {
        if (BY_KEY.putIfAbsent(registry.key(), registry) != null)
            throw new IllegalStateException("Registry added twice: " + registry.key().location());
        return registry;
    }

    /** The registry with this key, or null if none was added. */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) BY_KEY.get(key);
    }
}
