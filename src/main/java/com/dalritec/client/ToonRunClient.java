/*
 * Runs the client side of the cartoon run. It turns the run key into start, release, keep-alive
 * and cancel messages to the server. While a run is active it also blocks local movement keys and
 * hides the first-person hands, and it spawns dust puffs under any player in windup or running.
 * The input handler carries edge state across ticks in wasDown and cancelSent, and clears that
 * state whenever the local player instance changes. register must be called with the mod event bus
 * for any of this to take effect.
 */
package com.dalritec.client;

import com.dalritec.network.ToonRunInputPayload;
import com.dalritec.player.PlayerFormService;
import com.dalritec.toon.ToonRunService;
import com.dalritec.toon.ToonRunState;
import com.mojang.blaze3d.platform.InputConstants;

import java.lang.ref.WeakReference;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ToonRunClient {
    /**
     * Defaults to R and only conflicts with other in-game keys.
     */
    public static final KeyMapping RUN = new KeyMapping("key.dalritec.cartoon_run", KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_R, "key.categories.dalritec");
    /**
     * wasDown is the key state from the previous tick, used to find press and release edges.
     * cancelSent latches after a cancel so the cancel is sent once, and no start follows until the
     * key is released and the run has ended.
     */
    private static boolean wasDown;
    private static boolean cancelSent;
    /**
     * Held weakly so the static field does not keep an old player alive after leaving a world.
     */
    private static WeakReference<Player> owner = new WeakReference<>(null);

    private ToonRunClient() {}

    public static void register(IEventBus modBus) {
        modBus.addListener((RegisterKeyMappingsEvent event) -> event.register(RUN));
        NeoForge.EVENT_BUS.addListener(ToonRunClient::input);
        NeoForge.EVENT_BUS.addListener(ToonRunClient::dust);
        NeoForge.EVENT_BUS.addListener(ToonRunClient::movement);
        NeoForge.EVENT_BUS.addListener(ToonRunAnimation::afterPlayer);
        // HIGHEST priority so the hand render is cancelled before other listeners see the event.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, ToonRunClient::hideHands);
    }

    private static void input(ClientTickEvent.Pre event) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        // A different or null player means the latches belong to someone else, so they are
        // cleared; a stale wasDown would otherwise fire a release for the new player.
        if (owner.get() != player) {
            owner = new WeakReference<>(player);
            wasDown = false;
            cancelSent = false;
        }
        if (player == null) return;
        boolean active = ToonRunService.isActive(player);
        boolean usable = minecraft.screen == null && minecraft.isWindowActive() && player.isAlive()
                && PlayerFormService.isToon(player);
        boolean keyDown = usable && RUN.isDown();
        // An open screen, an unfocused window, death, leaving toon form or holding sneak all count
        // as a cancel.
        boolean cancel = !usable || minecraft.options.keyShift.isDown();
        // A cancel is only sent when there is something to cancel: a key that was held or an
        // active run.
        if (cancel && (wasDown || active)) {
            if (!cancelSent) send(ToonRunInputPayload.CANCEL);
            cancelSent = true;
            wasDown = keyDown;
            return;
        }
        // Stays latched until the key is released and the run is over, so holding R through a
        // cancel does not restart the run.
        if (cancelSent) {
            wasDown = keyDown;
            if (!keyDown && !active) cancelSent = false;
            return;
        }
        // A press edge starts a run only when none is active; a release edge is sent even while a
        // run is active.
        if (keyDown && !wasDown && !active) send(ToonRunInputPayload.START);
        if (!keyDown && wasDown) send(ToonRunInputPayload.RELEASE);
        // Sent every 20 ticks while the key is held or a run is active, once per second at the
        // normal tick rate. A press that lands on tickCount 100 sends both START and KEEP_ALIVE in
        // that tick.
        if ((active || keyDown) && player.tickCount % 20 == 0) send(ToonRunInputPayload.KEEP_ALIVE);
        wasDown = keyDown;
    }

    // Action codes: 0 start, 1 keep-alive, 2 key released, 3 cancel.
    private static void send(int action) {
        PacketDistributor.sendToServer(new ToonRunInputPayload(action));
    }

    private static void movement(MovementInputUpdateEvent event) {
        // While a run is active every movement key and impulse is cleared, so the local player
        // cannot walk, strafe, sneak or jump with the keys.
        if (!ToonRunService.isActive(event.getEntity())) return;
        Input input = event.getInput();
        input.leftImpulse = 0.0F;
        input.forwardImpulse = 0.0F;
        input.shiftKeyDown = false;
        input.jumping = false;
        input.right = false;
        input.left = false;
        input.down = false;
        input.up = false;
    }

    private static void hideHands(RenderHandEvent event) {
        LocalPlayer player = Minecraft.getInstance().player;
        // Stops the first-person hand and held item from rendering during the run.
        if (player != null && ToonRunService.isActive(player)) event.setCanceled(true);
    }

    private static void dust(ClientTickEvent.Post event) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return;
        for (AbstractClientPlayer player : level.players()) {
            // Covers every player in the level, not only the local one, so other players' runs
            // raise dust too.
            if (!ToonRunService.isActive(player) || player.isInvisible()) continue;
            var state = ToonRunService.state(player);
            boolean running = ToonRunService.isRunning(player);
            if (!running && state.phase() != ToonRunState.Phase.WINDUP
                    || player.tickCount % (running ? 2 : 4) != 0) continue;
            // Each emission adds three puffs when running and two in windup. At 20 ticks a second
            // that is 30 foot puffs plus 30 trail puffs per second while running, and 10 in
            // windup. Offsets fall within ±0.275 blocks on X and Z.
            for (int i = 0; i < (running ? 3 : 2); i++) {
                double offsetX = (level.random.nextDouble() - 0.5D) * 0.55D;
                double offsetZ = (level.random.nextDouble() - 0.5D) * 0.55D;
                level.addParticle(ParticleTypes.POOF, player.getX() + offsetX, player.getY() + 0.15D,
                        player.getZ() + offsetZ, 0.0D, 0.025D, 0.0D);
                // The trail puff sits 0.9 blocks behind the run direction and drifts backward.
                if (running) level.addParticle(ParticleTypes.POOF,
                        player.getX() + offsetX - state.direction().x * 0.9D, player.getY() + 0.08D,
                        player.getZ() + offsetZ - state.direction().z * 0.9D,
                        -state.direction().x * 0.025D, 0.04D, -state.direction().z * 0.025D);
            }
        }
    }
}
