// Stand-in for Minecraft's tesselator (Tesselator): hands out a buffer builder for a mode and format.
package net.minecraft;

public final class class_289 {
    private static final class_289 INSTANCE = new class_289();

    private class_289() {
    }

    public static class_289 method_1348() {
        return INSTANCE;
    }

    /** Begins a new buffer. */
    public class_287 method_60827(class_293.class_5596 mode, class_293 format) {
        return new class_287(mode, format);
    }
}
