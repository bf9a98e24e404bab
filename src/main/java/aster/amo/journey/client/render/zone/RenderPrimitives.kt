/*
 * RenderPrimitives writes triangles, quads and line segments as vertex chains into a buffer the
 * caller supplies, passing the caller's matrix with each position. The flat-shaded triangle and
 * quad work out one face normal from the edges of their first corner, while the WithNormals
 * versions use whatever normals the caller passes. drawCircle builds a ring from CIRCLE_SEGMENTS
 * separate drawLine calls in a plane chosen by axis indices. Coordinates stay Double until each
 * vertex is written and are narrowed to Float there. The object keeps no state between calls
 * beyond the segment constant.
 */
package aster.amo.journey.client.render.zone

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_4588
import net.minecraft.class_4608
import org.joml.Matrix4f
import org.joml.Vector3f
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Low-level rendering primitives for drawing basic shapes.
 */
@Environment(EnvType.CLIENT)
object RenderPrimitives {
    /**
     * Number of chords in drawCircle. Each one spans 2π/32, about 0.196 rad (11.25°), and each one
     * adds two line vertices.
     */
    const val CIRCLE_SEGMENTS = 32

    /**
     * Draw a triangle with flat shading (single normal per face).
     * Calculates normal from triangle vertices.
     */
    fun drawTriangle(
        x1: Double, y1: Double, z1: Double, a1: Float,
        x2: Double, y2: Double, z2: Double, a2: Float,
        x3: Double, y3: Double, z3: Double, a3: Float,
        color: Vector3f,
        matrix: Matrix4f,
        buffer: class_4588
    ) {
        // Calculate normal for flat shading
        val ux = (x2 - x1).toFloat()
        val uy = (y2 - y1).toFloat()
        val uz = (z2 - z1).toFloat()
        val vx = (x3 - x1).toFloat()
        val vy = (y3 - y1).toFloat()
        val vz = (z3 - z1).toFloat()
        // The normal is the cross product u × v of the edges p1→p2 and p1→p3. It is not
        // normalized, so its length is twice the triangle's area, and a degenerate triangle gets
        // (0,0,0). For example, p1=(0,0,0), p2=(1,0,0) and p3=(0,1,0) give (0,0,1). Swapping p2
        // and p3 flips the normal.
        val nx = uy * vz - uz * vy
        val ny = uz * vx - ux * vz
        val nz = ux * vy - uy * vx

        // Every vertex uses the same chain: matrix and position, the shared color with this
        // vertex's own alpha, a 0/1 coordinate pair that marks the corner, class_4608.field_21444,
        // 240 and 240, then the normal.
        buffer.method_22918(matrix, x1.toFloat(), y1.toFloat(), z1.toFloat()).method_22915(color.x, color.y, color.z, a1).method_22913(0f, 0f).method_22922(class_4608.field_21444).method_22921(240, 240).method_22914(nx, ny, nz)
        buffer.method_22918(matrix, x2.toFloat(), y2.toFloat(), z2.toFloat()).method_22915(color.x, color.y, color.z, a2).method_22913(1f, 0f).method_22922(class_4608.field_21444).method_22921(240, 240).method_22914(nx, ny, nz)
        buffer.method_22918(matrix, x3.toFloat(), y3.toFloat(), z3.toFloat()).method_22915(color.x, color.y, color.z, a3).method_22913(0f, 1f).method_22922(class_4608.field_21444).method_22921(240, 240).method_22914(nx, ny, nz)
    }

    /**
     * Draw a triangle with smooth shading (pre-calculated normals per vertex).
     */
    fun drawTriangleWithNormals(
        x1: Double, y1: Double, z1: Double, nx1: Float, ny1: Float, nz1: Float, a1: Float,
        x2: Double, y2: Double, z2: Double, nx2: Float, ny2: Float, nz2: Float, a2: Float,
        x3: Double, y3: Double, z3: Double, nx3: Float, ny3: Float, nz3: Float, a3: Float,
        color: Vector3f,
        matrix: Matrix4f,
        buffer: class_4588
    ) {
        // The normals are written exactly as given, with no normalizing or checking here. Only
        // alpha changes per vertex, so a face can fade across its corners while keeping one color.
        buffer.method_22918(matrix, x1.toFloat(), y1.toFloat(), z1.toFloat()).method_22915(color.x, color.y, color.z, a1).method_22913(0f, 0f).method_22922(class_4608.field_21444).method_22921(240, 240).method_22914(nx1, ny1, nz1)
        buffer.method_22918(matrix, x2.toFloat(), y2.toFloat(), z2.toFloat()).method_22915(color.x, color.y, color.z, a2).method_22913(1f, 0f).method_22922(class_4608.field_21444).method_22921(240, 240).method_22914(nx2, ny2, nz2)
        buffer.method_22918(matrix, x3.toFloat(), y3.toFloat(), z3.toFloat()).method_22915(color.x, color.y, color.z, a3).method_22913(0f, 1f).method_22922(class_4608.field_21444).method_22921(240, 240).method_22914(nx3, ny3, nz3)
    }

    /**
     * Draw a quad with flat shading (single normal per face).
     */
    fun drawQuad(
        x1: Double, y1: Double, z1: Double, a1: Float,
        x2: Double, y2: Double, z2: Double, a2: Float,
        x3: Double, y3: Double, z3: Double, a3: Float,
        x4: Double, y4: Double, z4: Double, a4: Float,
        color: Vector3f,
        matrix: Matrix4f,
        buffer: class_4588
    ) {
        // Calculate normal for flat shading
        val ux = (x2 - x1).toFloat()
        val uy = (y2 - y1).toFloat()
        val uz = (z2 - z1).toFloat()
        val vx = (x4 - x1).toFloat()
        val vy = (y4 - y1).toFloat()
        val vz = (z4 - z1).toFloat()
        // The operands are reversed compared with drawTriangle: this is v × u, with v = p1→p4 and
        // u = p1→p2. So p1=(0,0,0), p2=(1,0,0) and p4=(0,1,0) give (0,0,-1). p3 never enters the
        // normal, so a non-planar quad is shaded by the plane at corner p1.
        val nx = vy * uz - vz * uy
        val ny = vz * ux - vx * uz
        val nz = vx * uy - vy * ux

        // The corner pairs run (0,0), (1,0), (1,1), (0,1) in vertex order, so p3 is treated as the
        // corner opposite p1.
        buffer.method_22918(matrix, x1.toFloat(), y1.toFloat(), z1.toFloat()).method_22915(color.x, color.y, color.z, a1).method_22913(0f, 0f).method_22922(class_4608.field_21444).method_22921(240, 240).method_22914(nx, ny, nz)
        buffer.method_22918(matrix, x2.toFloat(), y2.toFloat(), z2.toFloat()).method_22915(color.x, color.y, color.z, a2).method_22913(1f, 0f).method_22922(class_4608.field_21444).method_22921(240, 240).method_22914(nx, ny, nz)
        buffer.method_22918(matrix, x3.toFloat(), y3.toFloat(), z3.toFloat()).method_22915(color.x, color.y, color.z, a3).method_22913(1f, 1f).method_22922(class_4608.field_21444).method_22921(240, 240).method_22914(nx, ny, nz)
        buffer.method_22918(matrix, x4.toFloat(), y4.toFloat(), z4.toFloat()).method_22915(color.x, color.y, color.z, a4).method_22913(0f, 1f).method_22922(class_4608.field_21444).method_22921(240, 240).method_22914(nx, ny, nz)
    }

    /**
     * Draw a quad with smooth shading (pre-calculated normals per vertex).
     */
    fun drawQuadWithNormals(
        x1: Double, y1: Double, z1: Double, nx1: Float, ny1: Float, nz1: Float, a1: Float,
        x2: Double, y2: Double, z2: Double, nx2: Float, ny2: Float, nz2: Float, a2: Float,
        x3: Double, y3: Double, z3: Double, nx3: Float, ny3: Float, nz3: Float, a3: Float,
        x4: Double, y4: Double, z4: Double, nx4: Float, ny4: Float, nz4: Float, a4: Float,
        color: Vector3f,
        matrix: Matrix4f,
        buffer: class_4588
    ) {
        // This is the same four-corner order and corner pairs as drawQuad, with each vertex
        // carrying its own caller-supplied normal.
        buffer.method_22918(matrix, x1.toFloat(), y1.toFloat(), z1.toFloat()).method_22915(color.x, color.y, color.z, a1).method_22913(0f, 0f).method_22922(class_4608.field_21444).method_22921(240, 240).method_22914(nx1, ny1, nz1)
        buffer.method_22918(matrix, x2.toFloat(), y2.toFloat(), z2.toFloat()).method_22915(color.x, color.y, color.z, a2).method_22913(1f, 0f).method_22922(class_4608.field_21444).method_22921(240, 240).method_22914(nx2, ny2, nz2)
        buffer.method_22918(matrix, x3.toFloat(), y3.toFloat(), z3.toFloat()).method_22915(color.x, color.y, color.z, a3).method_22913(1f, 1f).method_22922(class_4608.field_21444).method_22921(240, 240).method_22914(nx3, ny3, nz3)
        buffer.method_22918(matrix, x4.toFloat(), y4.toFloat(), z4.toFloat()).method_22915(color.x, color.y, color.z, a4).method_22913(0f, 1f).method_22922(class_4608.field_21444).method_22921(240, 240).method_22914(nx4, ny4, nz4)
    }

    /**
     * Draw a circle outline.
     * @param axis1 First axis (0=X, 1=Y, 2=Z)
     * @param axis2 Second axis (0=X, 1=Y, 2=Z)
     * @param fixedAxis Axis that stays constant (0=X, 1=Y, 2=Z)
     */
    fun drawCircle(
        cx: Double, cy: Double, cz: Double,
        radius: Double,
        axis1: Int, axis2: Int, fixedAxis: Int,
        color: Vector3f,
        matrix: Matrix4f,
        buffer: class_4588
    ) {
        for (i in 0 until CIRCLE_SEGMENTS) {
            val angle1 = 2.0 * PI * i / CIRCLE_SEGMENTS
            val angle2 = 2.0 * PI * (i + 1) / CIRCLE_SEGMENTS

            // The points are indexed by axis number, so axis1, axis2 and fixedAxis must each be 0,
            // 1 or 2. Any other value makes these array writes throw.
            val p1 = DoubleArray(3)
            val p2 = DoubleArray(3)

            // The constant coordinate comes from the center on fixedAxis, so the ring lies in the
            // plane through the center.
            val fixedBase = when (fixedAxis) { 0 -> cx; 1 -> cy; else -> cz }
            p1[fixedAxis] = fixedBase
            p2[fixedAxis] = p1[fixedAxis]

            val axis1Base = when (axis1) { 0 -> cx; 1 -> cy; else -> cz }
            // Example: center (0,64,0), radius 2, axis1=0, axis2=2, fixedAxis=1. At i=0 this gives
            // p1=(2,64,0), and p2 at angle π/16 is about (1.962,64,0.390). At i=31 angle2 is 2π,
            // so the last chord ends where the first began and the ring closes.
            p1[axis1] = axis1Base + radius * cos(angle1)
            val axis2Base = when (axis2) { 0 -> cx; 1 -> cy; else -> cz }
            p1[axis2] = axis2Base + radius * sin(angle1)

            p2[axis1] = axis1Base + radius * cos(angle2)
            p2[axis2] = axis2Base + radius * sin(angle2)

            // No alpha is passed here, so every chord takes drawLine's default of 0.75.
            drawLine(p1[0], p1[1], p1[2], p2[0], p2[1], p2[2], color, matrix, buffer)
        }
    }

    /**
     * Draw a line segment.
     */
    fun drawLine(
        x1: Double, y1: Double, z1: Double,
        x2: Double, y2: Double, z2: Double,
        color: Vector3f,
        matrix: Matrix4f,
        buffer: class_4588,
        alpha: Float = 0.75f
    ) {
        val dx = (x2 - x1).toFloat()
        val dy = (y2 - y1).toFloat()
        val dz = (z2 - z1).toFloat()
        // The normal is the unit direction of the segment. For example, (0,0,0)→(3,4,0) has length
        // 5 and gives (0.6,0.8,0). A zero-length segment skips the division and uses (0,1,0)
        // instead.
        val length = sqrt(dx * dx + dy * dy + dz * dz)
        val nx = if (length > 0) dx / length else 0f
        val ny = if (length > 0) dy / length else 1f
        val nz = if (length > 0) dz / length else 0f

        // Both endpoints share the same normal and the alpha, 0.75 unless the caller gives one.
        buffer.method_22918(matrix, x1.toFloat(), y1.toFloat(), z1.toFloat()).method_22915(color.x, color.y, color.z, alpha).method_22913(0f, 0f).method_22921(240, 240).method_22914(nx, ny, nz)
        // Unlike the triangle and quad writers, this chain has no class_4608.field_21444 step. The
        // second endpoint gets the coordinate pair (1,0).
        buffer.method_22918(matrix, x2.toFloat(), y2.toFloat(), z2.toFloat()).method_22915(color.x, color.y, color.z, alpha).method_22913(1f, 0f).method_22921(240, 240).method_22914(nx, ny, nz)
    }
}
