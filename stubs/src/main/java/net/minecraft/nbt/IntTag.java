// Stand-in for Minecraft's net.minecraft.nbt.IntTag: an int value.
package net.minecraft.nbt;

public record IntTag(int getAsInt) implements Tag {
    public static IntTag valueOf(int value) {
        return new IntTag(value);
    }

    @Override
    public byte getId() {
        return TAG_INT;
    }

    @Override
    public IntTag copy() {
        return this;
    }

    @Override
    public String toString() {
        return Integer.toString(getAsInt);
    }
}
