// Stand-in for Minecraft's Mth: the maths helpers the mod calls.
package net.minecraft;

public final class class_3532 {
    private class_3532() {
    }

    /** clamp(double, double, double) */
    public static double method_15350(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }
}
