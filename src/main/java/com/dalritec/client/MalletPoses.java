/*
 * Pure pose maths for the giant mallet and the arms that hold it, keeping no state. Keyframe poses
 * are built by pose() in pixels (1/16 block) and eased between by blend(). thirdPerson and
 * firstPerson choose between keyframes by elapsed ticks. Pose.matrix places the model so its grip
 * point lands at the grip position. Pose.hand puts each palm beside the grip, and arm() then turns
 * an arm, stretching it in third person, so its palm reaches that point; Arm.matrix places the
 * result at the shoulder.
 */
package com.dalritec.client;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Poses for the giant mallet and the arms holding it. Each pose stores the grip
 * in absolute pixels under a quaternion; renderers apply {@link Pose#matrix()}.
 */
public final class MalletPoses {
    /**
     * Shared by the third-person carry grip and carryArm, so the carried mallet and the carrying
     * arm tilt by the same angle.
     */
    private static final float CARRY_ARM_ANGLE = (float) Math.toRadians(-110);
    private static final float CARRY_SUPPORT_OFFSET = 3.46F;

    private MalletPoses() {
    }

    /**
     * grip and modelGripY are in pixels; modelGripY is the height inside the model that ends up at
     * grip.
     */
    public record Pose(Vector3f grip, Quaternionf rotation, float scale, float modelGripY) {
        public Matrix4f matrix() {
            // Applied to a point, right to left: centre the model on x and z and drop it by
            // modelGripY, scale, rotate, then move to grip / 16 blocks.
            return new Matrix4f()
                    .translation(new Vector3f(grip).div(16.0F))
                    .rotate(rotation)
                    .scale(scale)
                    .translate(-0.5F, -modelGripY / 16.0F, -0.5F);
        }

        /** The hand offset sideways from the grip so both palms hold the handle. */
        public Vector3f hand(boolean main, boolean leftMain, boolean firstPerson, boolean slim) {
            // side is +1 for a left main hand in third person and flips in first person; for
            // example, a right main hand in third person gives -1, so a wide-armed main hand sits
            // 2.85 px toward -x and the other hand 2.85 px toward +x.
            float side = (leftMain ? 1 : -1) * (firstPerson ? -1 : 1);
            float halfSpacing = slim ? 2.35F : 2.85F;
            return new Vector3f(grip).add((main ? side : -side) * halfSpacing, 0.0F, 0.0F);
        }
    }

    public record Arm(Vector3f shoulder, Quaternionf rotation, Vector3f scale) {
        public Matrix4f matrix() {
            return new Matrix4f()
                    .translation(new Vector3f(shoulder).div(16.0F))
                    .rotate(rotation)
                    .scale(scale);
        }
    }

    /** Carry, lift, overhead, impact and back again, by ticks since the swing started. */
    public static Pose thirdPerson(float elapsed, boolean leftMain, boolean crouching) {
        float side = leftMain ? 1.0F : -1.0F;
        float sneakDrop = crouching ? 3.2F : 0.0F;
        // Rotates a 9 px arm with the support offset on Z by the carry angle to find the arm's
        // end; carryGrip adds 6 px toward the holding side, 2 px on Y and the crouch drop.
        Vector3f armVector = new Quaternionf().rotationX(CARRY_ARM_ANGLE)
                .transform(new Vector3f(0.0F, 9.0F, -CARRY_SUPPORT_OFFSET));
        Vector3f carryGrip = armVector.add(side * 6.0F, 2.0F + sneakDrop, 0.0F);
        Pose ready = pose(carryGrip.x, carryGrip.y, carryGrip.z, 70.0F, 0.8F, -4.0F);
        Pose raised = pose(side * 6.0F, -14.0F + sneakDrop, -8.2F, 100.0F, 0.8F, -4.0F);
        Pose cocked = pose(0.0F, -5.0F, -9.0F, 225.0F, 0.8F);
        Pose swing = pose(0.0F, 13.6F, -6.0F, 270.0F, 0.8F);
        // Timeline in ticks: ready until 0, lift to raised by 3, cocked by 6, hold to 9, strike to
        // swing by 12, hold to 15, back to cocked by 17, raised by 18.5, and ready by 20. Later
        // ages clamp to ready; for example, elapsed 10.5 gives blend(cocked, swing, 0.5).
        if (elapsed < 0) return ready;
        if (elapsed < 3) return blend(ready, raised, elapsed / 3);
        if (elapsed < 6) return blend(raised, cocked, (elapsed - 3) / 3);
        if (elapsed < 9) return cocked;
        if (elapsed < 12) return blend(cocked, swing, (elapsed - 9) / 3);
        if (elapsed < 15) return swing;
        if (elapsed < 17) return blend(swing, cocked, (elapsed - 15) / 2);
        if (elapsed < 18.5F) return blend(cocked, raised, (elapsed - 17) / 1.5F);
        return blend(raised, ready, (elapsed - 18.5F) / 1.5F);
    }

    public static Arm carryArm(boolean right, boolean crouching) {
        return new Arm(new Vector3f(right ? -5.0F : 5.0F, crouching ? 5.2F : 2.0F, 0.0F),
                new Quaternionf().rotationX(CARRY_ARM_ANGLE), new Vector3f(1.0F));
    }

    /**
     * Same scheme with its own keyframes; a negative elapsed clamps to ready in blend, and
     * leftMain is not read.
     */
    public static Pose firstPerson(float elapsed, boolean leftMain) {
        Pose ready = pose(0.0F, -6.0F, -14.0F, -25.0F, 0.48F);
        Pose overhead = pose(0.0F, -1.0F, -14.0F, -45.0F, 0.48F);
        Pose swing = pose(0.0F, -9.0F, -14.0F, -90.0F, 0.48F);
        if (elapsed < 6) return blend(ready, overhead, elapsed / 6);
        if (elapsed < 9) return overhead;
        if (elapsed < 12) return blend(overhead, swing, (elapsed - 9) / 3);
        if (elapsed < 15) return swing;
        return blend(swing, ready, (elapsed - 15) / 5);
    }

    /** Rotates the arm so its palm reaches the target; in third person the arm also stretches to fit. */
    public static Arm arm(Vector3f target, boolean right, boolean slim, boolean firstPerson, boolean crouching) {
        // Sideways palm offset inside the arm in pixels: 1, or 0.5 for slim arms, negative for the
        // right arm.
        float localX = (right ? -1 : 1) * (slim ? 0.5F : 1.0F);
        if (firstPerson) {
            // First person uses a fixed palm direction and moves the shoulder so that the rotated
            // 9 px palm lands exactly on target.
            Vector3f localPalm = new Vector3f(localX, 9.0F, 0.0F);
            Vector3f palmDirection = new Vector3f(right ? -0.25F : 0.25F, 0.55F, -0.8F).normalize();
            Quaternionf rotation = new Quaternionf().rotationTo(new Vector3f(localPalm).normalize(), palmDirection);
            return new Arm(new Vector3f(target).sub(rotation.transform(new Vector3f(localPalm))),
                    rotation, new Vector3f(1.0F));
        }
        Vector3f shoulder = new Vector3f(right ? -5.0F : 5.0F, crouching ? 5.2F : 2.0F, 0.0F);
        Vector3f direction = new Vector3f(target).sub(shoulder);
        // Removes the palm's sideways offset from the squared distance, leaving the length along
        // the arm; the 0.01 floor keeps the root above zero. Distance 12 with localX 1 gives about
        // 11.96, so scale ≈ 1.33.
        float horizontal = (float) Math.sqrt(Math.max(0.01F, direction.lengthSquared() - localX * localX));
        float scale = horizontal / 9.0F;
        // Turns the stretched shoulder-to-palm vector onto the shoulder-to-target direction.
        Quaternionf rotation = new Quaternionf().rotationTo(
                new Vector3f(localX, 9.0F * scale, 0.0F).normalize(), new Vector3f(direction).normalize());
        return new Arm(shoulder, rotation, new Vector3f(1.0F, scale, 1.0F));
    }

    private static Pose pose(float x, float y, float z, float xAngle, float scale) {
        return pose(x, y, z, xAngle, scale, 0.0F);
    }

    private static Pose pose(float x, float y, float z, float xAngle, float scale, float modelGripY) {
        // xAngle is in degrees about X, followed by a quarter turn about the local Y axis.
        return new Pose(new Vector3f(x, y, z), new Quaternionf()
                .rotationX((float) Math.toRadians(xAngle))
                .rotateY((float) (Math.PI / 2.0)), scale, modelGripY);
    }

    private static Pose blend(Pose start, Pose end, float value) {
        float t = Math.clamp(value, 0.0F, 1.0F);
        // Smoothstep eases both ends; t 0.25 becomes 0.15625 and t 0.5 stays 0.5.
        t = t * t * (3.0F - 2.0F * t);
        // Scale is taken from start alone, so a change of scale between keyframes would jump
        // rather than blend.
        return new Pose(new Vector3f(start.grip).lerp(end.grip, t),
                new Quaternionf(start.rotation).slerp(end.rotation, t), start.scale,
                start.modelGripY + (end.modelGripY - start.modelGripY) * t);
    }
}
