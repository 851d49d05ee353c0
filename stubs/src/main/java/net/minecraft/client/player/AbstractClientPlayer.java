// Stand-in for Minecraft's net.minecraft.client.player.AbstractClientPlayer: a player as the client sees it, with its skin.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    private final PlayerSkin skin;

    protected AbstractClientPlayer(ClientLevel level, String name, PlayerSkin skin) {
        super(level, name);
        this.skin = skin;
    }

    public PlayerSkin getSkin() { return skin; }
}
