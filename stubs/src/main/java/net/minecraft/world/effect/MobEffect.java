// Stand-in for Minecraft's net.minecraft.world.effect.MobEffect: a status effect kind.
package net.minecraft.world.effect;

public class MobEffect {
}
