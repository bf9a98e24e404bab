// Stand-in for Minecraft's Window: only its GUI-scaled size, which the host sets (default 427x240,
// an 854x480 window at GUI scale 2).
package net.minecraft;

public class class_1041 {
    private int guiScaledWidth = 427;
    private int guiScaledHeight = 240;

    /** getGuiScaledWidth */
    public int method_4486() {
        return guiScaledWidth;
    }

    /** getGuiScaledHeight */
    public int method_4502() {
        return guiScaledHeight;
    }

    /** For the host: the GUI-scaled size. */
    public void setGuiScaledSize(int width, int height) {
        this.guiScaledWidth = width;
        this.guiScaledHeight = height;
    }
}
