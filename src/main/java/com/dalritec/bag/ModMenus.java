/*
 * Registers the single menu type for the paged bag under the mod's namespace.
 */
package com.dalritec.bag;

import java.util.function.Supplier;

import com.dalritec.DalriTec;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModMenus {
	public static final DeferredRegister<MenuType<?>> TYPES =
			DeferredRegister.create(Registries.MENU, DalriTec.MOD_ID);

	/**
	 * The factory resolves to the two-argument constructor, so menus created through this type
	 * have no storage.
	 */
	public static final Supplier<MenuType<InfiniteBagMenu>> BAG =
			TYPES.register("infinite_bag",
					() -> new MenuType<>(InfiniteBagMenu::new, FeatureFlags.DEFAULT_FLAGS));
}
