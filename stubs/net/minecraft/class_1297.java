// Stand-in for Minecraft's entity (Entity): position and rotation now and at the last tick (for
// partial-tick interpolation), UUID, eye height, walk distance.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    private final UUID uuid;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    /** Position at the last tick. */
    public double field_6014;
    public double field_6036;
    public double field_5969;
    /** Yaw and pitch at the last tick. */
    public float field_5982;
    public float field_6004;
    /** Distance walked, now and at the last tick. */
    public float field_5973;
    public float field_6039;

    public class_1297(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID method_5667() {
        return uuid;
    }

    /** Sets the position (the last-tick position is kept). */
    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Places the entity: position and rotation, now and at the last tick. */
    public void method_5808(double x, double y, double z, float yRot, float xRot) {
        method_5814(x, y, z);
        field_6014 = x;
        field_6036 = y;
        field_5969 = z;
        this.yRot = yRot;
        this.xRot = xRot;
        field_5982 = yRot;
        field_6004 = xRot;
    }

    public class_243 method_19538() {
        return new class_243(x, y, z);
    }

    public float method_36454() {
        return yRot;
    }

    public float method_36455() {
        return xRot;
    }

    /** Eye height above the feet. */
    public float method_5751() {
        return 1.62f;
    }

    /** The eye position between the last tick and now. */
    public class_243 method_5836(float partialTicks) {
        return new class_243(
                field_6014 + (x - field_6014) * partialTicks,
                field_6036 + (y - field_6036) * partialTicks + method_5751(),
                field_5969 + (z - field_5969) * partialTicks);
    }

    /** The unit look direction between the last tick and now. */
    public class_243 method_5828(float partialTicks) {
        float pitch = class_3532.method_16439(partialTicks, field_6004, xRot);
        float yaw = class_3532.method_16439(partialTicks, field_5982, yRot);
        return class_243.method_1030(pitch, yaw);
    }
}
