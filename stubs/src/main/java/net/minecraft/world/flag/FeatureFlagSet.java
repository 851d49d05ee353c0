// Stand-in for Minecraft's net.minecraft.world.flag.FeatureFlagSet: a set of enabled game features (not modelled).
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    FeatureFlagSet() {
    }
}
