// Stand-in for Minecraft's net.minecraft.world.entity.player.Player: abilities, inventory, reach, attacks and messages.
package net.minecraft.world.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.CriticalHitEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Adds a named player's game mode, abilities, inventory, reach checks and the attack, interact and
 * use routes, and wraps each tick in PlayerTickEvent.Pre and .Post. Equipment slots map onto
 * inventory indices, and the main hand follows the selected hotbar slot.
 */
public abstract class Player extends LivingEntity {
    private static final EntityDimensions STANDING = EntityDimensions.scalable(0.6F, 1.8F).withEyeHeight(1.62F);
    private final String name;
    private final Abilities abilities = new Abilities();
    private final Inventory inventory = new Inventory(this);
    public final InventoryMenu inventoryMenu = new InventoryMenu(inventory);
    public AbstractContainerMenu containerMenu = inventoryMenu;
    protected GameType gameMode = GameType.SURVIVAL;
    private Pose forcedPose;
    private HumanoidArm mainArm = HumanoidArm.RIGHT;
    /** Bits 1 << PlayerModelPart.ordinal() of the skin layers shown. */
    public int modelParts = 0x7F;
    /** What displayClientMessage showed this player, in chat and on the action bar. */
    public final List<Component> chatMessages = new ArrayList<>(), actionBarMessages = new ArrayList<>();

    protected Player(Level level, String name) {
        super(level, STANDING);
        this.name = name;
    }

    /** The player's tick between NeoForge's PlayerTickEvent.Pre and .Post. */
    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.tick.PlayerTickEvent.Pre(this));
        super.tick();
        NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.tick.PlayerTickEvent.Post(this));
    }

    public Component getDisplayName() { return Component.literal(name); }
    public Abilities getAbilities() { return abilities; }
    public Inventory getInventory() { return inventory; }
    public boolean isCreative() { return gameMode == GameType.CREATIVE; }
    @Override
    public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }
    public boolean mayBuild() { return abilities.mayBuild; }

    public void setGameMode(GameType mode) {
        gameMode = mode;
        mode.updatePlayerAbilities(abilities);
        onUpdateAbilities();
    }

    /** Sends the abilities to the client; the lead's server does that. */
    public void onUpdateAbilities() {
    }

    public void closeContainer() { containerMenu = inventoryMenu; }

    public void displayClientMessage(Component message, boolean actionBar) {
        (actionBar ? actionBarMessages : chatMessages).add(message);
    }

    public Pose getForcedPose() { return forcedPose; }
    public void setForcedPose(Pose pose) { forcedPose = pose; }
    public boolean isModelPartShown(PlayerModelPart part) { return (modelParts & 1 << part.ordinal()) != 0; }

    @Override
    public EntityDimensions getDefaultDimensions(Pose pose) {
        return switch (pose) {
            case CROUCHING -> EntityDimensions.scalable(0.6F, 1.5F).withEyeHeight(1.27F);
            case SWIMMING, FALL_FLYING -> EntityDimensions.scalable(0.6F, 0.6F).withEyeHeight(0.4F);
            case SLEEPING -> EntityDimensions.scalable(0.2F, 0.2F).withEyeHeight(0.2F);
            case DYING -> EntityDimensions.scalable(0.2F, 0.2F).withEyeHeight(1.62F);
            default -> STANDING;
        };
    }

    @Override
    public HumanoidArm getMainArm() { return mainArm; }
    public void setMainArm(HumanoidArm arm) { mainArm = arm; }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) { return inventory.getItem(inventorySlot(slot)); }
    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { inventory.setItem(inventorySlot(slot), stack); }

    private int inventorySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.selected;
            case OFFHAND -> Inventory.SLOT_OFFHAND;
            default -> 36 + slot.ordinal() - EquipmentSlot.FEET.ordinal();
        };
    }

    public void startFallFlying() { fallFlying = true; }
    public void stopFallFlying() { fallFlying = false; }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Invulnerable abilities block every source here, unlike Minecraft, where sources that
        // bypass invulnerability, such as the void, still hurt.
        return !abilities.invulnerable && super.hurt(source, amount);
    }

    /**
     * These ranges are fixed, unlike Minecraft, which reads the interaction-range attributes and
     * extends them in creative mode.
     */
    public double blockInteractionRange() { return 4.5D; }
    public double entityInteractionRange() { return 3.0D; }
    public boolean canInteractWithEntity(Entity entity, double grace) { return inReach(entity.getBoundingBox(), entityInteractionRange() + grace); }

    public boolean canInteractWithBlock(BlockPos pos, double grace) {
        return inReach(new AABB(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1), blockInteractionRange() + grace);
    }

    /** Whether the nearest point of the box is closer than range to the eyes. */
    private boolean inReach(AABB box, double range) {
        Vec3 eye = getEyePosition();
        double dx = Math.max(Math.max(box.minX - eye.x, eye.x - box.maxX), 0.0D);
        double dy = Math.max(Math.max(box.minY - eye.y, eye.y - box.maxY), 0.0D);
        double dz = Math.max(Math.max(box.minZ - eye.z, eye.z - box.maxZ), 0.0D);
        return dx * dx + dy * dy + dz * dz < range * range;
    }

    /** Charge of the next attack, 0..1: ticks since the last one over the ticks a swing takes at the attack speed. */
    public float getAttackStrengthScale(float partialTick) {
        float delay = (float) (20.0D / getAttributeValue(Attributes.ATTACK_SPEED));
        return Math.clamp((attackStrengthTicker + partialTick) / delay, 0.0F, 1.0F);
    }

    public void resetAttackStrengthTicker() { attackStrengthTicker = 0; }
    /**
     * Always true, unlike Minecraft, which checks team friendly fire.
     */
    public boolean canHarmPlayer(Player other) { return true; }

    /**
     * The attack route as NeoForge runs it: AttackEntityEvent, then the held item's onLeftClickEntity may cancel it,
     * then the hit for the attack damage (weakened by an uncharged swing, raised by a critical hit that
     * CriticalHitEvent may change), and the item's hurtEnemy and postHurtEnemy.
     */
    public void attack(Entity target) {
        ItemStack weapon = getMainHandItem();
        if (NeoForge.EVENT_BUS.post(new AttackEntityEvent(this, target)).isCanceled()) return;
        if (weapon.getItem().onLeftClickEntity(weapon, this, target) || !target.isAttackable()) return;
        float charge = getAttackStrengthScale(0.5F);
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE) * (0.2F + charge * charge * 0.8F);
        // Blindness does not prevent a critical hit here, unlike Minecraft.
        boolean critical = charge > 0.9F && fallDistance > 0.0F && !onGround() && !onClimbable() && !isInWater()
                && !isPassenger() && !isSprinting() && target instanceof LivingEntity;
        CriticalHitEvent hit = NeoForge.EVENT_BUS.post(new CriticalHitEvent(this, target, 1.5F, critical));
        if (hit.isCriticalHit()) damage *= hit.getDamageMultiplier();
        resetAttackStrengthTicker();
        // There is no knockback, sweep or sprint bonus, unlike Minecraft's attack.
        if (target instanceof LivingEntity living && living.hurt(damageSources().playerAttack(this), damage)
                && weapon.getItem().hurtEnemy(weapon, living, this))
            weapon.getItem().postHurtEnemy(weapon, living, this);
    }

    /** Interacting with an entity: PlayerInteractEvent.EntityInteract (cancellable, with its result); no stand-in entity acts on it. */
    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        var event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, hand));
        return event.isCanceled() ? event.getCancellationResult() : InteractionResult.PASS;
    }

    /** The use route: PlayerInteractEvent.RightClickItem (cancellable, with its result), then the item's use. */
    public InteractionResult useItem(InteractionHand hand) {
        var event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(this, hand));
        if (event.isCanceled()) return event.getCancellationResult();
        InteractionResultHolder<ItemStack> result = getItemInHand(hand).getItem().use(level(), this, hand);
        setItemInHand(hand, result.getObject());
        return result.getResult();
    }
}
