/*
 * Registers the per-entity data attachments under the dalritec namespace through one deferred
 * register. Each entry pairs a default value with optional behaviour: serialize stores the value
 * with the holder's saved data, copyOnDeath carries it to the respawned player, and sync sends it
 * to clients with the given stream codec. Only the form and the last safe position are saved.
 * Every other attachment lives in memory and starts again from its default when the holder is
 * recreated. Six of them are synced.
 */
package com.dalritec.player;

import com.dalritec.mallet.MalletSlamService;
import com.dalritec.toon.ToonCollisionService;
import com.dalritec.toon.ToonInjuryState;
import com.dalritec.toon.ToonReactionState;
import com.dalritec.toon.ToonRunService;
import com.dalritec.toon.ToonRunState;
import com.dalritec.toon.ToonSquashPhysics;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.GlobalPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class ModAttachments {
    /**
     * Registering an entry only records a supplier, so each field must be read through get() after
     * the register has fired.
     */
    public static final DeferredRegister<AttachmentType<?>> TYPES =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "dalritec");

    /**
     * The form is saved, kept across death and synced, so a chosen form survives relogs and
     * respawns and the client can read it; new holders start at UNSELECTED.
     */
    public static final Supplier<AttachmentType<PlayerForm>> PLAYER_FORM = TYPES.register(
            "player_form",
            () -> AttachmentType.builder(() -> PlayerForm.UNSELECTED)
                    .serialize(PlayerForm.CODEC)
                    .copyOnDeath()
                    .sync(PlayerForm.STREAM_CODEC)
                    .build());

    /**
     * Wrapping the optional in a field named position makes an empty value save as an object
     * without that field instead of failing to encode.
     */
    public static final Supplier<AttachmentType<Optional<GlobalPos>>> LAST_SAFE_POSITION = TYPES.register(
            "last_safe_position",
            () -> AttachmentType.builder(Optional::<GlobalPos>empty)
                    .serialize(GlobalPos.CODEC.optionalFieldOf("position").codec())
                    .copyOnDeath()
                    .build());

    /**
     * Synced but not saved, so clients receive the flag while the server holds it, and it is false
     * again after a reload or respawn.
     */
    public static final Supplier<AttachmentType<Boolean>> DAZED = TYPES.register(
            "dazed",
            () -> AttachmentType.builder(() -> false).sync(ByteBufCodecs.BOOL).build());

    /**
     * Unlike DAZED, the daze counter is never sent to clients.
     */
    public static final Supplier<AttachmentType<Integer>> DAZE_TICKS = TYPES.register(
            "daze_ticks",
            () -> AttachmentType.builder(() -> 0).build());

    /**
     * The Long attachments default to -1, which lets reading code tell a never-written value from
     * any zero or positive one. None of them is saved, and only MALLET_SLAM_START is synced.
     */
    public static final Supplier<AttachmentType<Long>> PISTON_RELEASE_AT = TYPES.register(
            "piston_release_at",
            () -> AttachmentType.builder(() -> -1L).build());

    public static final Supplier<AttachmentType<ToonReactionState>> REACTIONS = TYPES.register(
            "reactions",
            () -> AttachmentType.builder(() -> ToonReactionState.NONE)
                    .sync(ToonReactionState.STREAM_CODEC)
                    .build());

    public static final Supplier<AttachmentType<Long>> HEAT_COOLDOWN = TYPES.register(
            "heat_cooldown",
            () -> AttachmentType.builder(() -> -1L).build());

    public static final Supplier<AttachmentType<Boolean>> HEAT_RETURN = TYPES.register(
            "heat_return",
            () -> AttachmentType.builder(() -> false).build());

    public static final Supplier<AttachmentType<Boolean>> HEAT_CONTACT = TYPES.register(
            "heat_contact",
            () -> AttachmentType.builder(() -> false).build());

    public static final Supplier<AttachmentType<Long>> HEAT_LANDING_TICK = TYPES.register(
            "heat_landing_tick",
            () -> AttachmentType.builder(() -> -1L).build());

    public static final Supplier<AttachmentType<Long>> SNORE_NEXT_AT = TYPES.register(
            "snore_next_at",
            () -> AttachmentType.builder(() -> -1L).build());

    /**
     * Optional attachments start empty and are neither saved nor synced, so their values exist
     * only in memory on the side that sets them.
     */
    public static final Supplier<AttachmentType<Optional<Vec3>>> IMPACT_DROP = TYPES.register(
            "impact_drop",
            () -> AttachmentType.builder(Optional::<Vec3>empty).build());

    public static final Supplier<AttachmentType<Long>> RUN_LAUNCHED_AT = TYPES.register(
            "run_launched_at",
            () -> AttachmentType.builder(() -> -1L).build());

    public static final Supplier<AttachmentType<ToonInjuryState>> INJURY_VISUAL = TYPES.register(
            "injury_visual",
            () -> AttachmentType.builder(() -> ToonInjuryState.NONE)
                    .sync(ToonInjuryState.STREAM_CODEC)
                    .build());

    public static final Supplier<AttachmentType<Optional<ToonCollisionService.MotionSample>>> COLLISION_MOTION = TYPES.register(
            "collision_motion",
            () -> AttachmentType.builder(Optional::<ToonCollisionService.MotionSample>empty).build());

    public static final Supplier<AttachmentType<Optional<ToonSquashPhysics.PreviousPose>>> SQUASH_POSE = TYPES.register(
            "squash_pose",
            () -> AttachmentType.builder(Optional::<ToonSquashPhysics.PreviousPose>empty).build());

    public static final Supplier<AttachmentType<ToonRunState>> TOON_RUN = TYPES.register(
            "toon_run",
            () -> AttachmentType.builder(() -> ToonRunState.NONE)
                    .sync(ToonRunState.STREAM_CODEC)
                    .build());

    public static final Supplier<AttachmentType<Long>> RUN_HEARTBEAT = TYPES.register(
            "run_heartbeat",
            () -> AttachmentType.builder(() -> -1L).build());

    public static final Supplier<AttachmentType<Optional<ToonRunService.MoveBudget>>> RUN_MOVE_BUDGET = TYPES.register(
            "run_move_budget",
            () -> AttachmentType.builder(Optional::<ToonRunService.MoveBudget>empty).build());

    /**
     * VAR_LONG sends this value to clients as a variable-length long, while the pending slam below
     * stays unsynced.
     */
    public static final Supplier<AttachmentType<Long>> MALLET_SLAM_START = TYPES.register(
            "mallet_slam_start",
            () -> AttachmentType.builder(() -> -1L).sync(ByteBufCodecs.VAR_LONG).build());

    public static final Supplier<AttachmentType<Optional<MalletSlamService.PendingSlam>>> MALLET_SLAM = TYPES.register(
            "mallet_slam",
            () -> AttachmentType.builder(Optional::<MalletSlamService.PendingSlam>empty)
                    .build());

    private ModAttachments() {
    }
}
