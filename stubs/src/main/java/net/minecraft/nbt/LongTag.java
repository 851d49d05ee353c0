// Stand-in for Minecraft's net.minecraft.nbt.LongTag: a long value.
package net.minecraft.nbt;

public record LongTag(long getAsLong) implements Tag {
    public static LongTag valueOf(long value) {
        return new LongTag(value);
    }

    @Override
    public byte getId() {
        return TAG_LONG;
    }

    @Override
    public LongTag copy() {
        return this;
    }

    @Override
    public String toString() {
        return getAsLong + "L";
    }
}
