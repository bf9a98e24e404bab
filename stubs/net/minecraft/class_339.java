// Stand-in for Minecraft's AbstractWidget: a rectangle on a screen that renders itself.
package net.minecraft;

public abstract class class_339 {
    private final int x;
    private final int y;
    /** width */
    protected int field_22758;
    /** height */
    protected int field_22759;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.field_22758 = width;
        this.field_22759 = height;
    }

    /** getX */
    public int method_46426() {
        return x;
    }

    /** getY */
    public int method_46427() {
        return y;
    }

    /** render */
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        method_48579(guiGraphics, mouseX, mouseY, partialTick);
    }

    /** renderWidget */
    protected abstract void method_48579(class_332 guiGraphics, int mouseX, int mouseY, float partialTick);

    /** updateWidgetNarration */
    protected abstract void method_47399(class_6382 output);

    /** mouseScrolled: not handled unless a widget says so. */
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        return false;
    }
}
