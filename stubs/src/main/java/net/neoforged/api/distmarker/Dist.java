// Stand-in for NeoForge's net.neoforged.api.distmarker.Dist: the physical side a mod class loads on.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }
}
