// Stand-in for Minecraft's net.minecraft.world.effect.MobEffects: the status effects the mod checks for.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffects {
    public static final Holder<MobEffect> BLINDNESS = Holder.direct(new MobEffect());
}
