// Stand-in for Minecraft's vertex format (VertexFormat) and its draw modes.
package net.minecraft;

public final class class_293 {
    private final String name;

    class_293(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    /** Draw mode. */
    public enum class_5596 {
        /** Lines: every two vertices a segment. */
        field_27377,
        /** Triangles: every three vertices a triangle. */
        field_27379,
        /** Triangle strip: each vertex after the first two makes a triangle with the two before. */
        field_27380,
        /** Quads: every four vertices a quad. */
        field_27382
    }
}
