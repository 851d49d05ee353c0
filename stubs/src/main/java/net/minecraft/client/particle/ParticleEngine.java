// Stand-in for Minecraft's net.minecraft.client.particle.ParticleEngine: keeps the live particles and ages them.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.particles.ParticleOptions;

/**
 * Always creates plain particles. Minecraft's engine asks each type's provider, which may give
 * null.
 */
public class ParticleEngine {
    public final List<Particle> particles = new ArrayList<>();

    public Particle createParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        Particle particle = new Particle(options, x, y, z, xd, yd, zd) {};
        particles.add(particle);
        return particle;
    }

    public void tick() {
        particles.removeIf(particle -> {
            particle.tick();
            return particle.removed;
        });
    }
}
