// Stand-in for Minecraft's net.minecraft.client.player.Input: the movement keys held this tick.
package net.minecraft.client.player;

public class Input {
    public float leftImpulse;
    public float forwardImpulse;
    public boolean up, down, left, right, jumping, shiftKeyDown;
}
