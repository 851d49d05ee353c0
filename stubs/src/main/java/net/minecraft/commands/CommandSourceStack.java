// Stand-in for Minecraft's net.minecraft.commands.CommandSourceStack: who runs a command, with what permission, and where feedback goes.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    public final MinecraftServer server;
    public final ServerPlayer player; // null for the console
    public final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    // The server console: no entity, full permission.
    public CommandSourceStack(MinecraftServer server) {
        this(server, null, 4);
    }

    // A player: level 4 when an operator, else 0.
    public CommandSourceStack(ServerPlayer player) {
        // Every operator gets level 4 here, whereas the game uses each operator's own level, from
        // 1 to 4.
        this(player.server, player, player.server.isOperator(player) ? 4 : 0);
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        Component text = message.get();
        send(text);
        if (broadcastToOps) {
            // Ops get the plain text, whereas the game wraps it as grey italic "[name: text]" and
            // checks the sendCommandFeedback rule.
            for (ServerPlayer op : server.players) {
                if (op != player && server.isOperator(op)) op.sendSystemMessage(text);
            }
        }
    }

    public void sendFailure(Component message) {
        send(message);
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    private void send(Component message) {
        if (player != null) player.sendSystemMessage(message);
        else server.console.add(message);
    }
}
