// Stand-in for DataFixerUpper's com.mojang.serialization.Codec: converts values to and from NBT tags.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

public interface Codec<A> {
    Codec<String> STRING = of(StringTag::valueOf, tag -> ((StringTag) tag).getAsString());

    Tag encodeTag(A value);

    /** Throws ClassCastException or IllegalArgumentException when the tag does not hold such a value. */
    A decodeTag(Tag tag);

    static <A> Codec<A> of(Function<? super A, ? extends Tag> encoder, Function<? super Tag, ? extends A> decoder) {
        return new Codec<>() {
            @Override
            public Tag encodeTag(A value) {
                return encoder.apply(value);
            }

            @Override
            public A decodeTag(Tag tag) {
                return decoder.apply(tag);
            }
        };
    }

    /** A field of a compound that is left out when the value is empty. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return new MapCodec<>() {
            @Override
            public void encodeTo(Optional<A> value, CompoundTag map) {
                value.ifPresent(v -> map.put(name, Codec.this.encodeTag(v)));
            }

            @Override
            public Optional<A> decodeFrom(CompoundTag map) {
                // A present but malformed field throws here; DataFixerUpper reports it through a
                // DataResult instead.
                return map.contains(name) ? Optional.of(Codec.this.decodeTag(map.get(name))) : Optional.empty();
            }
        };
    }
}
