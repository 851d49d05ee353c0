// Stand-in for NeoForge's net.neoforged.neoforge.client.event.RegisterMenuScreensEvent: mod-bus event collecting the screen constructor of each menu type into getScreens().
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterMenuScreensEvent extends Event implements IModBusEvent {
    private final Map<MenuType<?>, MenuScreens.ScreenConstructor<?, ?>> screens = new LinkedHashMap<>();

    public <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void register(MenuType<? extends M> menuType,
            MenuScreens.ScreenConstructor<M, U> constructor) {
        // Stores into this event's map, not MenuScreens' registry; as in vanilla MenuScreens,
        // registering a menu type twice throws.
        if (screens.putIfAbsent(menuType, constructor) != null) {
            throw new IllegalStateException("Duplicate screen registration for " + menuType);
        }
    }

    public Map<MenuType<?>, MenuScreens.ScreenConstructor<?, ?>> getScreens() {
        return screens;
    }
}
