/*
 * Defines the giant mallet, a slow, heavy weapon whose behavior depends on whether the holder is
 * in toon form. A toon's left click on an entity starts a slam through MalletSlamService instead
 * of a normal hit. Other players hit normally, once the server has checked reach, line of sight
 * and PvP rules. Hitting a toon player bonks them through ToonInjuryService, every hit costs one
 * durability, and the playImpact helpers give the shared hit sound and puff of particles.
 */
package com.dalritec.item;

import com.dalritec.mallet.MalletSlamService;
import com.dalritec.player.PlayerFormService;
import com.dalritec.sound.ModSounds;
import com.dalritec.toon.ToonInjuryService;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class GiantMalletItem extends Item {
    public GiantMalletItem(Properties properties) {
        super(properties);
    }

    public static ItemAttributeModifiers createAttributes() {
        // Added to the player's base values, +7 damage and −3.5 speed give 8 damage and 0.5
        // attacks per second, a full swing every 2 seconds.
        return ItemAttributeModifiers.builder()
                .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(
                        Item.BASE_ATTACK_DAMAGE_ID, 7.0D, AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND)
                .add(Attributes.ATTACK_SPEED, new AttributeModifier(
                        Item.BASE_ATTACK_SPEED_ID, -3.5D, AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND)
                .build();
    }

    /**
     * Returning true cancels the vanilla attack; false lets it go ahead.
     */
    @Override
    public boolean onLeftClickEntity(ItemStack stack, Player player, Entity target) {
        // While the slam service is resolving this player's own attack, the hit goes through so it
        // is not intercepted again.
        if (MalletSlamService.isResolvingAttack(player)) return false;
        if (PlayerFormService.isToon(player)) {
            // A toon starts a slam on the server, and the plain hit is cancelled on both sides.
            if (player instanceof ServerPlayer toon) {
                MalletSlamService.beginEntity(toon, target);
            }
            return true;
        }
        // On the client a non-toon's hit is let through; the server makes the decision.
        if (!(player instanceof ServerPlayer attacker)) return false;
        // Cancels hits from a dead or spectating attacker, and hits on itself or on a dead or
        // spectating target. Also cancels hits across levels, beyond reach with no extra margin,
        // or without line of sight.
        if (!attacker.isAlive() || attacker.isSpectator() || target == attacker || !target.isAlive()
                || target.isSpectator() || attacker.level() != target.level()
                || !attacker.canInteractWithEntity(target, 0.0D) || !attacker.hasLineOfSight(target)) {
            return true;
        }
        // Player targets that are invulnerable, or that PvP rules protect, are cancelled too.
        if (target instanceof Player victim && (victim.getAbilities().invulnerable
                || !victim.canHarmPlayer(attacker))) return true;
        return false;
    }

    @Override
    public boolean onEntitySwing(ItemStack stack, LivingEntity entity, InteractionHand hand) {
        // True suppresses the usual main-hand swing for toons.
        return hand == InteractionHand.MAIN_HAND && entity instanceof Player player
                && PlayerFormService.isToon(player);
    }

    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Only toon players are bonked; any other target just takes the hit.
        if (target instanceof ServerPlayer toon && PlayerFormService.isToon(toon)) {
            ToonInjuryService.bonk(toon);
        }
        return true;
    }

    @Override
    public void postHurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // One durability per hit, so the 250 set in ModItems lasts 250 hits.
        stack.hurtAndBreak(1, attacker, EquipmentSlot.MAINHAND);
    }

    public static void playImpact(LivingEntity target) {
        if (target.level() instanceof ServerLevel server) {
            // Centered at 65% of the target's height, about 1.17 blocks up on a 1.8-block player.
            playImpact(server, target.position().add(0.0D, target.getBbHeight() * 0.65D, 0.0D));
        }
    }

    public static void playImpact(ServerLevel server, Vec3 center) {
        // A null player means everyone nearby hears the sound, the source included.
        server.playSound(null, center.x, center.y, center.z, ModSounds.WOODEN_MALLET_HIT.get(),
                SoundSource.PLAYERS, 1.4F, 1.0F);
        // Twelve puffs spread 0.3 by 0.25 by 0.3 around the center, at speed 0.12.
        server.sendParticles(ParticleTypes.POOF, center.x, center.y, center.z, 12, 0.3D, 0.25D, 0.3D, 0.12D);
    }

    @Override
    public boolean isValidRepairItem(ItemStack item, ItemStack repairCandidate) {
        return repairCandidate.is(ItemTags.PLANKS) || repairCandidate.is(ItemTags.LOGS);
    }

    @Override
    public boolean canAttackBlock(BlockState state, Level level, BlockPos position, Player player) {
        // Creative players cannot break blocks while holding the mallet.
        return !player.isCreative();
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines,
            TooltipFlag flag) {
        lines.add(Component.translatable("item.dalritec.giant_mallet.tooltip").withStyle(ChatFormatting.GRAY));
        lines.add(Component.translatable("item.dalritec.giant_mallet.slam").withStyle(ChatFormatting.GRAY));
    }
}
