/*
 * Swaps the giant mallet's inventory model at bake time for a wrapper whose item overrides hand
 * back a per-player Held model, but only when PlayerFormService.isToon accepts the rendering
 * player and the stack is that player's main-hand item. Held replaces the transform only in the
 * two third-person hand contexts. It rebuilds the hand matrix from the player model, inverts it,
 * and multiplies in the MalletPoses swing pose for the current animation age. Other holders and
 * other display contexts get the original model and its own transform.
 */
package com.dalritec.client;

import com.dalritec.player.PlayerFormService;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.model.BakedModelWrapper;

import org.joml.Matrix4f;

/** Wraps the giant mallet model so a toon's main-hand mallet follows the third person swing poses. */
public final class MalletBakedModel extends BakedModelWrapper<BakedModel> {
    /**
     * Built once per wrapper, and returned from getOverrides, so every resolve goes through this
     * and not through the wrapped model's overrides.
     */
    private final ItemOverrides overrides;

    private MalletBakedModel(BakedModel original) {
        super(original);
        this.overrides = new ItemOverrides() {
            @Override
            public BakedModel resolve(BakedModel model, ItemStack stack, ClientLevel level, LivingEntity entity, int seed) {
                // The wrapped model's own overrides run first, with a null result falling back to
                // the original, so Held only ever wraps the variant they chose.
                BakedModel target = original.getOverrides().resolve(original, stack, level, entity, seed);
                target = target == null ? original : target;
                // The main-hand test compares references, so an equal stack in the off hand or
                // elsewhere is not wrapped; a new Held is made on every resolve because it carries
                // the player.
                return entity instanceof AbstractClientPlayer player
                        && PlayerFormService.isToon(player)
                        && stack == player.getMainHandItem()
                        ? new Held(target, player)
                        : target;
            }
        };
    }

    /**
     * Must run as a ModifyBakingResult listener; computeIfPresent leaves the model map untouched
     * when no inventory model is registered under this key.
     */
    public static void bake(ModelEvent.ModifyBakingResult event) {
        var key = ModelResourceLocation.inventory(
                ResourceLocation.fromNamespaceAndPath("dalritec", "giant_mallet"));
        event.getModels().computeIfPresent(key, (id, model) -> new MalletBakedModel(model));
    }

    @Override
    public ItemOverrides getOverrides() {
        return overrides;
    }

    private static final class Held extends BakedModelWrapper<BakedModel> {
        private final AbstractClientPlayer player;

        private Held(BakedModel model, AbstractClientPlayer player) {
            super(model);
            this.player = player;
        }

        @Override
        public BakedModel applyTransform(ItemDisplayContext context, PoseStack poses, boolean leftHand) {
            // First person, GUI, ground and other contexts use the original model's transform
            // unchanged.
            if (context != ItemDisplayContext.THIRD_PERSON_LEFT_HAND && context != ItemDisplayContext.THIRD_PERSON_RIGHT_HAND) {
                return originalModel.applyTransform(context, poses, leftHand);
            }

            Minecraft minecraft = Minecraft.getInstance();
            // Reads the player model currently used by this player's renderer, which holds the arm
            // placement and the crouching flag for this frame.
            PlayerModel<AbstractClientPlayer> model = ((PlayerRenderer) minecraft.getEntityRenderDispatcher()
                    .getRenderer(player)).getModel();
            HumanoidArm arm = leftHand ? HumanoidArm.LEFT : HumanoidArm.RIGHT;
            // The hand matrix is rebuilt in a fresh stack: translateToHand, -90° about X, 180°
            // about Y, then 1/16 toward the holding side (negative for the left hand), 0.125 on Y
            // and -0.625 on Z.
            PoseStack hand = new PoseStack();
            model.translateToHand(arm, hand);
            hand.mulPose(Axis.XP.rotationDegrees(-90));
            hand.mulPose(Axis.YP.rotationDegrees(180));
            hand.translate((leftHand ? -1 : 1) / 16.0F, 0.125F, -0.625F);

            // Age is in ticks with the partial tick added, so the pose moves smoothly between game
            // ticks.
            float age = MalletAnimationClient.elapsed(player, minecraft.getTimer().getGameTimeDeltaPartialTick(true));
            MalletPoses.Pose pose = MalletPoses.thirdPerson(age, leftHand, model.crouching);
            // Undo the vanilla hand transform and apply the pose in body space instead
            Matrix4f transform = new Matrix4f(hand.last().pose())
                    .invert()
                    .mul(pose.matrix())
                    .translate(0.5F, 0.5F, 0.5F);
            // poses already carries the hand placement, and the inverse of the rebuilt hand matrix
            // cancels it; the trailing 0.5 translation combines with Pose.matrix's own -0.5 so x
            // and z net to zero.
            poses.mulPose(transform);
            // The unwrapped model is returned, so its quads are drawn and this wrapper's transform
            // is not applied a second time.
            return originalModel;
        }
    }
}
