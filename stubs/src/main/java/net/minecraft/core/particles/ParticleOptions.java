// Stand-in for Minecraft's net.minecraft.core.particles.ParticleOptions: what a spawned particle is.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
