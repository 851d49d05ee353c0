// Stand-in for Minecraft's net.minecraft.world.level.GameType: the game modes and the abilities each grants.
package net.minecraft.world.level;

import net.minecraft.world.entity.player.Abilities;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    public void updatePlayerAbilities(Abilities abilities) {
        boolean creative = this == CREATIVE;
        abilities.instabuild = creative;
        abilities.mayfly = abilities.invulnerable = creative || this == SPECTATOR;
        abilities.flying = this == SPECTATOR || creative && abilities.flying;
        abilities.mayBuild = this == SURVIVAL || creative;
    }
}
