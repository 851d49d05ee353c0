/*
 * Registers four items in the dalritec namespace and adds them to vanilla creative tabs. Other
 * classes reach the items through the DeferredItem fields.
 */
package com.dalritec.item;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("dalritec");
    /**
     * 250 durability, plus the mallet's damage and speed modifiers.
     */
    public static final DeferredItem<GiantMalletItem> GIANT_MALLET = ITEMS.registerItem("giant_mallet",
            GiantMalletItem::new, new Item.Properties().durability(250).rarity(Rarity.UNCOMMON)
                    .attributes(GiantMalletItem.createAttributes()));
    private ModItems() {}
    /**
     * Sign, disguise and bag all stack to one.
     */
    public static final DeferredItem<SillyDisguiseItem> SILLY_DISGUISE = ITEMS.registerItem(
            "silly_disguise", SillyDisguiseItem::new, new Item.Properties().stacksTo(1));
    public static final DeferredItem<CartoonSignItem> CARTOON_SIGN = ITEMS.registerItem(
            "cartoon_sign", CartoonSignItem::new, new Item.Properties().stacksTo(1));

    public static final DeferredItem<InfiniteBagItem> INFINITE_BAG = ITEMS.registerItem(
            "infinite_bag", InfiniteBagItem::new, new Item.Properties().stacksTo(1).rarity(Rarity.RARE));

    public static void addToCreativeTab(BuildCreativeModeTabContentsEvent event) {
        // The mallet goes in both Combat and Tools and Utilities. The sign, disguise and bag go
        // only in Tools and Utilities, added after the mallet in that order.
        if (event.getTabKey() == CreativeModeTabs.COMBAT
                || event.getTabKey() == CreativeModeTabs.TOOLS_AND_UTILITIES) {
            event.accept(GIANT_MALLET);
            if (event.getTabKey() == CreativeModeTabs.TOOLS_AND_UTILITIES) {
                event.accept(CARTOON_SIGN);
                event.accept(SILLY_DISGUISE);
            }
            if (event.getTabKey() == CreativeModeTabs.TOOLS_AND_UTILITIES) {
                event.accept(INFINITE_BAG);
            }
        }
    }
}
