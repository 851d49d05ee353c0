/*
 * Shows a choice between the human and toon forms for one local player and sends the picked form's
 * network id to the server. After a send, both buttons stay locked until a five-second delay lets
 * the same choice be sent again. Layout values computed in init are shared with rendering. tick
 * re-evaluates the retry state and closes the screen once the client's player object changes.
 * Escape and onClose do not dismiss it, so the player chooses or leaves the world.
 */
package com.dalritec.client;

import com.dalritec.network.ChooseFormPayload;
import com.dalritec.player.PlayerForm;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.GenericMessageScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.neoforge.network.PacketDistributor;

/// Modal cartoon selection between the human and toon forms.
///
/// The chosen form is sent to the server; the request can be repeated if no reply arrives.
final class ChooseFormScreen extends Screen {
    /**
     * Wait after a send before the same choice may be sent again, measured as a difference of
     * Util.getMillis values.
     */
    private static final long RETRY_DELAY_MILLIS = 5_000L;
    private static final int CARD_HEIGHT = 140;
    private static final int GAP = 16;

    /**
     * The player the screen was opened for; choose and tick compare the client's current player
     * against it by identity.
     */
    private final LocalPlayer owner;
    private Button humanButton;
    private Button toonButton;
    private List<FormattedCharSequence> humanDescription;
    private List<FormattedCharSequence> toonDescription;
    /**
     * The form last sent, or null before any choice; init never resets it, so it survives a
     * resize.
     */
    private PlayerForm pendingChoice;
    private long lastSentAt;
    private int layoutTop;
    private int left;
    private int cardWidth;

    ChooseFormScreen(final LocalPlayer owner) {
        super(Component.translatable("screen.dalritec.choose_form.title"));
        this.owner = owner;
    }

    @Override
    protected void init() {
        // The panel is the screen width minus 16 pixels on each side, capped at 460. For example,
        // width 400 gives a panel of 368, cards (368 - 16) / 2 = 176 wide and a left edge of 16.
        final int panelWidth = Math.min(this.width - 32, 460);
        this.cardWidth = (panelWidth - GAP) / 2;
        this.left = (this.width - panelWidth) / 2;
        // 224 is the height used to centre the layout vertically; the choice buttons sit 152 below
        // its top, the status line at 187 and the leave button at 202.
        this.layoutTop = (this.height - 224) / 2;
        final int y = this.layoutTop + 152;
        final int buttonInset = 10;

        this.humanButton = this.addRenderableWidget(new CartoonChoiceButton(this.left + buttonInset, y, this.cardWidth - buttonInset * 2,
                23, choiceLabel(PlayerForm.HUMAN), button -> this.choose(PlayerForm.HUMAN), 0xFF9BCCAA));
        this.toonButton = this.addRenderableWidget(new CartoonChoiceButton(this.left + this.cardWidth + GAP + buttonInset, y,
                this.cardWidth - buttonInset * 2,
                23, choiceLabel(PlayerForm.TOON), button -> this.choose(PlayerForm.TOON), 0xFFF4C84D));
        // The leave button first deactivates itself so a second click cannot start another exit,
        // then hands leaveWorld to the reporting context's draft-report handling as its
        // continuation.
        this.addRenderableWidget(new CartoonChoiceButton(this.width / 2 - 82, this.layoutTop + 202, 164, 22,
                Component.translatable("screen.dalritec.choose_form.leave"), button -> {
            button.active = false;
            this.minecraft.getReportingContext().draftReportHandled(this.minecraft, this, this::leaveWorld, true);
        }, 0xFFFFE6BA));

        // Descriptions wrap 12 pixels inside each card edge and are rewrapped on every init, so a
        // resize reflows them.
        this.humanDescription = this.font.split(Component.translatable("screen.dalritec.choose_form.human_description"),
                this.cardWidth - 24);
        this.toonDescription = this.font.split(Component.translatable("screen.dalritec.choose_form.toon_description"),
                this.cardWidth - 24);
        // Runs after the buttons exist, so any choice kept from before a resize is applied to the
        // new widgets.
        this.updateButtons();
    }

    private void choose(final PlayerForm form) {
        // Clicks are ignored when the client's player is another object than the owner or there is
        // no connection to send on.
        if (this.minecraft == null || this.minecraft.player != this.owner || this.minecraft.getConnection() == null) {
            return;
        }
        // While a request is outstanding, only the same form may be resent, and only after the
        // delay. For example, with human sent at t=0, a toon click is always dropped and a human
        // click at t=5000 is sent again.
        if (this.pendingChoice != null && (this.pendingChoice != form || !this.canRetry())) {
            return;
        }
        this.pendingChoice = form;
        this.lastSentAt = Util.getMillis();
        this.updateButtons();
        PacketDistributor.sendToServer(new ChooseFormPayload(form.networkId()));
    }

    private boolean canRetry() {
        return this.pendingChoice != null && Util.getMillis() - this.lastSentAt >= RETRY_DELAY_MILLIS;
    }

    private static Component choiceLabel(final PlayerForm form) {
        return Component.translatable("screen.dalritec.choose_form.choose", Component.translatable(form.translationKey()));
    }

    private void updateButtons() {
        final boolean retry = this.canRetry();
        // Because && binds tighter than ||, a button is active when nothing is pending, or when
        // the delay has passed and it is the pending form; the other form stays locked.
        this.humanButton.active = this.pendingChoice == null || retry && this.pendingChoice == PlayerForm.HUMAN;
        this.toonButton.active = this.pendingChoice == null || retry && this.pendingChoice == PlayerForm.TOON;
        this.humanButton.setMessage(this.buttonLabel(PlayerForm.HUMAN, retry));
        this.toonButton.setMessage(this.buttonLabel(PlayerForm.TOON, retry));
    }

    private Component buttonLabel(final PlayerForm form, final boolean retry) {
        if (retry && this.pendingChoice == form) {
            return Component.translatable("screen.dalritec.choose_form.retry", Component.translatable(form.translationKey()));
        }
        return choiceLabel(form);
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    @Override
    public void onClose() {
        // Closing is suppressed; the player either picks a form or leaves the world.
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void tick() {
        // A different player object means the owner is gone, so the screen closes without sending
        // anything.
        if (this.minecraft.player != this.owner) {
            this.minecraft.setScreen(null);
            return;
        }
        // Runs every tick because the retry window opens by time alone, with no input to trigger
        // an update.
        this.updateButtons();
    }

    @Override
    public void renderBackground(final GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTick) {
        CartoonSelectionArt.backdrop(graphics, this.width, this.height);
        CartoonSelectionArt.title(graphics, this.font, this.title, this.width / 2, this.layoutTop - 2, 2.0F);
        graphics.drawCenteredString(this.font, Component.translatable("screen.dalritec.choose_form.subtitle"),
                this.width / 2, this.layoutTop + 27, 0xFFFFE6BA);
        this.renderCard(graphics, this.left, PlayerForm.HUMAN, this.humanDescription, 0xFF9BCCAA);
        this.renderCard(graphics, this.left + this.cardWidth + GAP, PlayerForm.TOON, this.toonDescription, 0xFFF4C84D);
        // Shows the saving message while waiting and switches to the no-reply message once a retry
        // is possible.
        if (this.pendingChoice != null) {
            graphics.drawCenteredString(this.font, Component.translatable(this.canRetry()
                            ? "screen.dalritec.choose_form.no_reply" : "screen.dalritec.choose_form.saving"),
                    this.width / 2, this.layoutTop + 187, 0xFFFFE6BA);
        }
    }

    private void renderCard(final GuiGraphics graphics, final int x, final PlayerForm form,
                            final List<FormattedCharSequence> description, final int accent) {
        final int y = this.layoutTop + 44;
        final var pose = graphics.pose();
        pose.pushPose();
        // Translating to the card centre, rotating and translating back tilts the card about its
        // own centre, 1.5 degrees one way for human and the other way for toon.
        pose.translate(x + this.cardWidth / 2.0F, y + CARD_HEIGHT / 2.0F, 0.0F);
        pose.mulPose(Axis.ZP.rotationDegrees(form == PlayerForm.HUMAN ? -1.5F : 1.5F));
        pose.translate(-x - this.cardWidth / 2.0F, -y - CARD_HEIGHT / 2.0F, 0.0F);
        // The offset dark fill is a drop shadow, followed by the ink border, a face inset by 3
        // pixels, and an accent header band from y+7 to y+26.
        graphics.fill(x + 4, y + 5, x + this.cardWidth + 4, y + CARD_HEIGHT + 5, 0xFF512827);
        graphics.fill(x, y, x + this.cardWidth, y + CARD_HEIGHT, CartoonSelectionArt.INK);
        graphics.fill(x + 3, y + 3, x + this.cardWidth - 3, y + CARD_HEIGHT - 3, 0xFFFFF1D2);
        graphics.fill(x + 7, y + 7, x + this.cardWidth - 7, y + 26, accent);
        pose.popPose();

        final MutableComponent title = Component.translatable(form.translationKey()).withStyle(ChatFormatting.BOLD);
        graphics.drawString(this.font, title, x + (this.cardWidth - this.font.width(title)) / 2, y + 12, CartoonSelectionArt.INK, false);
        CartoonSelectionArt.portrait(graphics, x + this.cardWidth / 2, y + 33, form);
        // The pose was popped above, so each wrapped line draws untilted, centred, 10 pixels below
        // the previous one, starting 75 pixels into the card.
        for (int line = 0; line < description.size(); line++) {
            final var text = description.get(line);
            graphics.drawString(this.font, text, x + (this.cardWidth - this.font.width(text)) / 2,
                    y + 75 + line * 10, 0xFF251B18, false);
        }
    }

    private void leaveWorld() {
        if (this.minecraft.level != null) {
            this.minecraft.level.disconnect();
        }
        // The level is disconnected first; the client then shows a saving message while leaving,
        // and finally the title screen.
        this.minecraft.disconnect(new GenericMessageScreen(Component.translatable("menu.savingLevel")));
        this.minecraft.setScreen(new TitleScreen());
    }
}
