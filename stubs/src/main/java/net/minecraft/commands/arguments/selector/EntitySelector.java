// Stand-in for Minecraft's net.minecraft.commands.arguments.selector.EntitySelector: a parsed target, here a player name.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntitySelector {
    private final String playerName;

    public EntitySelector(String playerName) {
        this.playerName = playerName;
    }

    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        // Finds the player by name only, with no selector, UUID or permission handling as in
        // Minecraft.
        ServerPlayer player = source.server.getPlayerByName(playerName);
        if (player == null) throw new CommandSyntaxException("No player was found");
        return player;
    }
}
