// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.player.CriticalHitEvent: lets listeners decide whether a player's hit is critical and its damage multiplier.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class CriticalHitEvent extends PlayerEvent {
    private final Entity target;
    private boolean criticalHit;
    private float damageMultiplier;

    public CriticalHitEvent(Player player, Entity target, float damageMultiplier, boolean criticalHit) {
        super(player);
        this.target = target;
        this.damageMultiplier = damageMultiplier;
        this.criticalHit = criticalHit;
    }

    public Entity getTarget() {
        return target;
    }

    public boolean isCriticalHit() {
        return criticalHit;
    }

    public void setCriticalHit(boolean criticalHit) {
        this.criticalHit = criticalHit;
    }

    public float getDamageMultiplier() {
        return damageMultiplier;
    }

    public void setDamageMultiplier(float damageMultiplier) {
        this.damageMultiplier = damageMultiplier;
    }
}
