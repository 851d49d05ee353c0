// Stand-in for Minecraft's net.minecraft.util.StringRepresentable: values with a saved name, and the enum codec.
package net.minecraft.util;

import com.mojang.serialization.Codec;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

public interface StringRepresentable {
    String getSerializedName();

    static <E extends Enum<E> & StringRepresentable> EnumCodec<E> fromEnum(Supplier<E[]> values) {
        return new EnumCodec<>(values.get());
    }

    /** Saves an enum constant as a string tag holding its serialized name. */
    class EnumCodec<E extends Enum<E> & StringRepresentable> implements Codec<E> {
        private final Map<String, E> byName = new HashMap<>();

        EnumCodec(E[] values) {
            for (E value : values) byName.put(value.getSerializedName(), value);
        }

        @Override
        public Tag encodeTag(E value) {
            return StringTag.valueOf(value.getSerializedName());
        }

        @Override
        public E decodeTag(Tag tag) {
            E value = byName.get(((StringTag) tag).getAsString());
            if (value == null) throw new IllegalArgumentException("Unknown name " + tag + ", expected one of " + byName.keySet());
            return value;
        }
    }
}
