// Stand-in for Minecraft's window (Window): its size in pixels and the GUI scale; the GUI-scaled
// size is the pixel size divided by the scale, rounded up.
package net.minecraft;

public class class_1041 {
    private int width;
    private int height;
    private double guiScale;

    public class_1041(int width, int height, double guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    /** getWindow: the native window handle (the stand-in has one window). */
    public long method_4490() {
        return 1L;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int method_4489() {
        return width;
    }

    public int method_4506() {
        return height;
    }

    private static int scaled(int size, double scale) {
        int whole = (int) (size / scale);
        return size / scale > whole ? whole + 1 : whole;
    }

    public int method_4486() {
        return scaled(width, guiScale);
    }

    public int method_4502() {
        return scaled(height, guiScale);
    }
}
