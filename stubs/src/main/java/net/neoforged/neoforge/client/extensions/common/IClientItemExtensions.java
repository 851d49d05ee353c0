// Stand-in for NeoForge's net.neoforged.neoforge.client.extensions.common.IClientItemExtensions: client hooks of an item.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {};

    /** The extensions registered for the stack's item in RegisterClientExtensionsEvent, or DEFAULT. */
    static IClientItemExtensions of(ItemStack stack) {
        return net.neoforged.fml.loading.Loader.load().clientExtensions.getItemExtensions().getOrDefault(stack.getItem(), DEFAULT);
    }

    /** The item's own renderer; null here means none. */
    default BlockEntityWithoutLevelRenderer getCustomRenderer() {
        // NeoForge's default returns the vanilla item renderer's shared block-entity renderer
        // instead.
        return null;
    }

    /** A custom arm pose for the entity holding the stack, or null for the vanilla pose. */
    default HumanoidModel.ArmPose getArmPose(LivingEntity entity, InteractionHand hand, ItemStack stack) {
        return null;
    }
}
