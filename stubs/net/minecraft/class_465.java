// Stand-in for Minecraft's AbstractContainerScreen: a screen over a container menu.
package net.minecraft;

public abstract class class_465<T> extends class_437 {
    protected class_465(T menu, class_2561 title) {
        super(title);
    }
}
