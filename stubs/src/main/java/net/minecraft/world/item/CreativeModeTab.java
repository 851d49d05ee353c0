// Stand-in for Minecraft's net.minecraft.world.item.CreativeModeTab: a creative inventory tab; its Output receives entries.
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    public enum TabVisibility { PARENT_AND_SEARCH_TABS }

    public interface Output {
        void accept(ItemStack stack, TabVisibility visibility);

        default void accept(ItemLike item) {
            accept(new ItemStack(item), TabVisibility.PARENT_AND_SEARCH_TABS);
        }
    }
}
