// Stand-in for Minecraft's Screen: the size it was opened at.
package net.minecraft;

public abstract class class_437 {
    /** width */
    public int field_22789;
    /** height */
    public int field_22790;

    protected class_437(class_2561 title) {
    }

    /** init(Minecraft, width, height) */
    public void method_25423(class_310 minecraft, int width, int height) {
        this.field_22789 = width;
        this.field_22790 = height;
    }
}
