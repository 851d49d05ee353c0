// Stand-in for Minecraft's net.minecraft.world.flag.FeatureFlags: the default feature set.
package net.minecraft.world.flag;

public class FeatureFlags {
    public static final FeatureFlagSet DEFAULT_FLAGS = new FeatureFlagSet();
}
