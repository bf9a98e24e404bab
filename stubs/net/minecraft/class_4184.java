// Stand-in for Minecraft's camera (Camera): position, yaw (yRot), pitch (xRot) and the rotation
// quaternion that turns view space (looking down -Z) into the world, kept in step with yaw and pitch.
package net.minecraft;

import org.joml.Quaternionf;

public class class_4184 {
    private class_243 position = class_243.field_1353;
    private float yRot;
    private float xRot;
    private final Quaternionf rotation = new Quaternionf();

    public class_4184() {
        method_19325(0.0f, 0.0f);
    }

    public class_243 method_19326() {
        return position;
    }

    public float method_19329() {
        return xRot;
    }

    public float method_19330() {
        return yRot;
    }

    /** The rotation itself (not a copy). */
    public Quaternionf method_23767() {
        return rotation;
    }

    public void method_19322(class_243 position) {
        this.position = position;
    }

    /** Sets yaw and pitch in degrees; view -Z then points along the look direction of the pair. */
    public void method_19325(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
        rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(yRot), -(float) Math.toRadians(xRot), 0.0f);
    }

    /** Places the camera at the entity's eyes, looking where it looks, between last tick and now. */
    public void follow(class_1297 entity, float partialTicks) {
        method_19322(entity.method_5836(partialTicks));
        method_19325(class_3532.method_16439(partialTicks, entity.field_5982, entity.method_36454()),
                class_3532.method_16439(partialTicks, entity.field_6004, entity.method_36455()));
    }
}
