// Stand-in for Minecraft's net.minecraft.server.MinecraftServer: the integrated server's levels, players, operators and commands.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

// State is plain fields; the lead's integrated server drives them.
public class MinecraftServer {
    private static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>(); // by dimension()
    public final List<ServerPlayer> players = new ArrayList<>();
    public final Set<String> operators = new HashSet<>(); // player names
    public final List<Component> console = new ArrayList<>(); // messages sent to the server console
    public final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    public boolean pvp = true;
    public int tickCount;
    public Thread serverThread = Thread.currentThread();

    public ServerLevel overworld() {
        return levels.get(OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public boolean isPvpAllowed() {
        return pvp;
    }

    public boolean isSameThread() {
        return Thread.currentThread() == serverThread;
    }

    /**
     * This matches the display name exactly; the game's lookup, on its player list, compares the
     * profile name and ignores case.
     */
    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) {
            if (player.getDisplayName().getString().equals(name)) return player;
        }
        return null;
    }

    /**
     * Operators are a set of names here; the game keeps an ops list of profiles.
     */
    public boolean isOperator(ServerPlayer player) {
        return operators.contains(player.getDisplayName().getString());
    }
}
