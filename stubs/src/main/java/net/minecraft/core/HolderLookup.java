// Stand-in for Minecraft's net.minecraft.core.HolderLookup: only the Provider type passed to save/load.
package net.minecraft.core;

public interface HolderLookup<T> {
    interface Provider {
    }
}
