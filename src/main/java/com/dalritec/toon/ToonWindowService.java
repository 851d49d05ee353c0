/*
 * Destroys window-tagged blocks inside a given box, without drops, while the player is in a run at
 * speed 1 or more and may build. Each block must pass mayInteract and a posted BreakEvent that is
 * not canceled. BREAKER holds the player during each post and destroy, so isBreakingWindow reports
 * true only inside that window. One sound plays if anything broke.
 */
package com.dalritec.toon;

import com.dalritec.sound.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

/** Breaks tagged window blocks that a running player dashes through at full speed. */
public final class ToonWindowService {
    public static final TagKey<Block> WINDOWS = TagKey.create(Registries.BLOCK,
            ResourceLocation.fromNamespaceAndPath("dalritec", "breakable_windows"));
    /**
     * Set and removed around each block on the calling thread; the finally block clears it even
     * when the event is canceled.
     */
    private static final ThreadLocal<ServerPlayer> BREAKER = new ThreadLocal<>();

    public static boolean isBreakingWindow(Player player) {
        return BREAKER.get() == player;
    }

    public static int smash(ServerPlayer player, AABB area) {
        if (!ToonRunService.isRunning(player) || ToonRunService.state(player).speed() < 1.0F
                || !player.mayBuild()) return 0;
        int count = 0;
        ServerLevel level = player.serverLevel();
        // Corners are inclusive block positions. The iterator reuses one mutable position, hence
        // the immutable copy.
        for (BlockPos mutable : BlockPos.betweenClosed(
                BlockPos.containing(area.minX, area.minY, area.minZ),
                BlockPos.containing(area.maxX, area.maxY, area.maxZ))) {
            BlockPos pos = mutable.immutable();
            BlockState state = level.getBlockState(pos);
            if (!state.is(WINDOWS) || !level.mayInteract(player, pos)) continue;
            BREAKER.set(player);
            try {
                if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player)).isCanceled()) continue;
                // Counted only when destroyBlock reports success.
                if (level.destroyBlock(pos, false, player)) count++;
            } finally {
                BREAKER.remove();
            }
        }
        // A null player makes the sound audible to everyone nearby, the dashing player included.
        if (count > 0) level.playSound(null, player.blockPosition(), ModSounds.GLASS_DASH.get(),
                SoundSource.PLAYERS, 0.8F, 1F);
        return count;
    }
}
