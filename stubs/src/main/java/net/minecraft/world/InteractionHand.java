// Stand-in for Minecraft's net.minecraft.world.InteractionHand: the main and off hand.
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }
