// Stand-in for Minecraft's net.minecraft.client.gui.screens.MenuScreens: how a menu type makes its screen.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.fml.loading.Loader;

public class MenuScreens {
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen & MenuAccess<T>> {
        U create(T menu, Inventory inventory, Component title);
    }

    /** The client menu from the type's supplier and the screen registered for it (RegisterMenuScreensEvent). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void create(MenuType<?> type, Minecraft minecraft, int containerId, Component title) {
        ScreenConstructor constructor = Loader.load().menuScreens.getScreens().get(type);
        // A type with no registered screen is skipped silently here, where the game logs a warning
        // first.
        if (constructor == null) return;
        Inventory inventory = minecraft.player.getInventory();
        AbstractContainerMenu menu = type.create(containerId, inventory);
        Screen screen = (Screen) constructor.create(menu, inventory, title);
        minecraft.player.containerMenu = menu;
        minecraft.setScreen(screen);
    }
}
