// Stand-in for Minecraft's net.minecraft.client.renderer.block.model.ItemOverrides: picks the model variant for a stack.
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class ItemOverrides {
    protected ItemOverrides() {
    }

    // The stand-in's models have no override predicates, so the model itself is the answer.
    public BakedModel resolve(BakedModel model, ItemStack stack, ClientLevel level, LivingEntity entity, int seed) {
        return model;
    }
}
