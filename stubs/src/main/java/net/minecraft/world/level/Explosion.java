// Stand-in for Minecraft's net.minecraft.world.level.Explosion: a blast centre and radius, with line-of-sight exposure.
package net.minecraft.world.level;

import java.util.List;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ExplosionEvent;

public class Explosion {
    private final Level level;
    private final Entity source;
    private final Vec3 center;
    private final float radius;

    public Explosion(Level level, Entity source, Vec3 center, float radius) {
        this.level = level;
        this.source = source;
        this.center = center;
        this.radius = radius;
    }

    /**
     * The blast on entities (blocks are left whole): those within twice the radius go to ExplosionEvent.Detonate,
     * then each living one still listed is hurt by exposure and nearness, at least 1.
     */
    public void explode() {
        double d = radius * 2.0D;
        List<Entity> hit = level.getEntities(source, new AABB(center.x, center.y, center.z, center.x, center.y, center.z).inflate(d + 1.0D), e -> true);
        NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, this, hit));
        // Only living entities are hurt and none are pushed; Minecraft's explosion also hurts
        // other entities and knocks them back.
        for (Entity e : hit) {
            double near = 1.0D - Math.sqrt(e.distanceToSqr(center)) / d;
            if (near < 0.0D || !(e instanceof LivingEntity living)) continue;
            double impact = near * getSeenPercent(center, e);
            living.hurt(e.damageSources().explosion(source, source), (float) ((impact * impact + impact) / 2.0D * 7.0D * d + 1.0D));
        }
    }

    public Vec3 center() { return center; }
    public float radius() { return radius; }

    /** Share of sample points spread over the entity's box that have a clear line to the centre. */
    public static float getSeenPercent(Vec3 center, Entity entity) {
        AABB b = entity.getBoundingBox();
        double sx = 1.0D / ((b.maxX - b.minX) * 2.0D + 1.0D);
        double sy = 1.0D / ((b.maxY - b.minY) * 2.0D + 1.0D);
        double sz = 1.0D / ((b.maxZ - b.minZ) * 2.0D + 1.0D);
        // Centre the sample grid horizontally inside the box.
        double ox = (1.0D - Math.floor(1.0D / sx) * sx) / 2.0D, oz = (1.0D - Math.floor(1.0D / sz) * sz) / 2.0D;
        int seen = 0, total = 0;
        for (double fx = 0; fx <= 1; fx += sx) {
            for (double fy = 0; fy <= 1; fy += sy) {
                for (double fz = 0; fz <= 1; fz += sz) {
                    Vec3 point = new Vec3(b.minX + (b.maxX - b.minX) * fx + ox, b.minY + (b.maxY - b.minY) * fy,
                            b.minZ + (b.maxZ - b.minZ) * fz + oz);
                    if (entity.level().clip(new ClipContext(point, center, ClipContext.Block.COLLIDER,
                            ClipContext.Fluid.NONE, entity)).getType() == HitResult.Type.MISS) seen++;
                    total++;
                }
            }
        }
        return total == 0 ? 0.0F : (float) seen / total;
    }
}
