// Stand-in for Minecraft's net.minecraft.client.particle.Particle: position, motion, colour, size and lifetime.
package net.minecraft.client.particle;

import net.minecraft.core.particles.ParticleOptions;

/**
 * Moves by its motion unchanged each tick, without the friction and block collision that
 * Minecraft's Particle applies.
 */
public abstract class Particle {
    public final ParticleOptions options;
    public double x, y, z, xd, yd, zd;
    public float rCol = 1.0F, gCol = 1.0F, bCol = 1.0F, size = 1.0F;
    public int age, lifetime = (int) (4.0 / (Math.random() * 0.9 + 0.1));
    public boolean removed;

    protected Particle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        this.options = options;
        this.x = x;
        this.y = y;
        this.z = z;
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
    }

    public void setColor(float r, float g, float b) {
        rCol = r;
        gCol = g;
        bCol = b;
    }

    public Particle scale(float scale) {
        size *= scale;
        return this;
    }

    public void setLifetime(int lifetime) {
        this.lifetime = lifetime;
    }

    public void tick() {
        if (age++ >= lifetime) {
            removed = true;
        } else {
            x += xd;
            y += yd;
            z += zd;
        }
    }
}
