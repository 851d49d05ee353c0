/*
 * Drives the server-side reactions of players in toon form. It keeps four timestamps (soot,
 * stiffness, eye-pop and heart emotes) in the REACTIONS attachment, with heat state in separate
 * attachments. Damage and explosion events stamp soot, start trembling or trigger a heat launch,
 * and emote requests stamp the eye or heart time under a 100-tick cooldown. Each pre-tick freezes
 * stiff players, plays snores and repeat heartbeats, scans for heat, and resets expired timestamps
 * to -1. A heat launch sets HEAT_RETURN, HEAT_CONTACT and HEAT_COOLDOWN; onFall records the
 * landing tick, and onPostTick clears the return state once the player is grounded a tick later or
 * in water.
 */
package com.dalritec.toon;

import com.dalritec.player.ModAttachments;
import com.dalritec.player.PlayerFormService;
import com.dalritec.sound.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public final class ToonReactionService {
    private ToonReactionService() {}

    public static ToonReactionState state(Player player) { return player.getData(ModAttachments.REACTIONS); }
    /**
     * True only while the game time is strictly before stiffUntil, so stiffness ending at tick 500
     * stops applying at tick 500; an unset -1 never counts.
     */
    public static boolean stiff(Player player) { return PlayerFormService.isToon(player) && state(player).stiffUntil() > player.level().getGameTime(); }
    /**
     * Handles damage only for toon players who are not spectators; any other damage passes through
     * untouched.
     */
    public static void onIncoming(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p && PlayerFormService.isToon(p) && !p.isSpectator())) return;
        long now = p.level().getGameTime();
        var s = state(p);
        var source = event.getSource();
        // Suffocation damage is cancelled while the player is squashed, and nothing else is
        // checked for that hit.
        if (source.is(DamageTypes.IN_WALL) && ToonSquashPhysics.isSquashed(p)) { event.setCanceled(true); return; }
        // Explosion damage soots the player for 100 ticks by replacing sootUntil while keeping the
        // other three fields.
        if (source.is(DamageTypeTags.IS_EXPLOSION)) p.setData(ModAttachments.REACTIONS, new ToonReactionState(now + 100L, s.stiffUntil(), s.eyesAt(), s.heartAt()));
        if (source.is(DamageTypes.SONIC_BOOM)) ToonReactionService.tremble(p, 100);
        // Fire and hot-floor damage is always cancelled; burning-in-place damage (ON_FIRE) is
        // cancelled without a launch, while other heat damage attempts a launch that its own
        // checks may still refuse.
        if (source.is(DamageTypeTags.IS_FIRE) || source.is(DamageTypes.HOT_FLOOR)) {
            if (!source.is(DamageTypes.ON_FIRE)) ToonReactionService.heatLaunch(p);
            event.setCanceled(true);
        }
    }
    public static void onExplosion(ExplosionEvent.Detonate event) {
        if (event.getLevel().isClientSide()) return;
        for (var entity : event.getAffectedEntities()) {
            // A toon within twice the blast radius is sooted even without taking damage, provided
            // the explosion sees some part of them; e.g. radius 4 reaches 8 blocks, compared as
            // squared distance 64.
            if (entity instanceof ServerPlayer p && PlayerFormService.isToon(p) && !p.isSpectator()
                    && p.distanceToSqr(event.getExplosion().center()) <= Math.pow(event.getExplosion().radius() * 2D, 2D)
                    && Explosion.getSeenPercent(event.getExplosion().center(), p) > 0D) {
                var s = state(p);
                p.setData(ModAttachments.REACTIONS, new ToonReactionState(p.level().getGameTime() + 100L, s.stiffUntil(), s.eyesAt(), s.heartAt()));
            }
        }
    }
    /**
     * Launches the player straight up at 2.5 vertical speed and reports whether it did.
     */
    public static boolean heatLaunch(ServerPlayer p) {
        long now = p.level().getGameTime(), hc = p.getData(ModAttachments.HEAT_COOLDOWN);
        // A launch still in the air may relaunch once it is falling and out of contact with the heat source
        boolean canRelaunch = p.getData(ModAttachments.HEAT_RETURN) && !p.getData(ModAttachments.HEAT_CONTACT) && now - (hc - 35L) >= 10L && p.getDeltaMovement().y <= 0.0D;
        // Refused while still touching heat, so standing in fire launches once per contact.
        // Example: a launch at tick 1000 sets the cooldown to 1035; at 1008 a relaunch is refused
        // because only 8 of the required 10 ticks have passed, and from 1010 it is allowed if the
        // player is falling and out of the heat.
        if (!PlayerFormService.isToon(p) || p.isSpectator() || p.getData(ModAttachments.HEAT_CONTACT) || (p.getData(ModAttachments.HEAT_RETURN) && !canRelaunch) || hc > now && !canRelaunch) return false;
        // Running and injury states are cleared before the launch.
        ToonRunService.clear(p); ToonInjuryService.clear(p);
        p.setData(ModAttachments.HEAT_COOLDOWN, now + 35L); p.setData(ModAttachments.HEAT_RETURN, true); p.setData(ModAttachments.HEAT_CONTACT, true); p.removeData(ModAttachments.HEAT_LANDING_TICK);
        // Fall distance and elytra flight are reset so the launch starts fresh; hurtMarked makes
        // the server send the new velocity to the client.
        p.setOnGround(false); p.fallDistance = 0F; if (p.isFallFlying()) p.stopFallFlying(); p.setDeltaMovement(0D, 2.5D, 0D); p.hurtMarked = true;
        ToonReactionService.sound(p, ModSounds.HEAT_YELP.get(), 1F); return true;
    }
    public static void onFall(LivingFallEvent event) {
        // Only falls during a heat launch are recorded, giving the tick that onPostTick compares
        // against.
        if (event.getEntity() instanceof ServerPlayer p && p.getData(ModAttachments.HEAT_RETURN)) p.setData(ModAttachments.HEAT_LANDING_TICK, p.level().getGameTime());
    }
    /**
     * Stiffens the player for the given ticks, never shortening a longer stiffness already set;
     * refused for non-toons, dead, spectating or squashed players.
     */
    public static boolean tremble(ServerPlayer p, int ticks) {
        if (!PlayerFormService.isToon(p) || !p.isAlive() || p.isSpectator() || ToonSquashPhysics.isSquashed(p)) return false;
        ToonRunService.clear(p); ToonInjuryService.clear(p);
        var s = state(p); p.setData(ModAttachments.REACTIONS, new ToonReactionState(s.sootUntil(), Math.max(s.stiffUntil(), p.level().getGameTime() + ticks), s.eyesAt(), s.heartAt()));
        // The full 100-tick tremble from a sonic boom plays at full volume, any other length at
        // 0.55.
        ToonReactionService.sound(p, ModSounds.SONIC_RATTLE.get(), ticks == 100 ? 1F : 0.55F); return true;
    }
    public static void onPostTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer p) || !p.getData(ModAttachments.HEAT_RETURN)) return;
        long landed = p.getData(ModAttachments.HEAT_LANDING_TICK);
        // A negative landing tick means no landing was recorded; requiring a later game time keeps
        // HEAT_RETURN through the landing tick itself, so it clears on the tick after.
        if (p.isInWaterOrBubble() || landed >= 0L && p.onGround() && p.level().getGameTime() > landed) { p.removeData(ModAttachments.HEAT_RETURN); p.removeData(ModAttachments.HEAT_LANDING_TICK); }
    }
    public static boolean emote(ServerPlayer p, int type) {
        // Type 0 is the eye-pop emote and type 1 the heart; any other value, or a dazed or stiff
        // player, is refused.
        if (!PlayerFormService.isToon(p) || !p.isAlive() || p.isSpectator() || ToonInjuryService.isDazed(p) || stiff(p) || type < 0 || type > 1) return false;
        var s = state(p); long now = p.level().getGameTime();
        // Each emote type has its own 100-tick cooldown: eyes shown at tick 200 cannot be shown
        // again until 300, while the heart stays available.
        if ((type == 0 ? s.eyesAt() : s.heartAt()) >= 0L && now - (type == 0 ? s.eyesAt() : s.heartAt()) < 100L) return false;
        p.setData(ModAttachments.REACTIONS, new ToonReactionState(s.sootUntil(), s.stiffUntil(), type == 0 ? now : s.eyesAt(), type == 1 ? now : s.heartAt())); ToonReactionService.sound(p, type == 0 ? ModSounds.EYE_POP.get() : ModSounds.HEARTBEAT.get(), 1.1F); return true;
    }
    public static void onTick(PlayerTickEvent.Pre event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        // Leaving toon form or spectating wipes all reaction, heat and snore data; the state is
        // only rewritten when it differs from NONE.
        if (!PlayerFormService.isToon(p) || p.isSpectator()) { if (!state(p).equals(ToonReactionState.NONE)) p.setData(ModAttachments.REACTIONS, ToonReactionState.NONE); p.removeData(ModAttachments.HEAT_RETURN); p.removeData(ModAttachments.HEAT_CONTACT); p.removeData(ModAttachments.HEAT_LANDING_TICK); p.removeData(ModAttachments.SNORE_NEXT_AT); return; }
        // Stiff players lose horizontal and upward motion, keeping only a fall, and cannot sprint.
        long now = p.level().getGameTime(); var s = state(p); if (stiff(p)) { p.setDeltaMovement(0D, Math.min(0D, p.getDeltaMovement().y), 0D); p.setSprinting(false); }
        // Snores repeat every 160 ticks while asleep; waking removes the stored next-snore tick.
        if (p.isSleeping()) { if (p.getData(ModAttachments.SNORE_NEXT_AT) <= now) { p.serverLevel().playSound(null, p, ModSounds.TOON_SNORE.get(), SoundSource.PLAYERS, .7F, 1F); p.setData(ModAttachments.SNORE_NEXT_AT, now + 160L); } } else p.removeData(ModAttachments.SNORE_NEXT_AT);
        // After the emote's own beat, the heart repeats every 13 ticks inside its 100-tick window:
        // with heartAt 200 it sounds at 213, 226 and on to 291, seven more beats.
        if (s.heartAt() >= 0L && now - s.heartAt() < 100L && (now - s.heartAt()) % 13L == 0L && now != s.heartAt()) ToonReactionService.sound(p, ModSounds.HEARTBEAT.get(), 1.1F);
        var below = p.level().getBlockState(BlockPos.containing(p.getX(), p.getY() - .05D, p.getZ())); boolean hot = false;
        // Every block cell the bounding box overlaps is tested for fire, soul fire, lava, a lava
        // cauldron or a lit campfire of either kind.
        for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(p.getBoundingBox().minX, p.getBoundingBox().minY, p.getBoundingBox().minZ), BlockPos.containing(p.getBoundingBox().maxX, p.getBoundingBox().maxY, p.getBoundingBox().maxZ))) { var st = p.level().getBlockState(pos); hot |= st.is(Blocks.FIRE) || st.is(Blocks.SOUL_FIRE) || st.is(Blocks.LAVA) || st.is(Blocks.LAVA_CAULDRON) || ((st.is(Blocks.CAMPFIRE) || st.is(Blocks.SOUL_CAMPFIRE)) && Boolean.TRUE.equals(st.getValue(CampfireBlock.LIT))); }
        // Magma counts only underfoot while on ground; with no heat the contact flag clears, which
        // re-arms the next launch.
        hot |= p.onGround() && below.is(Blocks.MAGMA_BLOCK); if (hot) ToonReactionService.heatLaunch(p); else p.removeData(ModAttachments.HEAT_CONTACT);
        // State is re-read after the heat step; an entry expires once its end time is reached or
        // an emote is 100 ticks old.
        s = state(p); boolean expiredTimed = s.sootUntil() >= 0L && s.sootUntil() <= now || s.stiffUntil() >= 0L && s.stiffUntil() <= now || s.eyesAt() >= 0L && now - s.eyesAt() >= 100L || s.heartAt() >= 0L && now - s.heartAt() >= 100L;
        // Only expired entries become -1, and the attachment is written only when at least one
        // expired.
        if (expiredTimed) p.setData(ModAttachments.REACTIONS, new ToonReactionState(s.sootUntil() > now ? s.sootUntil() : -1L, s.stiffUntil() > now ? s.stiffUntil() : -1L, s.eyesAt() >= 0L && now - s.eyesAt() < 100L ? s.eyesAt() : -1L, s.heartAt() >= 0L && now - s.heartAt() < 100L ? s.heartAt() : -1L));
    }
    /**
     * Plays at the player's position in the players category at pitch 1, with no player excluded
     * from hearing it.
     */
    private static void sound(ServerPlayer p, SoundEvent sound, float volume) { p.serverLevel().playSound(null, p.getX(), p.getY(), p.getZ(), sound, SoundSource.PLAYERS, volume, 1F); }
}
