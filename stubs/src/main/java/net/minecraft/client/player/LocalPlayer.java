// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer: the client's own player, moved by its Input.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.common.NeoForge;

public class LocalPlayer extends AbstractClientPlayer {
    public Input input = new Input();
    private boolean wasShiftKeyDown;

    public LocalPlayer(ClientLevel level, String name, PlayerSkin skin) {
        super(level, name, skin);
    }

    /** Tells the server, then closes the menu here. */
    @Override
    public void closeContainer() {
        Minecraft.getInstance().getConnection().send(
                new net.minecraft.network.protocol.game.ServerboundContainerClosePacket(containerMenu.containerId));
        clientSideCloseContainer();
    }

    public void clientSideCloseContainer() {
        super.closeContainer();
        Minecraft.getInstance().setScreen(null);
    }

    /** Ticks, reads the input from the movement keys (then MovementInputUpdateEvent), and walks by it: sneaking (told to the server when it changes), jumping off the ground, strafe and forward. */
    @Override
    public void tick() {
        super.tick();
        Options keys = Minecraft.getInstance().options;
        input.up = keys.keyUp.isDown();
        input.down = keys.keyDown.isDown();
        input.left = keys.keyLeft.isDown();
        input.right = keys.keyRight.isDown();
        input.forwardImpulse = (input.up ? 1 : 0) - (input.down ? 1 : 0);
        input.leftImpulse = (input.left ? 1 : 0) - (input.right ? 1 : 0);
        input.jumping = keys.keyJump.isDown();
        input.shiftKeyDown = keys.keyShift.isDown();
        NeoForge.EVENT_BUS.post(new MovementInputUpdateEvent(this, input));
        setShiftKeyDown(input.shiftKeyDown);
        // A change of the sneak key goes to the server as a player command.
        if (isShiftKeyDown() != wasShiftKeyDown) {
            wasShiftKeyDown = isShiftKeyDown();
            Minecraft.getInstance().getConnection().send(new ServerboundPlayerCommandPacket(getId(), wasShiftKeyDown
                    ? ServerboundPlayerCommandPacket.Action.PRESS_SHIFT_KEY : ServerboundPlayerCommandPacket.Action.RELEASE_SHIFT_KEY));
        }
        if (input.jumping && onGround()) jumpFromGround();
        // Position is never sent to the server here; Minecraft's player reports its movement as it
        // moves.
        travel(new Vec3(input.leftImpulse, 0.0D, input.forwardImpulse));
    }
}
