// Stand-in for Minecraft's net.minecraft.core.GlobalPos: a block position in a dimension.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public record GlobalPos(ResourceKey<Level> dimension, BlockPos pos) {
    /** Encodes as {dimension: "ns:path", pos: [x, y, z]}. */
    public static final Codec<GlobalPos> CODEC = Codec.of(global -> {
        CompoundTag tag = new CompoundTag();
        tag.putString("dimension", global.dimension().location().toString());
        ListTag pos = new ListTag();
        pos.add(IntTag.valueOf(global.pos().getX()));
        pos.add(IntTag.valueOf(global.pos().getY()));
        pos.add(IntTag.valueOf(global.pos().getZ()));
        tag.put("pos", pos);
        return tag;
    }, tag -> {
        CompoundTag compound = (CompoundTag) tag;
        ListTag pos = compound.getList("pos", Tag.TAG_INT);
        if (pos.size() != 3) throw new IllegalArgumentException("GlobalPos needs 3 coordinates: " + tag);
        // Pos is read and written as a list of int tags; Minecraft's codec writes an int array.
        return new GlobalPos(
                ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(compound.getString("dimension"))),
                new BlockPos(((IntTag) pos.get(0)).getAsInt(), ((IntTag) pos.get(1)).getAsInt(), ((IntTag) pos.get(2)).getAsInt()));
    });

    public static GlobalPos of(ResourceKey<Level> dimension, BlockPos pos) {
        return new GlobalPos(dimension, pos);
    }
}
