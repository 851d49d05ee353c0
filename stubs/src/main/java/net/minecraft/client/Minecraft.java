// Stand-in for Minecraft's net.minecraft.client.Minecraft: the client singleton and its state.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.chat.report.ReportingContext;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;

public class Minecraft {
    private static Minecraft instance;
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public MultiPlayerGameMode gameMode;
    public final Font font = new Font();
    public final Options options = new Options();
    public final ParticleEngine particleEngine = new ParticleEngine();
    // Stand-in state, set by the host's client loop.
    public int guiWidth = 427, guiHeight = 240;
    public float partialTick;
    public boolean windowActive = true;
    public Overlay overlay;
    public ClientPacketListener connection;
    public EntityRenderDispatcher entityRenderDispatcher;
    public ItemRenderer itemRenderer;
    public BlockEntityRenderDispatcher blockEntityRenderDispatcher;
    public EntityModelSet entityModels;
    private final ReportingContext reportingContext = new ReportingContext();
    private final DeltaTracker timer = runsNormally -> partialTick;

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        // Unlike the game, whose getInstance only returns the instance set at startup, this stub
        // builds a new client when none exists yet.
        return instance != null ? instance : new Minecraft();
    }

    /** Removes the open screen and initialises the new one at the GUI size; no screen and no level is the title screen. */
    public void setScreen(Screen screen) {
        if (screen == null && level == null) screen = new TitleScreen();
        if (this.screen != null) this.screen.removed();
        this.screen = screen;
        if (screen != null) screen.init(this, guiWidth, guiHeight);
    }

    public void disconnect(Screen next) {
        level = null;
        player = null;
        gameMode = null;
        connection = null;
        setScreen(next);
    }

    public Overlay getOverlay() {
        return overlay;
    }

    /**
     * Any pause screen counts as paused here; the game pauses only in single player without a
     * published world.
     */
    public boolean isPaused() {
        return screen != null && screen.isPauseScreen();
    }

    public boolean isWindowActive() {
        return windowActive;
    }

    public DeltaTracker getTimer() {
        return timer;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return blockEntityRenderDispatcher;
    }

    public EntityModelSet getEntityModels() {
        return entityModels;
    }

    public ReportingContext getReportingContext() {
        return reportingContext;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }
}
