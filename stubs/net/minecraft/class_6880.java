// Stand-in for Minecraft's Holder: holds a registered value.
package net.minecraft;

public interface class_6880<T> {
    /** value */
    T comp_349();

    /** direct */
    static <T> class_6880<T> method_40223(T value) {
        return () -> value;
    }
}
