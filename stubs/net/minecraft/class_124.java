// Stand-in for Minecraft's ChatFormatting: the colour codes the mod uses.
package net.minecraft;

public enum class_124 {
    /** GREEN */
    field_1060(0x55FF55),
    /** RED */
    field_1061(0xFF5555),
    /** YELLOW */
    field_1054(0xFFFF55),
    /** GRAY */
    field_1080(0xAAAAAA);

    final Integer color;

    class_124(int color) {
        this.color = color;
    }
}
