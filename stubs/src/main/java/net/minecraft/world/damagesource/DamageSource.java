// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSource: a damage type plus the entity that dealt it.
package net.minecraft.world.damagesource;

import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    /** Vanilla tag contents (paths of minecraft damage types) for the tags the stand-in knows. */
    private static final Map<TagKey<DamageType>, Set<String>> TAGS = Map.of(
            DamageTypeTags.IS_EXPLOSION, Set.of("explosion", "player_explosion", "fireworks", "bad_respawn_point"),
            DamageTypeTags.IS_FIRE, Set.of("in_fire", "campfire", "on_fire", "lava", "hot_floor", "fireball", "unattributed_fireball"));
    private final ResourceKey<DamageType> type;
    private final Entity directEntity;

    public DamageSource(ResourceKey<DamageType> type, Entity directEntity) {
        this.type = type;
        this.directEntity = directEntity;
    }

    public boolean is(ResourceKey<DamageType> key) { return type.equals(key); }
    public boolean is(TagKey<DamageType> tag) { return TAGS.getOrDefault(tag, Set.of()).contains(type.location().getPath()); }
    public Entity getDirectEntity() { return directEntity; }
}
