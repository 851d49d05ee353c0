/*
 * Declares two string data components for the mod's items: the sign's text and the bag's storage
 * id.
 */
package com.dalritec.item;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItemData {
    /**
     * Data components under the dalritec namespace, registered through this deferred register.
     */
    public static final DeferredRegister.DataComponents TYPES = DeferredRegister.createDataComponents(
            Registries.DATA_COMPONENT_TYPE, "dalritec");

    /**
     * Persistent so it is saved with the stack, and network-synchronized so clients see the value.
     */
    public static final Supplier<DataComponentType<String>> SIGN_TEXT = TYPES.registerComponentType("sign_text",
            builder -> builder.persistent(Codec.STRING).networkSynchronized(ByteBufCodecs.STRING_UTF8));
    /**
     * Links a bag stack to its storage entry; it is absent until the bag is first used.
     */
    public static final Supplier<DataComponentType<String>> BAG_ID = TYPES.registerComponentType("bag_id",
            builder -> builder.persistent(Codec.STRING).networkSynchronized(ByteBufCodecs.STRING_UTF8));
}
