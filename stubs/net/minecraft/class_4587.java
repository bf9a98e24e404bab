// Stand-in for Minecraft's PoseStack: a stack of JOML pose and normal matrices.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() {
        stack.addLast(new class_4665(new Matrix4f(), new Matrix3f()));
    }

    /** push */
    public void method_22903() {
        class_4665 last = stack.getLast();
        stack.addLast(new class_4665(new Matrix4f(last.pose), new Matrix3f(last.normal)));
    }

    /** pop; popping the base entry is an unbalanced pop and throws. */
    public void method_22909() {
        if (stack.size() == 1) {
            throw new IllegalStateException("Pose stack underflow: pop without a matching push");
        }
        stack.removeLast();
    }

    /** last */
    public class_4665 method_23760() {
        return stack.getLast();
    }

    /** clear(): true when only the base entry is left, i.e. every push was popped. */
    public boolean method_22911() {
        return stack.size() == 1;
    }

    /** translate(float, float, float) */
    public void method_46416(float x, float y, float z) {
        stack.getLast().pose.translate(x, y, z);
    }

    /** translate(double, double, double) */
    public void method_22904(double x, double y, double z) {
        method_46416((float) x, (float) y, (float) z);
    }

    /** scale */
    public void method_22905(float x, float y, float z) {
        class_4665 last = stack.getLast();
        last.pose.scale(x, y, z);
        if (x == y && y == z) {
            if (x < 0) {
                last.normal.scale(-1f);
            }
            return;
        }
        float ix = 1f / x, iy = 1f / y, iz = 1f / z;
        float cube = (float) Math.cbrt(ix * iy * iz);
        last.normal.scale(cube * ix, cube * iy, cube * iz);
    }

    /** mulPose */
    public void method_22907(Quaternionf rotation) {
        class_4665 last = stack.getLast();
        last.pose.rotate(rotation);
        last.normal.rotate(rotation);
    }

    // Stand-in for PoseStack.Pose: one entry's pose and normal matrices.
    public static final class class_4665 {
        final Matrix4f pose;
        final Matrix3f normal;

        class_4665(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        /** pose */
        public Matrix4f method_23761() {
            return pose;
        }

    }
}
