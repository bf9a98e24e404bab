// Stand-in for Minecraft's vertex formats (DefaultVertexFormat) the project and stand-ins use.
package net.minecraft;

public final class class_290 {
    /** Position and colour. */
    public static final class_293 field_1576 = new class_293("position_color");
    /** Position, colour, texture, overlay, light and normal. */
    public static final class_293 field_1580 = new class_293("position_color_tex_overlay_light_normal");
    /** Position, colour and normal (lines). */
    public static final class_293 field_29337 = new class_293("position_color_normal");

    private class_290() {
    }
}
