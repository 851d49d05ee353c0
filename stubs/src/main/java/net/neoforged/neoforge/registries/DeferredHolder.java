// Stand-in for NeoForge's net.neoforged.neoforge.registries.DeferredHolder: a registry entry that is bound to its value when its DeferredRegister handles the RegisterEvent.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    final ResourceLocation id;
    private R value;

    protected DeferredHolder(ResourceLocation id) {
        this.id = id;
    }

    /**
     * Only DeferredRegister binds it; NeoForge also resolves lazily.
     */
    void bind(R value) {
        this.value = value;
    }

    @Override
    public R value() {
        if (value == null) throw new IllegalStateException("Trying to access unbound value: " + id);
        return value;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        return (T) value();
    }
}
