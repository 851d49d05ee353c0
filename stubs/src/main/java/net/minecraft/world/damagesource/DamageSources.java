// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSources: factory of common damage sources.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    /**
     * Each call builds a new source, unlike Minecraft's DamageSources, which returns shared
     * instances for sources that carry no entity.
     */
    public DamageSource fall() { return new DamageSource(DamageTypes.FALL, null); }
    public DamageSource inWall() { return new DamageSource(DamageTypes.IN_WALL, null); }
    public DamageSource fellOutOfWorld() { return new DamageSource(DamageTypes.FELL_OUT_OF_WORLD, null); }
    public DamageSource flyIntoWall() { return new DamageSource(DamageTypes.FLY_INTO_WALL, null); }
    public DamageSource anvil(Entity anvil) { return new DamageSource(DamageTypes.FALLING_ANVIL, anvil); }
    public DamageSource fallingBlock(Entity block) { return new DamageSource(DamageTypes.FALLING_BLOCK, block); }
    public DamageSource playerAttack(Player player) { return new DamageSource(DamageTypes.PLAYER_ATTACK, player); }
    public DamageSource sonicBoom(Entity source) { return new DamageSource(DamageTypes.SONIC_BOOM, source); }
    public DamageSource inFire() { return new DamageSource(DamageTypes.IN_FIRE, null); }
    public DamageSource campfire() { return new DamageSource(DamageTypes.CAMPFIRE, null); }
    public DamageSource onFire() { return new DamageSource(DamageTypes.ON_FIRE, null); }
    public DamageSource lava() { return new DamageSource(DamageTypes.LAVA, null); }
    public DamageSource hotFloor() { return new DamageSource(DamageTypes.HOT_FLOOR, null); }

    /**
     * The attacker only chooses the type and is not stored, unlike Minecraft, which keeps it as
     * the source's causing entity.
     */
    public DamageSource explosion(Entity source, Entity attacker) {
        return new DamageSource(attacker instanceof Player ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION, source);
    }
}
