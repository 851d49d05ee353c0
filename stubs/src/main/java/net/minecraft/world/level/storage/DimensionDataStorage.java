// Stand-in for Minecraft's net.minecraft.world.level.storage.DimensionDataStorage: named SavedData of one level, saved as tags.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> stored;
    private final HolderLookup.Provider registries;

    /** stored: the tags a previous save() returned (empty for a new world). */
    public DimensionDataStorage(Map<String, CompoundTag> stored, HolderLookup.Provider registries) {
        this.stored = new HashMap<>(stored);
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            CompoundTag tag = stored.get(name);
            data = tag != null ? factory.deserializer().apply(tag, registries) : factory.constructor().get();
            cache.put(name, data);
        }
        return (T) data;
    }

    /** Writes every dirty entry (clearing its flag) and returns all saved tags by name. */
    public Map<String, CompoundTag> save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) {
                stored.put(name, data.save(new CompoundTag(), registries));
                data.setDirty(false);
            }
        });
        return new HashMap<>(stored);
    }
}
