// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer: the server's player with connection, menus and respawn.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.Set;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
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

    /** The player's tick, then the open menu's changes go to the client. */
    @Override
    public void tick() {
        super.tick();
        containerMenu.broadcastChanges();
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }
    public void sendSystemMessage(Component message) { displayClientMessage(message, false); }
    @Override
    public boolean canHarmPlayer(Player other) { return server.isPvpAllowed() && super.canHarmPlayer(other); }

    /** Opens the provider's menu as containerMenu under a fresh container id; showing it on the client is the host's part. */
    public OptionalInt openMenu(MenuProvider provider) {
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        return OptionalInt.of(containerCounter);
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
        if (connection != null) connection.teleport(x, y, z, yRot, xRot);
        return true;
    }

    public DimensionTransition findRespawnPositionAndUseSpawnBlock(boolean keepInventory, DimensionTransition.PostDimensionTransition after) {
        ServerLevel level = server.getLevel(respawnPosition.dimension());
        if (level == null) level = server.overworld();
        Vec3 pos = respawnPosition.pos().getBottomCenter();
        return new DimensionTransition(level, pos, Vec3.ZERO, 0.0F, 0.0F, false, after);
    }
}
