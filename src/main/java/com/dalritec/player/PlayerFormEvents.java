/*
 * Handles server-side player events for forms. On login it makes sure the form attachment exists.
 * It also registers a /dalritec command tree that lets any player read their own form and lets
 * operators bonk themselves or reset another player. Reset is the only path here that returns a
 * player to UNSELECTED, which is what lets PlayerFormService.choose succeed again.
 */
package com.dalritec.player;

import com.dalritec.item.GiantMalletItem;
import com.dalritec.toon.ToonInjuryService;

import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public final class PlayerFormEvents {
    private PlayerFormEvents() {
    }

    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server players are touched, so the default is created on the logical server that
        // owns the saved form.
        if (event.getEntity() instanceof ServerPlayer) {
            // Reading the attachment creates its default value if it is missing.
            event.getEntity().getData(ModAttachments.PLAYER_FORM);
        }
    }

    public static void registerCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("dalritec")
                .then(Commands.literal("form")
                        .executes(context -> {
                            // Needs no permission; getPlayerOrException makes the command fail
                            // when it is run from a source that is not a player, such as the
                            // console.
                            ServerPlayer player = context.getSource().getPlayerOrException();
                            PlayerForm form = player.getData(ModAttachments.PLAYER_FORM);
                            // Passing false sends the reply only to the caller instead of also
                            // broadcasting it to operators.
                            context.getSource().sendSuccess(
                                    () -> Component.translatable("message.dalritec.form_current",
                                            Component.translatable(form.translationKey())),
                                    false);
                            return 1;
                        }))
                .then(Commands.literal("bonk")
                        .requires(source -> source.hasPermission(2))
                        .executes(context -> {
                            // Permission level 2 limits bonk to operators. It returns 1 and plays
                            // the mallet impact only when ToonInjuryService.bonk reports success,
                            // otherwise it sends a failure and returns 0.
                            ServerPlayer player = context.getSource().getPlayerOrException();
                            if (ToonInjuryService.bonk(player)) {
                                GiantMalletItem.playImpact(player);
                                return 1;
                            }
                            context.getSource().sendFailure(
                                    Component.translatable("message.dalritec.bonk_unavailable"));
                            return 0;
                        }))
                .then(Commands.literal("reset")
                        .requires(source -> source.hasPermission(2))
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(context -> {
                                    // Broadcasting with true lets other operators see who was
                                    // reset, and the injury state is cleared as well so none
                                    // carries over into the next choice.
                                    ServerPlayer player = EntityArgument.getPlayer(context, "player");
                                    player.setData(ModAttachments.PLAYER_FORM, PlayerForm.UNSELECTED);
                                    ToonInjuryService.clear(player);
                                    context.getSource().sendSuccess(
                                            () -> Component.translatable("message.dalritec.form_reset", player.getDisplayName()),
                                            true);
                                    return 1;
                                }))));
    }
}
