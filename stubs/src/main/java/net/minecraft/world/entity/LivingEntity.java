// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity: health, attributes, effects, held items, walking.
package net.minecraft.world.entity;

import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.Vec3;

/**
 * Adds health, attributes, held-item modifiers, walking, jumping and the damage, fall and death
 * event route to Entity. Each tick applies main-hand modifiers and counts attack recharge and
 * swing time. On the server it also hurts the entity for walls, heat and the void. It discards the
 * entity twenty ticks after health reaches zero.
 */
public abstract class LivingEntity extends Entity {
    private static final TagKey<Block> CLIMBABLE = TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace("climbable"));
    private static final ResourceLocation SPRINTING = ResourceLocation.withDefaultNamespace("sprinting");
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    /**
     * Records only which effects are present, with no duration or amplifier, unlike Minecraft's
     * effect instances.
     */
    public final Set<Holder<MobEffect>> activeEffects = new HashSet<>();
    private float health = 20.0F;
    private ItemStack useItem = ItemStack.EMPTY;
    private Direction bedOrientation;
    protected boolean fallFlying;
    public int deathTime;
    public int attackStrengthTicker;
    public boolean swinging;
    public int swingTime;

    protected LivingEntity(Level level, EntityDimensions size) {
        super(level, size);
        for (Holder<Attribute> attribute : Attributes.ALL) attributes.put(attribute, new AttributeInstance(attribute.value()));
    }

    private ItemStack heldForModifiers = ItemStack.EMPTY;

    /** One game tick: held item's modifiers, attack recharge, suffocation in walls (server side) and dying. */
    @Override
    public void tick() {
        super.tick();
        updateHeldItemModifiers();
        attackStrengthTicker++;
        if (swinging && ++swingTime >= 6) swinging = false;
        if (!level().isClientSide && isAlive() && isInWall()) hurt(damageSources().inWall(), 1.0F);
        if (!level().isClientSide && isAlive()) hurtByHeat();
        if (!level().isClientSide && getY() < level().getMinBuildHeight() - 64) hurt(damageSources().fellOutOfWorld(), 4.0F);
        if (health <= 0.0F && ++deathTime >= 20) discard();
    }

    /** What the blocks it is in (fire, lit campfire, lava) or walks on (magma, unless sneaking) do, as their entityInside and stepOn hurt it. */
    private void hurtByHeat() {
        AABB box = getBoundingBox().deflate(1.0E-7D);
        for (BlockPos p : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ), BlockPos.containing(box.maxX, box.maxY, box.maxZ))) {
            BlockState s = level().getBlockState(p);
            float soul = s.is(Blocks.SOUL_FIRE) || s.is(Blocks.SOUL_CAMPFIRE) ? 2.0F : 1.0F;
            // Fire and lava only deal damage here, while Minecraft also sets the entity on fire.
            if (s.is(Blocks.FIRE) || s.is(Blocks.SOUL_FIRE)) { hurt(damageSources().inFire(), soul); return; }
            if (s.getBlock() instanceof CampfireBlock && s.getValue(CampfireBlock.LIT)) { hurt(damageSources().campfire(), soul); return; }
            if (s.is(Blocks.LAVA) || s.is(Blocks.LAVA_CAULDRON)) { hurt(damageSources().lava(), 4.0F); return; }
        }
        if (onGround() && !isShiftKeyDown() && level().getBlockState(BlockPos.containing(getX(), getY() - 0.2D, getZ())).is(Blocks.MAGMA_BLOCK))
            hurt(damageSources().hotFloor(), 1.0F);
    }

    /** The main-hand item's attribute modifiers apply while it is held, as the game checks each tick. */
    private void updateHeldItemModifiers() {
        ItemStack held = getMainHandItem();
        if (ItemStack.matches(held, heldForModifiers)) return;
        heldForModifiers.getAttributeModifiers().forEach(EquipmentSlot.MAINHAND, (attribute, modifier) -> getAttribute(attribute).removeModifier(modifier.id()));
        // Only the main hand is tracked, unlike Minecraft, which compares every equipment slot
        // each tick.
        held.getAttributeModifiers().forEach(EquipmentSlot.MAINHAND, (attribute, modifier) -> getAttribute(attribute).addOrUpdateTransientModifier(modifier));
        heldForModifiers = held.copy();
    }

    /** Walking physics: input (strafe, up, forward) turned by yaw and scaled by movement speed, then move, friction, gravity. */
    public void travel(Vec3 input) {
        // Ground friction is fixed at 0.546, Minecraft's value for ordinary blocks, so ice and
        // slime blocks do not slide here.
        double friction = onGround() ? 0.546D : 0.91D;
        double speed = onGround() ? getAttributeValue(Attributes.MOVEMENT_SPEED) * 0.216D / (friction * friction * friction) : 0.02D;
        if (input.lengthSqr() > 1.0E-7D) {
            Vec3 v = (input.lengthSqr() > 1.0D ? input.normalize() : input).scale(speed);
            double yaw = Math.toRadians(getYRot()), sin = Math.sin(yaw), cos = Math.cos(yaw);
            setDeltaMovement(getDeltaMovement().add(v.x * cos - v.z * sin, v.y, v.z * cos + v.x * sin));
        }
        move(MoverType.SELF, getDeltaMovement());
        Vec3 m = getDeltaMovement();
        setDeltaMovement(m.x * friction, (m.y - getGravity()) * 0.98D, m.z * friction);
    }

    public void jumpFromGround() {
        Vec3 m = getDeltaMovement();
        // There is no forward boost for a sprint jump, unlike Minecraft.
        setDeltaMovement(m.x, getAttributeValue(Attributes.JUMP_STRENGTH), m.z);
        NeoForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(this));
    }

    @Override
    protected double getDefaultGravity() { return getAttributeValue(Attributes.GRAVITY); }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.get(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) { return getAttribute(attribute).getValue(); }
    public float getScale() { return (float) getAttributeValue(Attributes.SCALE); }
    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.contains(effect); }

    public float getHealth() { return health; }
    /**
     * Capped at 20, unlike Minecraft, which caps health at the max-health attribute this stub
     * lacks.
     */
    public void setHealth(float health) { this.health = Math.clamp(health, 0.0F, 20.0F); }
    @Override
    public boolean isAlive() { return !isRemoved() && health > 0.0F; }
    @Override
    public boolean isPickable() { return !isRemoved(); }

    /**
     * The server's damage route: LivingIncomingDamageEvent (cancellable), health lowered, LivingDamageEvent.Post,
     * then on a fatal blow LivingDeathEvent, whose cancelling keeps the entity alive; false when nothing was done.
     */
    public boolean hurt(DamageSource source, float amount) {
        // There is no armour, no damage cooldown after a hit and no knockback, unlike Minecraft's
        // hurt.
        if (!isAlive() || level().isClientSide) return false;
        if (NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source)).isCanceled()) return false;
        setHealth(health - amount);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, amount, 0.0F));
        if (health <= 0.0F) NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source));
        return true;
    }

    /** Landing: LivingFallEvent (cancellable, may change distance and multiplier), then fall damage past 3 blocks. */
    @Override
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        LivingFallEvent event = NeoForge.EVENT_BUS.post(new LivingFallEvent(this, distance, multiplier));
        if (event.isCanceled()) return false;
        int damage = (int) Math.ceil((event.getDistance() - 3.0F) * event.getDamageMultiplier());
        return damage > 0 && hurt(source, damage);
    }

    @Override
    public void setSprinting(boolean sprinting) {
        super.setSprinting(sprinting);
        AttributeInstance speed = getAttribute(Attributes.MOVEMENT_SPEED);
        speed.removeModifier(SPRINTING);
        if (sprinting) speed.addTransientModifier(new AttributeModifier(SPRINTING, 0.3D, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    }

    @Override
    public final EntityDimensions getDimensions(Pose pose) { return getDefaultDimensions(pose).scale(getScale()); }
    protected EntityDimensions getDefaultDimensions(Pose pose) { return super.getDimensions(pose); }

    public boolean isSleeping() { return bedOrientation != null; }
    public Direction getBedOrientation() { return bedOrientation; }

    public void startSleeping(Direction bedFacing) {
        bedOrientation = bedFacing;
        setPose(Pose.SLEEPING);
    }

    public void stopSleeping() {
        bedOrientation = null;
        setPose(Pose.STANDING);
    }

    public boolean isFallFlying() { return fallFlying; }
    public boolean onClimbable() { return !isSpectator() && level().getBlockState(blockPosition()).is(CLIMBABLE); }

    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) return false;
        Vec3 from = getEyePosition(), to = other.getEyePosition();
        return to.distanceTo(from) <= 128.0D && level().clip(new ClipContext(from, to,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }

    public abstract HumanoidArm getMainArm();
    public abstract ItemStack getItemBySlot(EquipmentSlot slot);
    public abstract void setItemSlot(EquipmentSlot slot, ItemStack stack);
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }
    public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem(); }

    /** Starts the arm's swing, unless the held item's onEntitySwing takes it over. */
    public void swing(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (!stack.isEmpty() && stack.getItem().onEntitySwing(stack, this, hand)) return;
        swingTime = -1;
        swinging = true;
    }

    public boolean isUsingItem() { return !useItem.isEmpty(); }
    public void startUsingItem(InteractionHand hand) { useItem = getItemInHand(hand); }
    public void stopUsingItem() { useItem = ItemStack.EMPTY; }
}
