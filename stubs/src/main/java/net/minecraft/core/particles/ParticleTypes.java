// Stand-in for Minecraft's net.minecraft.core.particles.ParticleTypes: the vanilla particles the mod spawns.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    public static final SimpleParticleType POOF = new SimpleParticleType(ResourceLocation.withDefaultNamespace("poof"));
    public static final SimpleParticleType SMOKE = new SimpleParticleType(ResourceLocation.withDefaultNamespace("smoke"));

    private ParticleTypes() {
    }
}
