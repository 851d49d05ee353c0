// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.AbstractContainerScreen: a centred menu panel with its slots.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;

/**
 * Unlike Minecraft's screen, this stub draws each slot as a flat coloured square with its count,
 * not the item icon, and draws no tooltip or carried item. A click works only on a slot: clicks
 * outside the panel throw nothing, and there is no drag spreading or double-click collecting.
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected int imageWidth = 176, imageHeight = 166;
    protected int leftPos, topPos;
    protected final T menu;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
    }

    @Override
    public T getMenu() {
        return menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        renderBg(graphics, partialTick, mouseX, mouseY);
    }

    protected abstract void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    /** Background and widgets, then each slot: dark grey when empty, blue with the count (over 1) when holding an item. */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        for (Slot slot : menu.slots) {
            int x = leftPos + slot.x, y = topPos + slot.y, count = slot.getItem().getCount();
            graphics.fill(x, y, x + 16, y + 16, slot.hasItem() ? 0xFF5A7DB5 : 0xFF7C7C7C);
            if (count > 1) graphics.drawString(font, Component.literal("" + count), x + 17 - font.width("" + count), y + 9, 0xFFFFFF, true);
        }
    }

    /** Widgets first; a click on a slot goes to the server as a pick-up (left/right), or a shift-move while shift is held. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        for (Slot slot : menu.slots) {
            double x = mouseX - leftPos - slot.x, y = mouseY - topPos - slot.y;
            if (x < -1 || x >= 17 || y < -1 || y >= 17) continue;
            ClickType type = minecraft.options.keyShift.isDown() ? ClickType.QUICK_MOVE : ClickType.PICKUP;
            minecraft.gameMode.handleInventoryMouseClick(menu.containerId, slot.index, button, type, minecraft.player);
            return true;
        }
        return false;
    }

    @Override
    public void onClose() {
        minecraft.player.closeContainer();
        super.onClose();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
