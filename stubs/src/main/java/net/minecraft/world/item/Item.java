// Stand-in for Minecraft's net.minecraft.world.item.Item (with NeoForge's IItemExtension hooks): an item kind with its
// stack size, durability and attribute modifiers, and the default behaviour mods override.
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Stack size, durability and attribute modifiers are plain fields of the item, not default data
 * components as in Minecraft, so a stack cannot override them.
 */
public class Item implements ItemLike {
    public static final ResourceLocation BASE_ATTACK_DAMAGE_ID = ResourceLocation.withDefaultNamespace("base_attack_damage");
    public static final ResourceLocation BASE_ATTACK_SPEED_ID = ResourceLocation.withDefaultNamespace("base_attack_speed");

    final int maxStackSize;
    final int maxDamage;
    final ItemAttributeModifiers attributeModifiers;

    public Item(Properties properties) {
        maxStackSize = properties.maxStackSize;
        maxDamage = properties.maxDamage;
        attributeModifiers = properties.attributeModifiers;
    }

    public Item asItem() { return this; }

    /**
     * This always passes, even for food, which Minecraft's Item would start eating.
     */
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    /** True cancels the attack. */
    public boolean onLeftClickEntity(ItemStack stack, Player player, Entity entity) { return false; }

    /** True cancels the swing. */
    public boolean onEntitySwing(ItemStack stack, LivingEntity entity, InteractionHand hand) { return false; }

    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) { return false; }

    public void postHurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
    }

    public boolean isValidRepairItem(ItemStack stack, ItemStack repairCandidate) { return false; }

    public boolean canAttackBlock(BlockState state, Level level, BlockPos pos, Player player) { return true; }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag flag) {
    }

    @Override
    public String toString() { return String.valueOf(BuiltInRegistries.ITEM.getKey(this)); }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        Rarity rarity = Rarity.COMMON;
        ItemAttributeModifiers attributeModifiers = ItemAttributeModifiers.EMPTY;

        /** A damageable item does not stack. */
        public Properties durability(int maxDamage) {
            this.maxDamage = maxDamage;
            maxStackSize = 1;
            return this;
        }

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        /**
         * The rarity is stored but never reaches the item or its stacks, unlike Minecraft, where
         * it becomes a default component.
         */
        public Properties rarity(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }

        public Properties attributes(ItemAttributeModifiers attributeModifiers) {
            this.attributeModifiers = attributeModifiers;
            return this;
        }
    }
}
