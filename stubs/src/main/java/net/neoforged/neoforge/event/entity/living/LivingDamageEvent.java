// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.living.LivingDamageEvent: damage events; Post follows applied damage.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingDamageEvent extends LivingEvent {
    protected LivingDamageEvent(LivingEntity entity) {
        super(entity);
    }

    /**
     * Lacks NeoForge's getNewDamage; amounts are fixed at construction.
     */
    public static class Post extends LivingDamageEvent {
        private final DamageSource source;
        private final float originalDamage;
        private final float blockedDamage;

        public Post(LivingEntity entity, DamageSource source, float originalDamage, float blockedDamage) {
            super(entity);
            this.source = source;
            this.originalDamage = originalDamage;
            this.blockedDamage = blockedDamage;
        }

        public DamageSource getSource() {
            return source;
        }

        public float getOriginalDamage() {
            return originalDamage;
        }

        public float getBlockedDamage() {
            return blockedDamage;
        }
    }
}
