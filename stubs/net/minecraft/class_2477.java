// Stand-in for Minecraft's Language: turns formatted text into the sequence of characters to draw.
package net.minecraft;

public class class_2477 {
    private static final class_2477 INSTANCE = new class_2477();

    /** getInstance */
    public static class_2477 method_10517() {
        return INSTANCE;
    }

    /** getVisualOrder: left-to-right text keeps its order. */
    public class_5481 method_30934(class_5348 text) {
        return class_5481.of(class_2561.runsOf(text, class_2583.field_24360));
    }
}
