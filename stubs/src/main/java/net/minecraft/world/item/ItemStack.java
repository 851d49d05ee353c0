// Stand-in for Minecraft's net.minecraft.world.item.ItemStack (with NeoForge's Supplier-keyed component accessors):
// an item, a count, damage and data components; saved to NBT by item id, count and component codecs.
package net.minecraft.world.item;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.ItemLike;

/**
 * Damage is a field and the other data components sit in a map. Item tags come from JSON files on
 * the class path, not from loaded data packs.
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    private static final String DAMAGE = "minecraft:damage";
    private static final Pattern VALUES = Pattern.compile("\"values\"\\s*:\\s*\\[(.*?)]", Pattern.DOTALL);
    private static final Pattern STRING = Pattern.compile("\"([^\"]*)\"(?!\\s*:)");
    /** Item ids in each item tag, read once from data/<ns>/tags/item/<path>.json on the class path. */
    private static final Map<ResourceLocation, Set<String>> TAGS = new ConcurrentHashMap<>();

    private final Item item;
    private int count;
    private int damage;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item.asItem();
        this.count = count;
    }

    public boolean isEmpty() { return this == EMPTY || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { this.count = count; }
    public void grow(int amount) { setCount(count + amount); }
    public void shrink(int amount) { grow(-amount); }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public ItemStack copy() { return copyWithCount(getCount()); }

    public ItemStack copyWithCount(int count) {
        if (isEmpty() || count <= 0) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.damage = damage;
        copy.components.putAll(components);
        return copy;
    }

    public boolean is(Item item) { return getItem() == item; }

    /**
     * Each tag file is read once and cached. Only the first values array in a file counts and
     * "replace" is ignored, whereas Minecraft merges data-pack tags and honours replace.
     */
    public boolean is(TagKey<Item> tag) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(getItem());
        return id != null && TAGS.computeIfAbsent(tag.location(), t -> readTag(t, new HashSet<>())).contains(id.toString());
    }

    /** The ids listed in the tag's JSON files ("#ns:tag" entries are expanded). */
    private static Set<String> readTag(ResourceLocation tag, Set<ResourceLocation> seen) {
        Set<String> ids = new HashSet<>();
        if (!seen.add(tag)) return ids;
        String path = "data/" + tag.getNamespace() + "/tags/item/" + tag.getPath() + ".json";
        try {
            for (URL url : Collections.list(ItemStack.class.getClassLoader().getResources(path))) {
                String json;
                try (InputStream in = url.openStream()) { json = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
                Matcher values = VALUES.matcher(json);
                if (!values.find()) continue;
                for (Matcher m = STRING.matcher(values.group(1)); m.find(); ) {
                    String value = m.group(1);
                    if (value.startsWith("#")) ids.addAll(readTag(ResourceLocation.parse(value.substring(1)), seen));
                    else ids.add(ResourceLocation.parse(value).toString());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return ids;
    }

    public int getMaxStackSize() { return getItem().maxStackSize; }
    public boolean isStackable() { return getMaxStackSize() > 1 && (!isDamageableItem() || damage == 0); }
    public int getMaxDamage() { return getItem().maxDamage; }
    public boolean isDamageableItem() { return getMaxDamage() > 0; }
    public int getDamageValue() { return damage; }
    public void setDamageValue(int damage) { this.damage = Math.clamp(damage, 0, getMaxDamage()); }

    /** Server side only and not for creative players: adds damage; at max damage one item breaks off the stack. */
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        if (!isDamageableItem() || amount <= 0 || entity.level().isClientSide || entity instanceof Player p && p.isCreative()) return;
        int newDamage = damage + amount;
        setDamageValue(newDamage);
        // Unbreaking does not reduce the amount and no break callback runs. After the break the
        // damage resets to 0, whereas Minecraft leaves it as it was.
        if (newDamage >= getMaxDamage()) {
            shrink(1);
            damage = 0;
        }
    }

    /**
     * This always returns the item's modifiers. The stack's own attribute modifier component,
     * which Minecraft prefers, is not modelled.
     */
    public ItemAttributeModifiers getAttributeModifiers() { return getItem().attributeModifiers; }

    public net.minecraft.network.chat.Component getHoverName() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(getItem());
        // Custom and item names are ignored here, though Minecraft shows them first.
        return net.minecraft.network.chat.Component.translatable("item." + id.getNamespace() + "." + id.getPath());
    }

    /** What a hovered stack shows: its name, then the item's own lines. */
    public java.util.List<net.minecraft.network.chat.Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        // This gives only the name and the item's lines. Minecraft also adds enchantments and
        // modifiers, and with advanced tooltips durability and the id.
        java.util.List<net.minecraft.network.chat.Component> lines = new java.util.ArrayList<>(java.util.List.of(getHoverName()));
        getItem().appendHoverText(this, context, lines, flag);
        return lines;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
        T value = get(type);
        return value != null ? value : defaultValue;
    }

    /** Returns the previous value; null removes the component. */
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    public <T> T get(Supplier<? extends DataComponentType<? extends T>> type) { return get(type.get()); }
    public <T> T getOrDefault(Supplier<? extends DataComponentType<? extends T>> type, T defaultValue) { return getOrDefault(type.get(), defaultValue); }
    public <T> T set(Supplier<? extends DataComponentType<? super T>> type, T value) { return set(type.get(), value); }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.is(b.getItem()); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.is(b.getItem()) && (a.isEmpty() && b.isEmpty() || a.damage == b.damage && a.components.equals(b.components));
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    public Tag save(HolderLookup.Provider registries) { return save(registries, new CompoundTag()); }

    /** Writes "id", "count" and the persistent "components" into the given compound. */
    public Tag save(HolderLookup.Provider registries, Tag prefix) {
        CompoundTag tag = (CompoundTag) prefix;
        // An empty stack is written as air with count 0, whereas Minecraft refuses to encode an
        // empty stack.
        tag.putString("id", String.valueOf(BuiltInRegistries.ITEM.getKey(getItem())));
        tag.putInt("count", getCount());
        CompoundTag saved = new CompoundTag();
        if (damage > 0) saved.putInt(DAMAGE, damage);
        components.forEach((type, value) -> {
            ResourceLocation id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
            if (id != null && type.codec() != null) saved.put(id.toString(), encode(type, value));
        });
        if (!saved.isEmpty()) tag.put("components", saved);
        return tag;
    }

    @SuppressWarnings("unchecked")
    private static <T> Tag encode(DataComponentType<T> type, Object value) { return type.codec().encodeTag((T) value); }

    /** Empty when the tag names no registered item; unknown or non-persistent components are skipped. */
    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        if (!(tag instanceof CompoundTag compound) || !compound.contains("id")) return Optional.empty();
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(compound.getString("id")));
        if (item == null || item == Items.AIR) return Optional.empty();
        // The count is not checked against the 1 to 99 range that Minecraft's codec enforces.
        ItemStack stack = new ItemStack(item, compound.contains("count") ? compound.getInt("count") : 1);
        CompoundTag saved = compound.getCompound("components");
        for (String key : saved.getAllKeys()) {
            DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(key));
            if (key.equals(DAMAGE)) stack.setDamageValue(saved.getInt(key));
            else if (type != null && type.codec() != null) stack.components.put(type, type.codec().decodeTag(saved.get(key)));
        }
        return Optional.of(stack);
    }

    @Override
    public String toString() { return getCount() + " " + getItem(); }
}
