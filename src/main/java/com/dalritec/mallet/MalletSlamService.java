/*
 * Runs a timed, server-side mallet slam for toon players. beginSwing or beginEntity stores a
 * PendingSlam snapshot and a start-time marker. tick then moves the stored phase forward by
 * game-time age and clears everything after 20 ticks or as soon as a continuation check fails. At
 * impact, an entity target receives a vanilla attack that uses the charge and crit decision
 * captured at the start, while a block-aimed slam only plays an effect. tick also keeps a
 * transient attack-speed modifier in step with holding the mallet.
 */
package com.dalritec.mallet;

import com.dalritec.item.GiantMalletItem;
import com.dalritec.item.ModItems;
import com.dalritec.player.ModAttachments;
import com.dalritec.player.PlayerFormService;
import com.dalritec.toon.ToonInjuryService;
import com.dalritec.toon.ToonReactionService;
import com.dalritec.toon.ToonRunService;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.player.CriticalHitEvent;

public final class MalletSlamService {
    /**
     * These are tick offsets from startedAt: the hop comes at 4, the downstroke at 9, the hit at
     * 12 and clearing at 20, so one slam blocks a new one for 20 ticks.
     */
    public static final int DURATION_TICKS = 20;
    public static final int HOP_TICKS = 4;
    public static final int DOWNSTROKE_TICKS = 9;
    public static final int IMPACT_TICKS = 12;
    /**
     * This single id lets hasModifier keep at most one copy of the modifier applied.
     */
    private static final ResourceLocation TOON_ATTACK_SPEED = ResourceLocation.fromNamespaceAndPath(
            "dalritec",
            "toon_mallet_attack_speed"
    );
    /**
     * The phases are ordered numbers, and tick compares with < RESOLVING, so this order must be
     * kept.
     */
    private static final int WINDUP = 0;
    private static final int HOPPED = 1;
    private static final int DESCENDING = 2;
    private static final int RESOLVING = 3;
    private static final int IMPACTED = 4;

    private MalletSlamService() {}

    /**
     * The stack is compared by reference in tick. A targetId of -1 means no entity, and then
     * impactPoint is used, which may be null. attackStrengthTicks is the charge before begin
     * resets it.
     */
    public record PendingSlam(
            ItemStack stack,
            ResourceKey<Level> dimension,
            long startedAt,
            int targetId,
            Vec3 impactPoint,
            int phase,
            boolean critical,
            boolean startedGrounded,
            int attackStrengthTicks
    ) {
        /**
         * tick's finally block compares instances by identity, so each phase change must produce a
         * new record.
         */
        private PendingSlam withPhase(int nextPhase) {
            return new PendingSlam(stack, dimension, startedAt, targetId,
                    impactPoint, nextPhase, critical, startedGrounded,
                    attackStrengthTicks);
        }
    }

    /**
     * Returns false with no change when the player can't start or can't hit the target. The crit
     * flag is fixed now from the starting state: charge above 0.9, falling, airborne, not
     * climbing, in water, blind, riding or sprinting, and the target is living.
     */
    public static boolean beginEntity(ServerPlayer player, Entity target) {
        if (!canBegin(player) || !canHit(player, target)) return false;
        boolean critical = player.getAttackStrengthScale(0.5F) > 0.9F
                && player.fallDistance > 0.0F
                && !player.onGround()
                && !player.onClimbable()
                && !player.isInWater()
                && !player.hasEffect(MobEffects.BLINDNESS)
                && !player.isPassenger()
                && target instanceof LivingEntity
                && !player.isSprinting();
        begin(player, target.getId(), target.position(), critical);
        return true;
    }

    /**
     * An entity from MalletTargeting takes priority. Otherwise a ray out to block reach records a
     * hit point only if that block can be interacted with, else null. An empty swing still starts
     * and returns true.
     */
    public static boolean beginSwing(ServerPlayer player) {
        if (!canBegin(player)) return false;
        Entity target = MalletTargeting.findTarget(player);
        if (target != null) return beginEntity(player, target);
        Vec3 eye = player.getEyePosition();
        BlockHitResult hit = player.serverLevel().clip(new ClipContext(
                eye,
                eye.add(player.getLookAngle().scale(player.blockInteractionRange())),
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player
        ));
        Vec3 point = hit.getType() == HitResult.Type.BLOCK
                && player.canInteractWithBlock(hit.getBlockPos(), 0.0D)
                ? hit.getLocation()
                : null;
        begin(player, -1, point, false);
        return true;
    }

    /**
     * A filled offhand always refuses, but only a toon holding the mallet gets the action-bar
     * message. Otherwise the continuation rules must hold and no slam may be active.
     */
    private static boolean canBegin(ServerPlayer player) {
        if (!player.getOffhandItem().isEmpty()) {
            if (PlayerFormService.isToon(player)
                    && player.getMainHandItem().is(ModItems.GIANT_MALLET.get())) {
                player.displayClientMessage(
                        Component.translatable(
                                "message.dalritec.slam_needs_free_hand"
                        ),
                        true
                );
            }
            return false;
        }
        return canContinue(player) && !isActive(player);
    }

    /**
     * This is checked at the start and on every tick. Any failure, such as becoming dazed or
     * switching away from the mallet, makes tick clear the slam.
     */
    private static boolean canContinue(ServerPlayer player) {
        return PlayerFormService.isToon(player)
                && player.isAlive()
                && !player.isRemoved()
                && !player.isSpectator()
                && !ToonInjuryService.isDazed(player)
                && !ToonReactionService.stiff(player)
                && !ToonRunService.isActive(player)
                && !player.isPassenger()
                && !player.isSleeping()
                && !player.isFallFlying()
                && player.getOffhandItem().isEmpty()
                && player.getMainHandItem().is(ModItems.GIANT_MALLET.get());
    }

    private static void begin(
            ServerPlayer player,
            int targetId,
            Vec3 impactPoint,
            boolean critical
    ) {
        // The ticker is saved before resetAttackStrengthTicker, so impact attacks with the charge
        // held at the swing. Any earlier snapshot is overwritten.
        long start = player.level().getGameTime();
        player.setData(ModAttachments.MALLET_SLAM, Optional.of(new PendingSlam(
                player.getMainHandItem(),
                player.level().dimension(),
                start,
                targetId,
                impactPoint,
                WINDUP,
                critical,
                player.onGround(),
                player.attackStrengthTicker
        )));
        player.setData(ModAttachments.MALLET_SLAM_START, start);
        player.resetAttackStrengthTicker();
        player.stopUsingItem();
        player.setSprinting(false);
    }

    /**
     * Only the start marker is read, so a slam stays active after impact until clear writes -1.
     */
    public static boolean isActive(Player player) {
        return player.hasData(ModAttachments.MALLET_SLAM_START)
                && player.getData(ModAttachments.MALLET_SLAM_START) >= 0L;
    }

    /**
     * True only while impact runs, between tick's RESOLVING write and its IMPACTED write.
     */
    public static boolean isResolvingAttack(Player player) {
        return player instanceof ServerPlayer
                && player.hasData(ModAttachments.MALLET_SLAM)
                && player.getData(ModAttachments.MALLET_SLAM)
                .filter(action -> action.phase() == RESOLVING)
                .isPresent();
    }

    /**
     * Replaces the crit decision for the slam's own hit with the one made at the start. For
     * example, a non-critical slam gets a multiplier of 1.0 even if the player is falling at
     * impact.
     */
    public static void onCriticalHit(CriticalHitEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
                || !isResolvingAttack(player)) {
            return;
        }
        PendingSlam action = player
                .getData(ModAttachments.MALLET_SLAM).orElseThrow();
        if (event.getTarget().getId() != action.targetId()) return;
        event.setCriticalHit(action.critical());
        event.setDamageMultiplier(action.critical() ? 1.5F : 1.0F);
    }

    public static boolean canHit(ServerPlayer player, Entity target) {
        return canHit(player, target, 0.0D);
    }

    /**
     * reachGrace widens the interaction-range check, and impact passes 0.5 to tolerate drift
     * during the windup. A player target also needs PvP enabled, no invulnerability and both
     * canHarmPlayer checks.
     */
    private static boolean canHit(
            ServerPlayer player,
            Entity target,
            double reachGrace
    ) {
        if (target == player || !target.isAlive() || target.isRemoved()
                || target.isSpectator() || target.level() != player.level()
                || !target.isAttackable()
                || !player.canInteractWithEntity(target, reachGrace)
                || !player.hasLineOfSight(target)) {
            return false;
        }
        return !(target instanceof Player victim)
                || (player.server.isPvpAllowed()
                && !victim.getAbilities().invulnerable
                && player.canHarmPlayer(victim)
                && victim.canHarmPlayer(player));
    }

    public static void tick(ServerPlayer player) {
        // This runs on every tick even with no slam, so the modifier follows the held item.
        updateAttackSpeed(player);
        if (!player.hasData(ModAttachments.MALLET_SLAM)) return;
        PendingSlam action = player
                .getData(ModAttachments.MALLET_SLAM)
                .orElse(null);
        if (action == null) return;
        long age = player.level().getGameTime() - action.startedAt();
        // A negative age, reaching 20 ticks, a different stack object or a different dimension
        // each ends the slam.
        if (!canContinue(player)
                || player.getMainHandItem() != action.stack()
                || player.level().dimension() != action.dimension()
                || age < 0L || age >= DURATION_TICKS) {
            clear(player);
            return;
        }
        player.stopUsingItem();
        player.setSprinting(false);
        // The checks use >= against the stored phase and update action between them. A tick at age
        // 12 that is still in WINDUP therefore hops, descends and impacts in one call.
        if (age >= HOP_TICKS && action.phase() == WINDUP) {
            action = action.withPhase(HOPPED);
            player.setData(
                    ModAttachments.MALLET_SLAM,
                    Optional.of(action)
            );
            // The hop only lifts a player who started on the ground and still stands on ground
            // outside water, lava and flight.
            if (action.startedGrounded()
                    && player.onGround()
                    && !player.isInWaterOrBubble()
                    && !player.isInLava()
                    && !player.getAbilities().flying) {
                setVerticalMotion(player, 0.32D);
            }
        }
        if (age >= DOWNSTROKE_TICKS && action.phase() == HOPPED) {
            action = action.withPhase(DESCENDING);
            player.setData(
                    ModAttachments.MALLET_SLAM,
                    Optional.of(action)
            );
            if (!player.onGround()
                    && !player.getAbilities().flying
                    && !player.isInWaterOrBubble()
                    && !player.isInLava()) {
                // Math.min keeps a faster fall: -0.9 stays -0.9, while -0.1 becomes -0.6.
                setVerticalMotion(player, Math.min(player.getDeltaMovement().y, -0.6D));
            }
        }
        // RESOLVING is stored before impact, so onCriticalHit sees it during the attack, and the <
        // check makes the hit fire once.
        if (age >= IMPACT_TICKS && action.phase() < RESOLVING) {
            PendingSlam resolving = action.withPhase(RESOLVING);
            player.setData(
                    ModAttachments.MALLET_SLAM,
                    Optional.of(resolving)
            );
            try { impact(player, resolving); }
            finally {
                // The identity check skips the IMPACTED write if the data was cleared or replaced
                // during impact. finally keeps an exception from leaving the phase stuck at
                // RESOLVING.
                if (player.getData(ModAttachments.MALLET_SLAM)
                        .orElse(null) == resolving) {
                    player.setData(
                            ModAttachments.MALLET_SLAM,
                            Optional.of(resolving.withPhase(IMPACTED))
                    );
                }
            }
        }
    }

    /**
     * The target is looked up again by id and rechecked with 0.5 grace, and the hit silently does
     * nothing if it fails. The saved charge is swapped in only for attack() and restored in
     * finally.
     */
    private static void impact(ServerPlayer player, PendingSlam action) {
        if (action.targetId() >= 0) {
            Entity target = player.serverLevel().getEntity(action.targetId());
            if (target == null || !canHit(player, target, 0.5D)) return;
            int liveRechargeTicks = player.attackStrengthTicker;
            player.attackStrengthTicker = action.attackStrengthTicks();
            try {
                player.attack(target);
            } finally {
                player.attackStrengthTicker = liveRechargeTicks;
            }
            GiantMalletItem.playImpact(player.serverLevel(),
                    target.position().add(0.0D, 0.6D, 0.0D));
            return;
        }
        // A block slam needs the stored point within reach and a fresh ray, extended 0.05 past it,
        // to hit a block within 0.2 of it (0.04 squared).
        Vec3 eye = player.getEyePosition();
        Vec3 point = action.impactPoint();
        if (point == null) return;
        if (eye.distanceToSqr(point) > player.blockInteractionRange()
                * player.blockInteractionRange()) return;
        Vec3 direction = point.subtract(eye).normalize();
        BlockHitResult hit = player.serverLevel().clip(new ClipContext(
                eye,
                point.add(direction.scale(0.05D)),
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player
        ));
        if (hit.getType() != HitResult.Type.BLOCK
                || hit.getLocation().distanceToSqr(point) > 0.04D) return;
        GiantMalletItem.playImpact(player.serverLevel(), point);
    }

    private static void updateAttackSpeed(ServerPlayer player) {
        AttributeInstance speed = player.getAttribute(Attributes.ATTACK_SPEED);
        boolean toonMallet = player.isAlive()
                && !player.isRemoved()
                && PlayerFormService.isToon(player)
                && player.getMainHandItem().is(ModItems.GIANT_MALLET.get());
        // ADD_VALUE adds 1/6, about 0.167, to attack speed, and the hasModifier checks stop
        // repeated adds or removals across ticks.
        if (toonMallet && !speed.hasModifier(TOON_ATTACK_SPEED)) {
            speed.addTransientModifier(new AttributeModifier(
                    TOON_ATTACK_SPEED,
                    1.0D / 6.0D,
                    AttributeModifier.Operation.ADD_VALUE
            ));
        } else if (!toonMallet
                && speed.hasModifier(TOON_ATTACK_SPEED)) {
            speed.removeModifier(TOON_ATTACK_SPEED);
        }
    }

    /**
     * hurtMarked flags the velocity for syncing, and the packet goes straight to the player's own
     * client, which drives its movement.
     */
    private static void setVerticalMotion(ServerPlayer player, double y) {
        Vec3 motion = player.getDeltaMovement();
        player.setDeltaMovement(motion.x, y, motion.z);
        player.hurtMarked = true;
        player.connection.send(
                new ClientboundSetEntityMotionPacket(player)
        );
    }

    /**
     * Instead of removing the start marker, -1 is written so that isActive reads false.
     */
    public static void clear(ServerPlayer player) {
        player.removeData(ModAttachments.MALLET_SLAM);
        if (isActive(player)) {
            player.setData(ModAttachments.MALLET_SLAM_START, -1L);
        }
    }

    /**
     * Removes the modifier directly rather than waiting for updateAttackSpeed.
     */
    public static void logout(ServerPlayer player) {
        clear(player);
        player.getAttribute(Attributes.ATTACK_SPEED)
                .removeModifier(TOON_ATTACK_SPEED);
    }

}
