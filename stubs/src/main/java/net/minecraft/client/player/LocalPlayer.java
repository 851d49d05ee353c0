// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer: the client's own player, moved by its Input.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer extends AbstractClientPlayer {
    public Input input = new Input();

    public LocalPlayer(ClientLevel level, String name, PlayerSkin skin) {
        super(level, name, skin);
    }

    /** Tells the server, then closes the menu here. */
    @Override
    public void closeContainer() {
        net.minecraft.client.Minecraft.getInstance().getConnection().send(
                new net.minecraft.network.protocol.game.ServerboundContainerClosePacket(containerMenu.containerId));
        clientSideCloseContainer();
    }

    public void clientSideCloseContainer() {
        super.closeContainer();
        net.minecraft.client.Minecraft.getInstance().setScreen(null);
    }

    /** Ticks, then walks by the input: sneaking, jumping off the ground, strafe and forward impulses. */
    @Override
    public void tick() {
        super.tick();
        setShiftKeyDown(input.shiftKeyDown);
        if (input.jumping && onGround()) jumpFromGround();
        travel(new Vec3(input.leftImpulse, 0.0D, input.forwardImpulse));
    }
}
