// Stand-in for Minecraft's BuiltInRegistries: the item registry, filled with the items of class_1802.
package net.minecraft;

public final class class_7923 {
    private class_7923() {
    }

    /** ITEM */
    public static final class_2378<class_1792> field_41178 = new class_2378<>(class_7924.field_41197);

    static {
        class_1802.bootstrap();
    }
}
