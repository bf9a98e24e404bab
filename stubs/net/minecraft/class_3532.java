// Stand-in for Minecraft's maths helpers (Mth).
package net.minecraft;

public final class class_3532 {
    private class_3532() {
    }

    /** Linear interpolation: start + delta * (end - start). */
    public static float method_16439(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    /** The value held within min..max. */
    public static float method_15363(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    /** Linear interpolation of doubles: start + delta * (end - start). */
    public static double method_16436(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    /** The value held within min..max. */
    public static double method_15350(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    /** Sine of an angle in radians. */
    public static float method_15374(float radians) {
        return (float) Math.sin(radians);
    }
}
