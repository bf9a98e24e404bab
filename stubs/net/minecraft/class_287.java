// Stand-in for Minecraft's buffer builder (BufferBuilder): nothing is drawn; it keeps each vertex
// written (position after the matrix, colour) so a run or a test can read what would be drawn.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class class_287 implements class_4588 {
    /** A vertex kept: its position after the matrix and its colour (components 0..1, white if unset). */
    public static final class Vertex {
        public final float x;
        public final float y;
        public final float z;
        public float red = 1.0f;
        public float green = 1.0f;
        public float blue = 1.0f;
        public float alpha = 1.0f;

        Vertex(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        /** The colour packed as ARGB. */
        public int argb() {
            return (Math.round(alpha * 255) << 24) | (Math.round(red * 255) << 16) | (Math.round(green * 255) << 8) | Math.round(blue * 255);
        }

        @Override
        public String toString() {
            return "(" + x + ", " + y + ", " + z + " #" + Integer.toHexString(argb()) + ")";
        }
    }

    private final class_293.class_5596 mode;
    private final class_293 format;
    private final List<Vertex> vertices = new ArrayList<>();

    public class_287(class_293.class_5596 mode, class_293 format) {
        this.mode = mode;
        this.format = format;
    }

    public class_293.class_5596 mode() {
        return mode;
    }

    public class_293 format() {
        return format;
    }

    /** The vertices written so far, in order. */
    public List<Vertex> vertices() {
        return Collections.unmodifiableList(vertices);
    }

    public int vertexCount() {
        return vertices.size();
    }

    /** Forgets the vertices written. */
    public void clear() {
        vertices.clear();
    }

    private Vertex current() {
        if (vertices.isEmpty()) throw new IllegalStateException("Not building a vertex");
        return vertices.get(vertices.size() - 1);
    }

    @Override
    public class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
        Vector3f p = matrix.transformPosition(new Vector3f(x, y, z));
        vertices.add(new Vertex(p.x, p.y, p.z));
        return this;
    }

    @Override
    public class_4588 method_22915(float red, float green, float blue, float alpha) {
        Vertex v = current();
        v.red = red;
        v.green = green;
        v.blue = blue;
        v.alpha = alpha;
        return this;
    }

    @Override
    public class_4588 method_22913(float u, float v) {
        current();
        return this;
    }

    @Override
    public class_4588 method_22922(int overlay) {
        current();
        return this;
    }

    @Override
    public class_4588 method_22921(int u, int v) {
        current();
        return this;
    }

    @Override
    public class_4588 method_60803(int packedLight) {
        current();
        return this;
    }

    @Override
    public class_4588 method_22914(float x, float y, float z) {
        current();
        return this;
    }

    /** The finished mesh; throws when no vertex was written. */
    public class_9801 method_60800() {
        if (vertices.isEmpty()) throw new IllegalStateException("BufferBuilder was empty");
        return new class_9801(mode, format, new ArrayList<>(vertices));
    }
}
