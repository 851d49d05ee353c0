// Stand-in for Minecraft's net.minecraft.server.network.ServerGamePacketListenerImpl: a player's server-side connection (ticks, movement packets, teleports, outgoing packets).
package net.minecraft.server.network;

import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClosePacket;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class ServerGamePacketListenerImpl {
    public ServerPlayer player;
    public Consumer<Packet<?>> clientSink = packet -> {}; // the client's side of the connection
    public Component disconnectReason; // set when the server drops the player
    private boolean clientIsFloating;
    private int aboveGroundTickCount;
    // Position at the start of the tick, and the last position accepted from the client.
    private double firstGoodX, firstGoodY, firstGoodZ, lastGoodX, lastGoodY, lastGoodZ;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
        player.connection = this;
        resetPosition();
    }

    public void resetPosition() {
        firstGoodX = lastGoodX = player.getX();
        firstGoodY = lastGoodY = player.getY();
        firstGoodZ = lastGoodZ = player.getZ();
    }

    // Runs the player's own tick (as the game's doTick does), then puts it back where the client last had it,
    // and kicks a player who hovers without support for over 80 ticks.
    public void tick() {
        resetPosition();
        player.tick();
        player.setPos(firstGoodX, firstGoodY, firstGoodZ);
        if (clientIsFloating && !player.isSleeping() && !player.isPassenger() && player.isAlive()) {
            if (++aboveGroundTickCount > 80) disconnect(Component.translatable("multiplayer.disconnect.flying"));
        } else {
            clientIsFloating = false;
            aboveGroundTickCount = 0;
        }
    }

    // Moves the player by the step from the last accepted position; a result more than 0.25 blocks off
    // horizontally sends the client back (except in creative, spectator or noPhysics), otherwise the client's position stands.
    public void handleMovePlayer(ServerboundMovePlayerPacket packet) {
        double x = packet.getX(player.getX()), y = packet.getY(player.getY()), z = packet.getZ(player.getZ());
        float yRot = packet.getYRot(player.getYRot()), xRot = packet.getXRot(player.getXRot());
        if (!(Double.isFinite(x) && Double.isFinite(y) && Double.isFinite(z) && Float.isFinite(yRot) && Float.isFinite(xRot))) {
            disconnect(Component.translatable("multiplayer.disconnect.invalid_player_movement"));
            return;
        }
        if (player.isPassenger()) {
            moveTo(x, y, z, yRot, xRot);
            return;
        }
        double startX = player.getX(), startY = player.getY(), startZ = player.getZ();
        boolean wasClear = player.level().noCollision(player, player.getBoundingBox().deflate(1.0E-5D));
        double dy = y - lastGoodY;
        // Unlike the game, no moved-too-quickly limit runs before this, so a step of any length is
        // tried.
        player.move(MoverType.PLAYER, new Vec3(x - lastGoodX, dy, z - lastGoodZ));
        double ex = x - player.getX(), ez = z - player.getZ();
        if (ex * ex + ez * ez > 0.0625D && !player.noPhysics && !player.isSleeping() && !player.isCreative() && !player.isSpectator()) {
            teleport(startX, startY, startZ, yRot, xRot);
            return;
        }
        moveTo(x, y, z, yRot, xRot);
        // A spot inside blocks, when the last was clear, sends the client back.
        if (wasClear && !player.noPhysics && !player.isSleeping() && !player.level().noCollision(player, player.getBoundingBox().deflate(1.0E-5D))) {
            teleport(startX, startY, startZ, yRot, xRot);
            return;
        }
        player.setOnGround(packet.isOnGround());
        // doCheckFallDamage: landing as the client reports it ends the fall.
        if (player.onGround() && player.fallDistance > 0.0F) {
            player.causeFallDamage(player.fallDistance, 1.0F, player.damageSources().fall());
            player.resetFallDistance();
        }
        clientIsFloating = dy >= -0.03125D && !packet.isOnGround() && !player.isSpectator() && !player.getAbilities().mayfly
                && !player.isFallFlying() && !player.level().getBlockCollisions(player,
                        player.getBoundingBox().inflate(0.0625D).expandTowards(0.0D, -0.55D, 0.0D)).iterator().hasNext();
        lastGoodX = x;
        lastGoodY = y;
        lastGoodZ = z;
    }

    // A left click on a block (the player action packet), handled by the player's game mode.
    public void handleLeftClickBlock(BlockPos pos, PlayerInteractEvent.LeftClickBlock.Action action) {
        player.gameMode.handleBlockBreakAction(pos, action);
    }

    /** A slot click, as the client's menu sent it: run on the open menu while it is valid, then its changes go back. */
    public void handleContainerClick(ServerboundContainerClickPacket packet) {
        AbstractContainerMenu menu = player.containerMenu;
        if (menu.containerId != packet.containerId() || player.isSpectator() || !menu.stillValid(player)) return;
        menu.clicked(packet.slotNum(), packet.buttonNum(), packet.clickType(), player);
        menu.broadcastChanges();
    }

    /** The client's sneak key: the player's shift state follows it. */
    public void handlePlayerCommand(ServerboundPlayerCommandPacket packet) {
        // Any other action also releases sneak here; in the game only RELEASE_SHIFT_KEY does, and
        // sprint and bed actions act.
        player.setShiftKeyDown(packet.action() == ServerboundPlayerCommandPacket.Action.PRESS_SHIFT_KEY);
    }

    public void handleContainerClose(ServerboundContainerClosePacket packet) {
        player.doCloseContainer();
    }

    public void send(Packet<?> packet) {
        if (disconnectReason == null) clientSink.accept(packet);
    }

    // Moves the server player and tells the client; the client is taken to be there at once.
    public void teleport(double x, double y, double z, float yRot, float xRot) {
        moveTo(x, y, z, yRot, xRot);
        // The client's accept comes at once, so a teleport during the player's tick also stands.
        firstGoodX = x;
        firstGoodY = y;
        firstGoodZ = z;
        lastGoodX = x;
        lastGoodY = y;
        lastGoodZ = z;
        send(new ClientboundPlayerPositionPacket(x, y, z, yRot, xRot));
    }

    public void disconnect(Component reason) {
        // Only records the reason and mutes send; unlike the game, no disconnect packet goes out
        // and nothing removes the player.
        disconnectReason = reason;
    }

    private void moveTo(double x, double y, double z, float yRot, float xRot) {
        player.setPos(x, y, z);
        player.setYRot(yRot);
        player.setXRot(xRot);
    }
}
