// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.Attributes: the attributes living entities have.
package net.minecraft.world.entity.ai.attributes;

import java.util.List;
import net.minecraft.core.Holder;

/**
 * Six attributes with default, minimum and maximum; Minecraft has many more, such as max health.
 */
public class Attributes {
    public static final Holder<Attribute> ATTACK_DAMAGE = make(1.0D, 0.0D, 2048.0D);
    public static final Holder<Attribute> ATTACK_SPEED = make(4.0D, 0.0D, 1024.0D);
    public static final Holder<Attribute> MOVEMENT_SPEED = make(0.1D, 0.0D, 1024.0D);
    public static final Holder<Attribute> JUMP_STRENGTH = make(0.42D, 0.0D, 32.0D);
    public static final Holder<Attribute> GRAVITY = make(0.08D, -1.0D, 1.0D);
    public static final Holder<Attribute> SCALE = make(1.0D, 0.0625D, 16.0D);
    /** Every attribute above, for building an entity's attribute map. */
    public static final List<Holder<Attribute>> ALL = List.of(ATTACK_DAMAGE, ATTACK_SPEED, MOVEMENT_SPEED, JUMP_STRENGTH, GRAVITY, SCALE);

    private static Holder<Attribute> make(double defaultValue, double min, double max) {
        return Holder.direct(new Attribute(defaultValue, min, max));
    }
}
