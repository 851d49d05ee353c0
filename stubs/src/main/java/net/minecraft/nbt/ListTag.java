// Stand-in for Minecraft's net.minecraft.nbt.ListTag: a list of tags that all have the same type.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    /** The tag type of the elements (0 while empty). */
    public byte getElementType() {
        return list.isEmpty() ? 0 : list.get(0).getId();
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag tag : list) copy.list.add(tag.copy());
        return copy;
    }

    private Tag check(Tag tag) {
        byte type = getElementType();
        if (type != 0 && tag.getId() != type)
            throw new IllegalArgumentException("Trying to add tag of type " + tag.getId() + " to list of " + type);
        return tag;
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public Tag set(int index, Tag tag) {
        // Replacing the only element may change the list's type here; Minecraft keeps the type and
        // rejects a mismatch.
        return list.set(index, list.size() == 1 ? tag : check(tag));
    }

    @Override
    public void add(int index, Tag tag) {
        list.add(index, check(tag));
    }

    @Override
    public Tag remove(int index) {
        return list.remove(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    /** The compound at the index, or a new empty one if the element is missing or not a compound. */
    public CompoundTag getCompound(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }
}
