// Stand-in for Minecraft's NarrationElementOutput: receives what a widget narrates.
package net.minecraft;

public interface class_6382 {
    /** add */
    void method_37034(class_6381 type, class_2561 text);
}
