// Stand-in for Minecraft's rotation axes (Axis): rotations about the positive X and Z axes.
package net.minecraft;

import org.joml.Quaternionf;

@FunctionalInterface
public interface class_7833 {
    /** Positive X axis. */
    class_7833 field_40714 = radians -> new Quaternionf().rotationX(radians);
    /** Positive Z axis. */
    class_7833 field_40718 = radians -> new Quaternionf().rotationZ(radians);

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}
