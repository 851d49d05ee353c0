/*
 * Changes how a toon's giant mallet looks on the client. Item models read a pose property, and an
 * arm-pose extension picks the slam or carry transformer. While a slam animates, the first-person
 * hand pass is taken over. Attack presses with the mallet are cancelled and turned into throttled
 * swing requests to the server, and a tick handler aligns the attack indicator with the slam start
 * stored on the player. Third-person posing changes arm scales and records the originals, which
 * the render-player post event puts back, so posing has to come before that event on each render.
 * Static state follows the current client player through weak references.
 */
package com.dalritec.client;

import com.dalritec.item.ModItems;
import com.dalritec.mallet.MalletSlamService;
import com.dalritec.network.MalletSwingPayload;
import com.dalritec.player.ModAttachments;
import com.dalritec.player.PlayerFormService;
import com.mojang.blaze3d.vertex.PoseStack;

import java.lang.ref.WeakReference;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Vector3f;

/// Drives the mallet slam animation on the first- and third-person player models.
public final class MalletAnimationClient {
    /**
     * Item property id that clientSetup registers on the mallet; its value comes from the toon
     * check and elapsed.
     */
    private static final ResourceLocation POSE_PROPERTY =
            ResourceLocation.fromNamespaceAndPath("dalritec", "mallet_pose");
    /**
     * Keyed by model identity rather than equality; an entry lives from a player's posing until
     * the render-post event for that renderer's model removes it.
     */
    private static final Map<PlayerModel<?>, float[]> ORIGINAL_SCALES = new IdentityHashMap<>();
    /**
     * Weak references let the static state notice a new player object without keeping the old one
     * alive; a mismatch resets the throttle or the observed start.
     */
    private static WeakReference<Player> requestOwner = new WeakReference<>(null);
    private static WeakReference<Player> chargeOwner = new WeakReference<>(null);
    /**
     * The slam start already copied into the attack indicator, or -1 until one is seen.
     */
    private static long observedSlamStart = -1L;
    /**
     * The tickCount at which the next swing request may be sent.
     */
    private static int nextRequestTick;

    private MalletAnimationClient() {
    }

    /**
     * Lifecycle and model hooks go on the mod bus; per-frame, input and tick hooks go on the game
     * bus.
     */
    public static void register(final IEventBus modBus) {
        modBus.addListener(MalletAnimationClient::registerExtensions);
        modBus.addListener(MalletAnimationClient::clientSetup);
        modBus.addListener(MalletBakedModel::bake);
        NeoForge.EVENT_BUS.addListener(MalletAnimationClient::afterPlayer);
        NeoForge.EVENT_BUS.addListener(MalletAnimationClient::renderHands);
        NeoForge.EVENT_BUS.addListener(MalletAnimationClient::attackInput);
        NeoForge.EVENT_BUS.addListener(MalletAnimationClient::syncAttackIndicator);
    }

    /**
     * enqueueWork defers the registration to the main thread instead of parallel setup. The
     * property checks only the toon form and elapsed, so a toon gets 1 or 0.5 whichever hand holds
     * the stack.
     */
    private static void clientSetup(final FMLClientSetupEvent event) {
        // 1 while slamming, 0.5 while a toon carries the mallet, 0 otherwise.
        event.enqueueWork(() -> ItemProperties.register(ModItems.GIANT_MALLET.get(), POSE_PROPERTY,
                (stack, level, entity, seed) -> entity instanceof final Player player
                        && PlayerFormService.isToon(player)
                        ? elapsed(player, 0.0F) >= 0.0F ? 1.0F : 0.5F : 0.0F));
    }

    private static void registerExtensions(final RegisterClientExtensionsEvent event) {
        event.registerItem(new IClientItemExtensions() {
            @Override
            public HumanoidModel.ArmPose getArmPose(final LivingEntity entity,
                                                    final InteractionHand hand, final ItemStack stack) {
                // Only the main hand of a toon holding the mallet gets a custom pose; returning
                // null leaves the vanilla arm pose.
                if (hand != InteractionHand.MAIN_HAND
                        || !(entity instanceof final Player player)
                        || !hasToonMallet(player)) {
                    return null;
                }
                // Chooses SLAM while a slam animation runs and CARRY otherwise, so the same item
                // can switch transformer from frame to frame.
                return elapsed(player, 0.0F) >= 0.0F
                        ? MalletArmPoseParameters.SLAM.getValue()
                        : MalletArmPoseParameters.CARRY.getValue();
            }
        }, ModItems.GIANT_MALLET.get());
    }

    private static boolean hasToonMallet(final Player player) {
        return PlayerFormService.isToon(player) && player.getMainHandItem().is(ModItems.GIANT_MALLET.get());
    }

    private static void attackInput(final InputEvent.InteractionKeyMappingTriggered event) {
        final var minecraft = Minecraft.getInstance();
        if (!event.isAttack() || minecraft.player == null || minecraft.gameMode == null
                || !hasToonMallet(minecraft.player)) {
            return;
        }
        // Cancelling with the swing disabled means the press causes no vanilla attack or hand
        // swing.
        event.setCanceled(true);
        event.setSwingHand(false);
        // A new player object starts tickCount again from zero, so the throttle is reset instead
        // of being compared with the old count.
        if (requestOwner.get() != minecraft.player) {
            requestOwner = new WeakReference<>(minecraft.player);
            nextRequestTick = 0;
        }
        // Requests are spaced at least 4 ticks apart, and none is sent during an active slam. For
        // example, a send at tick 100 blocks further sends until tick 104.
        if (minecraft.player.tickCount >= nextRequestTick && !MalletSlamService.isActive(minecraft.player)) {
            nextRequestTick = minecraft.player.tickCount + 4;
            PacketDistributor.sendToServer(MalletSwingPayload.INSTANCE);
        }
    }

    private static void syncAttackIndicator(final ClientTickEvent.Post event) {
        final Player player = Minecraft.getInstance().player;
        // A new player object forgets the previously observed start.
        if (chargeOwner.get() != player) {
            chargeOwner = new WeakReference<>(player);
            observedSlamStart = -1L;
        }
        if (player == null || !MalletSlamService.isActive(player)) {
            return;
        }
        final long startedAt = player.getData(ModAttachments.MALLET_SLAM_START);
        // The indicator is set once per slam start; after that, vanilla ticking advances it.
        if (startedAt == observedSlamStart) {
            return;
        }
        observedSlamStart = startedAt;
        // Setting the ticker to the ticks since the start makes the attack indicator recharge from
        // the slam's beginning. For example, start 1000 at game time 1003 gives 3, clamped to 0 to
        // 100.
        player.attackStrengthTicker = Math.clamp(player.level().getGameTime() - startedAt, 0, 100);
    }

    /**
     * An item in the offhand or a missing attachment also yields -1. The partial tick makes the
     * value fractional for smooth motion: start 1000, game time 1010 and partial 0.5 give 10.5.
     */
    static float elapsed(final Player player, final float partialTick) {
        // Ticks since the slam started, or -1 when no slam animation applies.
        if (!hasToonMallet(player) || !player.getOffhandItem().isEmpty()
                || !player.hasData(ModAttachments.MALLET_SLAM_START)) {
            return -1.0F;
        }
        final long startedAt = player.getData(ModAttachments.MALLET_SLAM_START);
        // A negative stored start is treated as no slam.
        if (startedAt < 0L) {
            return -1.0F;
        }
        final float elapsed = player.level().getGameTime() - startedAt + partialTick;
        // Outside [0, DURATION_TICKS) the function returns -1, so callers fall back to the carry
        // pose or vanilla handling.
        return elapsed >= 0.0F && elapsed < MalletSlamService.DURATION_TICKS ? elapsed : -1.0F;
    }

    /**
     * IArmPoseTransformer entry points used by the enum proxies; both delegate to posePlayer,
     * which takes the arm from the player's main arm rather than from the side passed in.
     */
    static void poseSlamArms(final HumanoidModel<?> humanoid, final LivingEntity entity,
                             final HumanoidArm hand) {
        posePlayer(humanoid, entity, true);
    }

    static void poseCarryArm(final HumanoidModel<?> humanoid, final LivingEntity entity,
                             final HumanoidArm hand) {
        posePlayer(humanoid, entity, false);
    }

    private static void posePlayer(final HumanoidModel<?> humanoid, final LivingEntity entity,
                                   final boolean slam) {
        // Only client players drawn with a PlayerModel are posed; other humanoids keep their
        // vanilla pose.
        if (!(entity instanceof final AbstractClientPlayer player) || !(humanoid instanceof final PlayerModel<?> model)) {
            return;
        }
        // The partial tick is read from the client timer, since the transformer is not given one.
        final float partial = Minecraft.getInstance().getTimer().getGameTimeDeltaPartialTick(true);
        final float elapsed = elapsed(player, partial);
        final boolean leftMain = player.getMainArm() == HumanoidArm.LEFT;
        final boolean slender = player.getSkin().model() == PlayerSkin.Model.SLIM;
        final MalletPoses.Pose pose = MalletPoses.thirdPerson(elapsed, leftMain, model.crouching);
        // Remember the arm scales so they can be restored after this player is rendered.
        ORIGINAL_SCALES.computeIfAbsent(model, unused -> new float[] {
                model.rightArm.xScale, model.rightArm.yScale, model.rightArm.zScale,
                model.leftArm.xScale, model.leftArm.yScale, model.leftArm.zScale,
                model.rightSleeve.xScale, model.rightSleeve.yScale, model.rightSleeve.zScale,
                model.leftSleeve.xScale, model.leftSleeve.yScale, model.leftSleeve.zScale
        });
        // Slam poses the main arm and then the off arm towards grip points from the pose; carry
        // poses only the main arm. !leftMain is true when the main arm is the right one.
        if (slam) {
            applyArm(model, player, pose.hand(true, leftMain, false, slender), !leftMain, slender, partial);
        } else {
            applyArmPose(model, player, MalletPoses.carryArm(!leftMain, model.crouching), !leftMain, partial);
        }
        if (slam) {
            applyArm(model, player, pose.hand(false, leftMain, false, slender), leftMain, slender, partial);
        }
        // Zeroing attackTime and swimAmount switches off the vanilla swing and swim adjustments
        // that read these fields.
        model.attackTime = 0.0F;
        model.swimAmount = 0.0F;
        if (slam) {
            // The legs scissor with opposite signs from tick 4 to tick 12 along a half sine. For
            // example, elapsed 8 gives sin(pi / 2) * 0.48 = 0.48 radians, the peak.
            final float windup = elapsed >= 4.0F && elapsed <= 12.0F
                    ? Mth.sin((elapsed - 4.0F) / 8.0F * Mth.PI) * 0.48F
                    : 0.0F;
            model.rightLeg.xRot = windup;
            model.leftLeg.xRot = -windup;
        }
    }

    private static void applyArm(final PlayerModel<?> model, final Player player, final Vector3f target,
                                 final boolean right, final boolean slim, final float partial) {
        // Converts a grip target into an arm rotation and scale, passing the crouch state through.
        applyArmPose(model, player, MalletPoses.arm(target, right, slim, false, model.crouching), right, partial);
    }

    private static void applyArmPose(final PlayerModel<?> model, final Player player, final MalletPoses.Arm armPose,
                                     final boolean right, final float partial) {
        final ModelPart part = right ? model.rightArm : model.leftArm;
        // Decomposes the rotation in Z-Y-X order, the same order in which ModelPart applies zRot,
        // yRot and xRot.
        final Vector3f angles = armPose.rotation().getEulerAnglesZYX(new Vector3f());
        final float side = right ? 1.0F : -1.0F;
        // Adds a small idle breathing sway and the crouch offset on top of the pose.
        final float age = player.tickCount + partial;
        // Crouching lowers x by 0.4 radians. The sway adds up to 0.05 radians on x and 0 to 0.1 on
        // z, for example 0.1 when the cosine is 1, mirrored by side for the left arm.
        part.xRot = angles.x - (model.crouching ? 0.4F : 0.0F) - side * Mth.sin(age * 0.067F) * 0.05F;
        part.yRot = angles.y;
        part.zRot = angles.z - side * (Mth.cos(age * 0.09F) * 0.05F + 0.05F);
        // The arm pose sets the scale, which is why posePlayer records the originals before
        // rendering and afterPlayer restores them.
        part.xScale = armPose.scale().x;
        part.yScale = armPose.scale().y;
        part.zScale = armPose.scale().z;
    }

    private static void afterPlayer(final RenderPlayerEvent.Post event) {
        final PlayerModel<AbstractClientPlayer> model = event.getRenderer().getModel();
        // Removing the entry makes the next posing capture the scales afresh and leaves models
        // that were not posed untouched.
        final float[] original = ORIGINAL_SCALES.remove(model);
        if (original == null) {
            return;
        }
        final ModelPart[] parts = { model.rightArm, model.leftArm, model.rightSleeve, model.leftSleeve };
        // The array holds x, y and z for each part in the order right arm, left arm, right sleeve,
        // left sleeve, matching the capture in posePlayer.
        for (int index = 0; index < parts.length; index++) {
            parts[index].xScale = original[index * 3];
            parts[index].yScale = original[index * 3 + 1];
            parts[index].zScale = original[index * 3 + 2];
        }
    }

    private static void renderHands(final RenderHandEvent event) {
        final Minecraft minecraft = Minecraft.getInstance();
        final LocalPlayer player = minecraft.player;
        if (player == null) {
            return;
        }
        final float elapsed = elapsed(player, event.getPartialTick());
        // Outside a slam animation, the vanilla first-person hands are drawn unchanged.
        if (elapsed < 0.0F) {
            return;
        }
        // Both hand events are cancelled; the main-hand one draws both arms and the mallet.
        event.setCanceled(true);
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }
        final boolean leftMain = player.getMainArm() == HumanoidArm.LEFT;
        final boolean slender = player.getSkin().model() == PlayerSkin.Model.SLIM;
        final MalletPoses.Pose pose = MalletPoses.firstPerson(elapsed, leftMain);
        // An invisible player still sees the mallet but not the arms.
        if (!player.isInvisible()) {
            drawArm(event, player, player.getMainArm(), pose.hand(true, leftMain, true, slender));
            drawArm(event, player, player.getMainArm().getOpposite(), pose.hand(false, leftMain, true, slender));
        }
        final PoseStack poses = event.getPoseStack();
        poses.pushPose();
        // The mallet is drawn with the pose's matrix shifted half a unit on every axis in its
        // local frame, using the NONE display context so no item display transform is added.
        poses.mulPose(pose.matrix().translate(0.5F, 0.5F, 0.5F));
        minecraft.getItemRenderer().renderStatic(player, player.getMainHandItem(), ItemDisplayContext.NONE,
                false, poses, event.getMultiBufferSource(), player.level(), event.getPackedLight(), OverlayTexture.NO_OVERLAY,
                player.getId());
        poses.popPose();
    }

    private static void drawArm(final RenderHandEvent event, final AbstractClientPlayer player,
                                final HumanoidArm side, final Vector3f grip) {
        final Minecraft minecraft = Minecraft.getInstance();
        // Reuses the player's third-person model; renderArmPart resets and restores each part it
        // draws, so that model is left as it was.
        final PlayerModel<AbstractClientPlayer> model = ((PlayerRenderer) minecraft.getEntityRenderDispatcher()
                .getRenderer(player)).getModel();
        final boolean right = side == HumanoidArm.RIGHT;
        final boolean slender = player.getSkin().model() == PlayerSkin.Model.SLIM;
        // A first-person arm pose with no crouch offset; its matrix places the part because the
        // part's own pose is zeroed during drawing.
        final MalletPoses.Arm armPose = MalletPoses.arm(grip, right, slender, true, false);
        final PoseStack poses = event.getPoseStack();
        poses.pushPose();
        poses.mulPose(armPose.matrix());
        renderArmPart(right ? model.rightArm : model.leftArm, poses, event, player, false);
        // Sleeves follow the player's skin customisation and use a translucent render type, while
        // the arm itself is solid.
        if (player.isModelPartShown(right ? PlayerModelPart.RIGHT_SLEEVE : PlayerModelPart.LEFT_SLEEVE)) {
            renderArmPart(right ? model.rightSleeve : model.leftSleeve, poses, event, player, true);
        }
        poses.popPose();
    }

    // Renders one arm part at a zero pose, then restores its pose, visibility and scale.
    private static void renderArmPart(final ModelPart part, final PoseStack poses,
                                      final RenderHandEvent event, final AbstractClientPlayer player,
                                      final boolean sleeve) {
        final PartPose pose = part.storePose();
        final boolean visible = part.visible;
        final float scaleX = part.xScale;
        final float scaleY = part.yScale;
        final float scaleZ = part.zScale;
        // The zero pose leaves the placing to the stacked matrix, and forced visibility lets
        // hidden parts still draw. The finally block puts the shared model back even if rendering
        // throws.
        part.loadPose(PartPose.ZERO);
        part.visible = true;
        try {
            final RenderType renderType = sleeve
                    ? RenderType.entityTranslucent(player.getSkin().texture())
                    : RenderType.entitySolid(player.getSkin().texture());
            part.render(poses, event.getMultiBufferSource().getBuffer(renderType), event.getPackedLight(),
                    OverlayTexture.NO_OVERLAY);
        } finally {
            part.loadPose(pose);
            part.visible = visible;
            part.xScale = scaleX;
            part.yScale = scaleY;
            part.zScale = scaleZ;
        }
    }
}
