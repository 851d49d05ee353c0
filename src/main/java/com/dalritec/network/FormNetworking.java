/*
 * Binds the mod's five custom payloads to their handlers when NeoForge fires the payload
 * registration event. Four travel only from client to server and go straight to a service for the
 * sending player. The sign edit payload travels both ways: the server direction edits the sign,
 * and the client direction goes to a handler that client code installs. Only form choices send a
 * reply back to the player.
 */
package com.dalritec.network;

import com.dalritec.item.CartoonSignItem;
import com.dalritec.mallet.MalletSlamService;
import com.dalritec.player.ModAttachments;
import com.dalritec.player.PlayerFormService;
import com.dalritec.toon.ToonReactionService;
import com.dalritec.toon.ToonRunService;

import java.util.function.BiConsumer;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class FormNetworking {
    /**
     * Starts as a no-op, so a clientbound sign edit that arrives before installSignClientHandler
     * runs, or on a side that never installs one, is dropped.
     */
    private static BiConsumer<SignEditPayload, IPayloadContext> signClientHandler = (payload, context) -> {};

    public static void installSignClientHandler(BiConsumer<SignEditPayload, IPayloadContext> handler) {
        signClientHandler = handler;
    }

    private FormNetworking() {
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        event.registrar("6")
                .playBidirectional(SignEditPayload.TYPE, SignEditPayload.STREAM_CODEC, (payload, context) -> {
                    // One handler serves both directions, so the packet flow picks the branch:
                    // clientbound goes to the installed client handler, and serverbound is applied
                    // for the sending server player.
                    if (context.flow() == PacketFlow.CLIENTBOUND) {
                        signClientHandler.accept(payload, context);
                    } else if (context.player() instanceof ServerPlayer player) {
                        CartoonSignItem.edit(player, payload.hand(), payload.text());
                    }
                });
        event.registrar("6")
                .playToServer(ToonEmotePayload.TYPE, ToonEmotePayload.STREAM_CODEC, (payload, context) -> {
                    if (context.player() instanceof ServerPlayer player) {
                        ToonReactionService.emote(player, payload.emote());
                    }
                });
        event.registrar("6")
                .playToServer(ToonRunInputPayload.TYPE, ToonRunInputPayload.STREAM_CODEC, (payload, context) -> {
                    if (context.player() instanceof ServerPlayer player) {
                        ToonRunService.input(player, payload.action());
                    }
                });
        event.registrar("6")
                .playToServer(ChooseFormPayload.TYPE, ChooseFormPayload.STREAM_CODEC, FormNetworking::handleChoice);
        event.registrar("6")
                .playToServer(MalletSwingPayload.TYPE, MalletSwingPayload.STREAM_CODEC, (payload, context) -> {
                    if (context.player() instanceof ServerPlayer player) {
                        MalletSlamService.beginSwing(player);
                    }
                });
    }

    /**
     * Confirms only when choose returns true, and builds the message from the attachment as just
     * stored, so it names the form now in effect; a rejected id or a second choice gets no reply.
     */
    private static void handleChoice(ChooseFormPayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)) {
            return;
        }
        if (PlayerFormService.choose(player, payload.formId())) {
            player.sendSystemMessage(Component.translatable(
                    "message.dalritec.form_selected",
                    Component.translatable(player.getData(ModAttachments.PLAYER_FORM).translationKey())));
        }
    }
}
