// Stand-in for Minecraft's net.minecraft.core.Registry: ids mapped to registered values.
package net.minecraft.core;

import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    ResourceKey<? extends Registry<T>> key();

    /** The value registered under the id, or null. */
    T get(ResourceLocation id);

    /** The id of a registered value, or null. */
    ResourceLocation getKey(T value);

    Set<ResourceLocation> keySet();

    T register(ResourceLocation id, T value);
}
