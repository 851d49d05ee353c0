// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockState: a block plus property values; block tags from data JSON.
package net.minecraft.world.level.block.state;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private static final Map<ResourceLocation, Set<ResourceLocation>> TAGS = new ConcurrentHashMap<>();
    private static final Pattern VALUES = Pattern.compile("\"values\"\\s*:\\s*\\[([^\\]]*)]");
    private static final Pattern STRING = Pattern.compile("\"([^\"]*)\"(\\s*:)?");
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = Map.copyOf(values);
    }

    public Block getBlock() { return block; }
    public boolean is(Block other) { return block == other; }
    public boolean is(TagKey<Block> tag) { return tagMembers(tag.location()).contains(block.id); }
    public boolean hasBlockEntity() { return block.hasBlockEntity; }
    public float getDestroySpeed(BlockGetter level, BlockPos pos) { return block.destroySpeed; }
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return block.shape; }
    public FluidState getFluidState() { return block.fluid; }

    public boolean isCollisionShapeFullBlock(BlockGetter level, BlockPos pos) {
        // Several boxes that fill the cell together still give false here, unlike Minecraft, which
        // tests the joined shape.
        if (block.shape.toAabbs().size() != 1) return false;
        AABB b = block.shape.toAabbs().get(0);
        return b.minX <= 0 && b.minY <= 0 && b.minZ <= 0 && b.maxX >= 1 && b.maxY >= 1 && b.maxZ >= 1;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        return (T) value;
    }

    /**
     * Setting a property the state lacks adds it here, where Minecraft throws
     * IllegalArgumentException; states are new objects compared by value, not Minecraft's shared
     * instances.
     */
    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        Map<Property<?>, Comparable<?>> copy = new HashMap<>(values);
        copy.put(property, value);
        return new BlockState(block, copy);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockState s && s.block == block && s.values.equals(values);
    }

    @Override
    public int hashCode() {
        return block.hashCode() * 31 + values.hashCode();
    }

    @Override
    public String toString() {
        return block.id + (values.isEmpty() ? "" : values.toString());
    }

    /** Block ids in a block tag: every data/<ns>/tags/block/<path>.json on the class path, "#tag" entries expanded. */
    private static Set<ResourceLocation> tagMembers(ResourceLocation tag) {
        Set<ResourceLocation> members = TAGS.get(tag);
        if (members != null) return members;
        members = ConcurrentHashMap.newKeySet();
        TAGS.put(tag, members); // registered before reading, so a tag that includes itself ends
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = BlockState.class.getClassLoader();
        try {
            // All the files found are merged and a "replace": true field is ignored, unlike
            // Minecraft, where it drops the entries loaded before it.
            Enumeration<URL> files = loader.getResources("data/" + tag.getNamespace() + "/tags/block/" + tag.getPath() + ".json");
            while (files.hasMoreElements()) {
                String json;
                try (InputStream in = files.nextElement().openStream()) {
                    json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                Matcher array = VALUES.matcher(json);
                if (!array.find()) continue;
                // Strings followed by ':' are object keys ({"id": ..., "required": ...}); the rest are entries.
                Matcher entry = STRING.matcher(array.group(1));
                while (entry.find()) {
                    if (entry.group(2) != null) continue;
                    String id = entry.group(1);
                    if (id.startsWith("#")) members.addAll(tagMembers(ResourceLocation.parse(id.substring(1))));
                    else members.add(ResourceLocation.parse(id));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read block tag " + tag, e);
        }
        return members;
    }
}
