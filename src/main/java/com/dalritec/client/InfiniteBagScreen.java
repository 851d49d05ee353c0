package com.dalritec.client;

import com.dalritec.bag.InfiniteBagMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Bottomless pocket bag: the 54 slots of the current page over the player's inventory, with
 * previous and next page buttons.
 */
public final class InfiniteBagScreen extends AbstractContainerScreen<InfiniteBagMenu> {
    public InfiniteBagScreen(InfiniteBagMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // Six rows of bag slots from y 18, the inventory from 139 and the hotbar at 197, as
        // InfiniteBagMenu places them.
        this.imageWidth = 176;
        this.imageHeight = 221;
    }

    @Override
    protected void init() {
        super.init();
        // Buttons 0 and 1 are the previous and next page that InfiniteBagMenu.clickMenuButton
        // expects.
        addRenderableWidget(Button.builder(Component.literal("<"), b -> pressPage(0))
            .bounds(leftPos + 120, topPos + 4, 12, 12).build());
        addRenderableWidget(Button.builder(Component.literal(">"), b -> pressPage(1))
            .bounds(leftPos + 156, topPos + 4, 12, 12).build());
    }

    /**
     * Sends the button id through the client game mode, so the server's menu handles the page
     * change. Does nothing while there is no client game mode.
     */
    private void pressPage(int button) {
        if (minecraft != null && minecraft.gameMode != null)
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, button);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Each slot gets an 18 by 18 frame: one pixel before the 16 pixel item square on each side
        // and one past it.
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
        for (var slot : menu.slots)
            graphics.fill(leftPos + slot.x - 1, topPos + slot.y - 1, leftPos + slot.x + 17, topPos + slot.y + 17,
                0xFF8B8B8B);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The superclass draws first, so the title and page number below land on top of the
        // background and the slots.
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawString(font, title, leftPos + 8, topPos + 6, 0xFF404040, false);
        var page = Component.literal(Long.toString(menu.page()));
        // Centred on x 144, midway between the "<" button (120 to 132) and the ">" button (156 to
        // 168).
        graphics.drawString(font, page, leftPos + 144 - font.width(page) / 2, topPos + 6, 0xFF404040, false);
    }
}
