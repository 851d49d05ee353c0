// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer: the server's player with connection, menus and respawn.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.Set;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundContainerClosePacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetDataPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    /** Where this player respawns: the world spawn unless the host sets another. */
    public GlobalPos respawnPosition;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name, GlobalPos respawnPosition) {
        super(level, name);
        this.server = server;
        this.respawnPosition = respawnPosition;
    }

    /** Where changes of synced attachments go: the integrated client's copy of this player, once connected. */
    public java.util.function.Consumer<net.neoforged.neoforge.attachment.AttachmentType<?>> syncedAttachments = type -> {};

    @Override
    protected void onAttachmentChanged(net.neoforged.neoforge.attachment.AttachmentType<?> type) {
        if (type.syncCodec() != null) syncedAttachments.accept(type);
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }
    public void sendSystemMessage(Component message) { displayClientMessage(message, false); }
    @Override
    public boolean canHarmPlayer(Player other) { return server.isPvpAllowed() && super.canHarmPlayer(other); }

    private final ContainerSynchronizer containerSynchronizer = new ContainerSynchronizer() {
        // Here both set-slot packets carry the current state id; the game calls incrementStateId
        // for each one.
        public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) {
            connection.send(new ClientboundContainerSetSlotPacket(menu.containerId, menu.getStateId(), slot, stack));
        }
        public void sendCarriedChange(AbstractContainerMenu menu, ItemStack stack) {
            connection.send(new ClientboundContainerSetSlotPacket(-1, menu.getStateId(), -1, stack));
        }
        public void sendDataChange(AbstractContainerMenu menu, int index, int value) {
            connection.send(new ClientboundContainerSetDataPacket(menu.containerId, index, value));
        }
    };

    /** The inventory's slot changes reach the client as set-slot packets (container 0). */
    public void initInventoryMenu() {
        inventoryMenu.setSynchronizer(containerSynchronizer);
    }

    /** Closes any open menu, opens the provider's under a fresh container id and opens it on the client. */
    public OptionalInt openMenu(MenuProvider provider) {
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        connection.send(new ClientboundOpenScreenPacket(menu.containerId, menu.getType(), provider.getDisplayName()));
        // The game also adds a slot listener here and posts PlayerContainerEvent.Open; this stub
        // does neither.
        menu.setSynchronizer(containerSynchronizer);
        containerMenu = menu;
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void closeContainer() {
        connection.send(new ClientboundContainerClosePacket(containerMenu.containerId));
        doCloseContainer();
    }

    public void doCloseContainer() {
        containerMenu.removed(this);
        super.closeContainer();
    }

    /** Sends the open menu's changes, and closes it once no longer valid. */
    @Override
    public void tick() {
        super.tick();
        containerMenu.broadcastChanges();
        if (!containerMenu.stillValid(this)) closeContainer();
    }

    /** Moves to the level and position (PlayerChangedDimensionEvent when the level changes), passing the new position to the client through the connection. */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<RelativeMovement> relative, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        if (level != level()) {
            level().removeEntity(this);
            setLevel(level);
            level.addFreshEntity(this);
            net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerChangedDimensionEvent(this));
        }
        // The relative set is ignored here; the game passes it on, so that flagged axes become
        // offsets on the client.
        if (connection != null) connection.teleport(x, y, z, yRot, xRot);
        return true;
    }

    /**
     * keepInventory is ignored and no spawn block is checked; the game looks for the bed or anchor
     * at the saved position and falls back to world spawn without one.
     */
    public DimensionTransition findRespawnPositionAndUseSpawnBlock(boolean keepInventory, DimensionTransition.PostDimensionTransition after) {
        ServerLevel level = server.getLevel(respawnPosition.dimension());
        if (level == null) level = server.overworld();
        Vec3 pos = respawnPosition.pos().getBottomCenter();
        return new DimensionTransition(level, pos, Vec3.ZERO, 0.0F, 0.0F, false, after);
    }
}
