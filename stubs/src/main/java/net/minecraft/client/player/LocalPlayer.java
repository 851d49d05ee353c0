// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer: the client's own player, moved by its Input.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.common.NeoForge;

public class LocalPlayer extends AbstractClientPlayer {
    public Input input = new Input();

    public LocalPlayer(ClientLevel level, String name, PlayerSkin skin) {
        super(level, name, skin);
    }

    /** Ticks, then walks by the input (after MovementInputUpdateEvent): sneaking, jumping off the ground, strafe and forward impulses. */
    @Override
    public void tick() {
        super.tick();
        NeoForge.EVENT_BUS.post(new MovementInputUpdateEvent(this, input));
        setShiftKeyDown(input.shiftKeyDown);
        if (input.jumping && onGround()) jumpFromGround();
        travel(new Vec3(input.leftImpulse, 0.0D, input.forwardImpulse));
    }
}
