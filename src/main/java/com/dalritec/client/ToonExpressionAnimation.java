/*
 * Two stateless helpers: a surprise amount that overshoots on a damped spring and eases back to
 * zero before 100, and a colour that keeps alpha but sets a fixed dark grey.
 */
package com.dalritec.client;

/** A returning-spring surprise progress and the fixed charcoal face pixels. */
public final class ToonExpressionAnimation {
    private ToonExpressionAnimation() {
    }

    public static float surprise(double elapsed) {
        if (elapsed <= 0.0 || elapsed >= 100.0) {
            return 0.0F;
        }
        // For example, elapsed 2 gives 1 - e^-1 · cos 2.5 ≈ 1.29; from 12 on it is 1, and close
        // eases it to 0 between 90 and 100.
        double spring = elapsed < 12.0 ? 1.0 - Math.exp(-elapsed / 2.0) * Math.cos(elapsed * 1.25) : 1.0;
        double close = Math.clamp((100.0 - elapsed) / 10.0, 0.0, 1.0);
        close = close * close * (3.0 - 2.0 * close);
        return (float) (spring * close);
    }

    public static int sootColor(int original) {
        // Keeps only the alpha byte and sets each of red, green and blue to 0x24.
        return (original & 0xFF000000) | 0x242424;
    }
}
