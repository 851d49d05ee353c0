// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSources: factory of common damage sources.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource fall() { return new DamageSource(DamageTypes.FALL, null); }
    public DamageSource inWall() { return new DamageSource(DamageTypes.IN_WALL, null); }
    public DamageSource playerAttack(Player player) { return new DamageSource(DamageTypes.PLAYER_ATTACK, player); }
}
