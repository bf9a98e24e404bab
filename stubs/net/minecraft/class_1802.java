// Stand-in for Minecraft's Items: the items the mod names, registered in the item registry.
package net.minecraft;

public final class class_1802 {
    private class_1802() {
    }

    /** AIR */
    public static final class_1792 field_8162 = register("air");
    /** POTION */
    public static final class_1792 field_8574 = register("potion");
    /** FERMENTED_SPIDER_EYE */
    public static final class_1792 field_8711 = register("fermented_spider_eye");

    private static class_1792 register(String path) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60656(path), new class_1792());
    }

    /** Loads this class, so its items are in the registry. */
    static void bootstrap() {
    }
}
