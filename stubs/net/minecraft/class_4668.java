// Stand-in for Minecraft's render state shard (RenderStateShard): a named piece of GL state, and
// the shards the project's render types are built from. Nothing is set up, as nothing is drawn.
package net.minecraft;

public class class_4668 {
    /** Shader for position, colour, texture and lightmap. */
    public static final class_4668 field_29406 = new class_4668("position_color_tex_lightmap_shader");
    /** Translucent blending. */
    public static final class_4668 field_21370 = new class_4668("translucent_transparency");
    /** Back faces drawn too. */
    public static final class_4668 field_21345 = new class_4668("no_cull");
    /** Depth test "less or equal". */
    public static final class_4668 field_21348 = new class_4668("lequal_depth_test");
    /** Lightmap on. */
    public static final class_4668 field_21383 = new class_4668("lightmap");
    /** Overlay on. */
    public static final class_4668 field_21385 = new class_4668("overlay");
    /** Writes colour and depth. */
    public static final class_4668 field_21350 = new class_4668("color_depth_write");

    protected final String name;

    protected class_4668(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    /** A texture bound for drawing. */
    public static class class_4683 extends class_4668 {
        private final class_2960 texture;

        public class_4683(class_2960 texture, boolean blur, boolean mipmap) {
            super("texture[" + texture + "]");
            this.texture = texture;
        }

        public class_2960 texture() {
            return texture;
        }
    }
}
