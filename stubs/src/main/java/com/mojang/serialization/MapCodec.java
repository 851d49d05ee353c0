// Stand-in for DataFixerUpper's com.mojang.serialization.MapCodec: reads and writes fields of a compound tag.
package com.mojang.serialization;

import net.minecraft.nbt.CompoundTag;

public abstract class MapCodec<A> {
    public abstract void encodeTo(A value, CompoundTag map);

    public abstract A decodeFrom(CompoundTag map);

    /** A codec for a compound tag holding just these fields. */
    public Codec<A> codec() {
        return Codec.of(value -> {
            CompoundTag map = new CompoundTag();
            encodeTo(value, map);
            return map;
        }, tag -> decodeFrom((CompoundTag) tag));
    }
}
