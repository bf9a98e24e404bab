// Stand-in for Minecraft's vertex consumer (VertexConsumer): a vertex is begun by method_22918 and
// its attributes are set by the chained calls after it.
package net.minecraft;

import org.joml.Matrix4f;

public interface class_4588 {
    /** Begins a vertex at the position transformed by the matrix. */
    class_4588 method_22918(Matrix4f matrix, float x, float y, float z);

    /** Colour of the current vertex, components 0..1. */
    class_4588 method_22915(float red, float green, float blue, float alpha);

    /** Texture coordinates. */
    class_4588 method_22913(float u, float v);

    /** Packed overlay coordinates. */
    class_4588 method_22922(int overlay);

    /** Light coordinates (block, sky). */
    class_4588 method_22921(int u, int v);

    /** Packed light. */
    class_4588 method_60803(int packedLight);

    /** Normal. */
    class_4588 method_22914(float x, float y, float z);
}
