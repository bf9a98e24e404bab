// Stand-in for Minecraft's option value (OptionInstance): a stored value.
package net.minecraft;

public class class_7172<T> {
    private final T value;

    public class_7172(T initial) {
        this.value = initial;
    }

    public T method_41753() {
        return value;
    }
}
