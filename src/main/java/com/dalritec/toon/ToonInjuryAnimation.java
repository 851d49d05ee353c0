/*
 * Computes per-frame render scales for an injured Toon and the positions of its circling stars.
 * frame maps age onto a timeline that squashes in over 4 ticks, holds, then overshoots and
 * settles. Each axis is interpolated between normal size and the injury kind's flattened target.
 * star spaces indexes a third of a circle apart around the head, following the squashed height.
 * Both use ToonInjuryService.duration to bound the animation.
 */
package com.dalritec.toon;

import org.joml.Vector3f;

/// Client-side cartoon transform and paper-orientation math.
public final class ToonInjuryAnimation {
    /** Scale of the flattened axis of a squashed Toon. */
    public static final float PAPER_THICKNESS = 0.005F;

    private ToonInjuryAnimation() {
    }

    public record Frame(float x, float y, float z, float shiftX, float shiftZ, float starsAlpha) {
    }

    public static Frame frame(ToonInjuryState.Kind kind, float age) {
        if (kind == ToonInjuryState.Kind.NONE || age < 0.0F || age >= ToonInjuryService.duration(kind)) {
            return new Frame(1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F);
        }

        float timeToEnd = ToonInjuryService.duration(kind) - age;
        // Ages from 40 to 100 map to 40, extending the hold; the rebound plays after that, so age
        // 110 gives timeline 50.
        float timeline = age < 40.0F ? age : Math.max(40.0F, age - 60.0F);
        float progress;
        if (timeline < 4.0F) {
            progress = smooth(timeline / 4.0F);
        } else if (timeline < 40.0F) {
            progress = 1.0F;
        } else if (timeline < 51.0F) {
            // Overshooting to -0.15 briefly pushes each axis past normal size in the opposite
            // direction, before a 0.06 bounce and a settle at 0.
            progress = blend(1.0F, -0.15F, (timeline - 40.0F) / 11.0F);
        } else if (timeline < 56.0F) {
            progress = blend(-0.15F, 0.06F, (timeline - 51.0F) / 5.0F);
        } else {
            progress = blend(0.06F, 0.0F, (timeline - 56.0F) / 4.0F);
        }

        // Stars fade in over the first 3 timeline ticks and fade out over the last 6 ticks before
        // the duration ends.
        float starsAlpha = Math.min(smooth(timeline / 3.0F), smooth(timeToEnd / 6.0F));
        float endX;
        float endY;
        float endZ;
        if (kind == ToonInjuryState.Kind.FLOOR) {
            endX = 1.8F;
            endY = PAPER_THICKNESS;
            endZ = 1.8F;
        } else if (kind.isWall()) {
            // Only the axis facing the wall shrinks to paper thickness; the others spread to 1.65.
            endX = kind.wallX() != 0 ? PAPER_THICKNESS : 1.65F;
            endY = 1.08F;
            endZ = kind.wallZ() != 0 ? PAPER_THICKNESS : 1.65F;
        } else {
            endX = 1.0F;
            endY = 1.0F;
            endZ = 1.0F;
        }

        return new Frame(
                1.0F + (endX - 1.0F) * progress,
                1.0F + (endY - 1.0F) * progress,
                1.0F + (endZ - 1.0F) * progress,
                0.0F,
                0.0F,
                starsAlpha);
    }

    public static Vector3f star(ToonInjuryState.Kind kind, Frame frame, float age, int index, float playerHeight) {
        double phase = age * 0.19D + index * Math.PI * 2.0D / 3.0D;
        // Against a wall the circle narrows to 0.06 along the wall axis and shifts 0.08 away from
        // the wall.
        float horizontal = kind.wallX() == 0 ? 0.56F : 0.06F;
        float depth = kind.wallZ() == 0 ? 0.56F : 0.06F;
        return new Vector3f(
                (float) Math.cos(phase) * horizontal - kind.wallX() * 0.08F,
                playerHeight * frame.y + 0.26F + (float) Math.sin(phase * 2.0D) * 0.055F,
                (float) Math.sin(phase) * depth - kind.wallZ() * 0.08F);
    }

    private static float smooth(float value) {
        float t = Math.clamp(value, 0.0F, 1.0F);
        return t * t * (3.0F - 2.0F * t);
    }

    private static float blend(float from, float to, float value) {
        return from + (to - from) * smooth(value);
    }
}
