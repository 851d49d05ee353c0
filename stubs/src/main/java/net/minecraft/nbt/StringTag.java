// Stand-in for Minecraft's net.minecraft.nbt.StringTag: a string value.
package net.minecraft.nbt;

import java.util.Objects;

public record StringTag(String getAsString) implements Tag {
    public StringTag {
        Objects.requireNonNull(getAsString);
    }

    public static StringTag valueOf(String value) {
        return new StringTag(value);
    }

    @Override
    public byte getId() {
        return TAG_STRING;
    }

    @Override
    public StringTag copy() {
        return this;
    }

    @Override
    public String toString() {
        // Always uses double quotes; Minecraft picks single quotes instead when a double quote
        // appears in the text before any single quote.
        return '"' + getAsString.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
