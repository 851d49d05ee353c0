// Stand-in for Minecraft's net.minecraft.Util: the wall-clock helper.
package net.minecraft;

public final class Util {
    private Util() {
    }

    /** Milliseconds from a monotonic clock. */
    public static long getMillis() {
        return System.nanoTime() / 1_000_000L;
    }
}
