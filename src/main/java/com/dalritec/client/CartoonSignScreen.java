package com.dalritec.client;

import com.dalritec.network.SignEditPayload;

import java.util.Arrays;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

public final class CartoonSignScreen extends Screen {
    private final int hand;
    private final String original;
    /**
     * One box per sign line. The saved text is always built from all four.
     */
    private final EditBox[] lines = new EditBox[4];

    /**
     * hand is sent back unchanged, so the save applies to the hand named in the request.
     */
    public CartoonSignScreen(int hand, String text) {
        super(Component.literal("Your cartoon sign"));
        this.hand = hand;
        this.original = text;
    }

    @Override
    protected void init() {
        // Split with limit -1 keeps blank lines. Lines past the fourth are ignored, and missing
        // ones leave their box empty.
        var existing = original.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            var line = new EditBox(
                font,
                width / 2 - 120,
                height / 2 - 70 + i * 25,
                240,
                20,
                Component.literal("Line " + (i + 1))
            );
            // The maximum length is set before setValue, so a prefilled line longer than 24
            // characters is cut.
            line.setMaxLength(24);
            if (i < existing.length) line.setValue(existing[i]);
            lines[i] = addRenderableWidget(line);
        }
        addRenderableWidget(
            Button.builder(Component.literal("Save"), b -> {
                // All four boxes are always joined, so the text always contains three newlines.
                // For example, "Hi" followed by three empty lines becomes "Hi\n\n\n".
                PacketDistributor.sendToServer(
                    new SignEditPayload(
                        hand,
                        String.join(
                            "\n",
                            Arrays.stream(lines)
                                .map(EditBox::getValue)
                                .toList()
                        )
                    )
                );
                // Closes only after the payload is sent. Cancel closes without sending anything.
                onClose();
            })
                .bounds(width / 2 - 110, height / 2 + 45, 100, 20)
                .build()
        );
        addRenderableWidget(
            Button.builder(Component.literal("Cancel"), b -> onClose())
                .bounds(width / 2 + 10, height / 2 + 45, 100, 20)
                .build()
        );
        setInitialFocus(lines[0]);
    }

    @Override
    public void render(
        GuiGraphics graphics,
        int mouseX,
        int mouseY,
        float partialTick
    ) {
        // The title is drawn after super.render so it appears above the background and widgets.
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(
            font,
            title,
            width / 2,
            height / 2 - 100,
            0xFFFFFF
        );
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
