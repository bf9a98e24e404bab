// Stand-in for Minecraft's ray clip context (ClipContext): the ray's ends and what it stops at.
package net.minecraft;

public class class_3959 {
    private final class_243 from;
    private final class_243 to;

    public class_3959(class_243 from, class_243 to, class_3960 block, class_242 fluid, class_1297 entity) {
        this.from = from;
        this.to = to;
    }

    /** getFrom */
    public class_243 method_17750() {
        return from;
    }

    /** getTo */
    public class_243 method_17747() {
        return to;
    }

    /** Which block shapes the ray stops at. */
    public enum class_3960 {
        /** OUTLINE */
        field_17559
    }

    /** Which fluids the ray stops at. */
    public enum class_242 {
        /** NONE */
        field_1348
    }
}
