/*
 * Draws translucent filled zone shapes (sphere, vertical cylinder, axis-aligned box and extruded
 * polygon) into vertex consumers taken from a buffer source. Every position is made
 * camera-relative by subtracting the camera position before the pose matrix is applied. Each shape
 * method builds its own vertices and asks calculateOpacity for an alpha from some distance to the
 * camera. It then writes the vertices directly or hands them to RenderPrimitives helpers. The only
 * shared state is the ZoneRenderSettings values, read afresh on every call, so a change to the
 * mode, opacities or fade distances affects the next shape drawn.
 */
package aster.amo.journey.client.render.zone

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_243
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_4608
import org.joml.Vector3f
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

@Environment(EnvType.CLIENT)
object ZoneFilledRenderer {

    /**
     * Sphere tessellation has 16 latitude bands from pole to pole, each crossed by 32 longitude
     * steps, so each band emits 2 × 33 = 66 strip vertices.
     */
    private const val SPHERE_STACKS = 16
    private const val SPHERE_SLICES = 32


    /**
     * Maps a distance to an alpha. Outside FILLED_WITH_FADE it is always baseOpacity. In that
     * mode, distances at or beyond fadeStartDistance get baseOpacity and those at or inside
     * fadeEndDistance get minFadeOpacity, so surfaces near the camera are drawn fainter.
     */
    private fun calculateOpacity(distanceToPoint: Double): Float {
        if (ZoneRenderSettings.renderMode != ZoneRenderMode.FILLED_WITH_FADE) {
            return ZoneRenderSettings.baseOpacity
        }

        val fadeStart = ZoneRenderSettings.fadeStartDistance
        val fadeEnd = ZoneRenderSettings.fadeEndDistance

        return when {
            distanceToPoint >= fadeStart -> ZoneRenderSettings.baseOpacity
            distanceToPoint <= fadeEnd -> ZoneRenderSettings.minFadeOpacity
            else -> {
                // Reached only when fadeEnd < distance < fadeStart, so the divisor is positive.
                // For example, fadeEnd 2, fadeStart 10 and distance 6 give t = 0.5, which is an
                // alpha halfway between minFadeOpacity and baseOpacity. If fadeStart ≤ fadeEnd,
                // the first two branches cover every distance.
                val t = ((distanceToPoint - fadeEnd) / (fadeStart - fadeEnd)).toFloat()
                val minOpacity = ZoneRenderSettings.minFadeOpacity
                val maxOpacity = ZoneRenderSettings.baseOpacity
                minOpacity + (maxOpacity - minOpacity) * t
            }
        }
    }

    /**
     * Draws the sphere through one triangle-strip consumer, walking latitude bands from the south
     * pole upward. Within each band it pairs a vertex on the lower ring with one on the upper
     * ring.
     */
    fun renderSphere(
        center: class_243,
        radius: Double,
        color: Vector3f,
        poseStack: class_4587,
        bufferSource: class_4597,
        cameraPos: class_243
    ) {
        val consumer = bufferSource.getBuffer(ZoneRenderTypes.triangleStrip())
        val matrix = poseStack.method_23760().method_23761()
        // Camera-relative centre. Every vertex adds its offset to this, so a vertex's distance to
        // the camera is just the length of the resulting vector.
        val centerX = center.field_1352 - cameraPos.field_1352
        val centerY = center.field_1351 - cameraPos.field_1351
        val centerZ = center.field_1350 - cameraPos.field_1350

        for (i in 0 until SPHERE_STACKS) {
            // Latitudes run from −π/2 at i = 0 up to +π/2 at the top of the last band. For
            // example, i = 0 gives lat0 = −π/2 and lat1 = −7π/16.
            val lat0 = PI * (-0.5 + i.toDouble() / SPHERE_STACKS)
            val lat1 = PI * (-0.5 + (i + 1).toDouble() / SPHERE_STACKS)

            // y is the height of the ring and r its radius at that latitude, so r shrinks toward
            // zero near the poles.
            val y0 = radius * sin(lat0)
            val y1 = radius * sin(lat1)
            val r0 = radius * cos(lat0)
            val r1 = radius * cos(lat1)

            // The range is inclusive, so j = 32 lands at 2π and repeats the position of j = 0,
            // closing each band's seam.
            for (j in 0..SPHERE_SLICES) {
                val lng = 2 * PI * j / SPHERE_SLICES

                val x0 = r0 * cos(lng)
                val z0 = r0 * sin(lng)
                val x1 = r1 * cos(lng)
                val z1 = r1 * sin(lng)

                // Calculate normal for this vertex (normalize sphere position)
                val length0 = sqrt(x0 * x0 + y0 * y0 + z0 * z0).toFloat()
                // Relative to the sphere's centre, each offset has length radius, so dividing by
                // it gives the outward unit normal.
                val length1 = sqrt(x1 * x1 + y1 * y1 + z1 * z1).toFloat()
                val nx0 = (x0 / length0).toFloat()
                val ny0 = (y0 / length0).toFloat()
                val nz0 = (z0 / length0).toFloat()
                val nx1 = (x1 / length1).toFloat()
                val ny1 = (y1 / length1).toFloat()
                val nz1 = (z1 / length1).toFloat()

                // Calculate fade for each vertex from its distance to the camera
                val vertex0DistToCamera = sqrt((centerX + x0) * (centerX + x0) + (centerY + y0) * (centerY + y0) + (centerZ + z0) * (centerZ + z0))
                val vertex1DistToCamera = sqrt((centerX + x1) * (centerX + x1) + (centerY + y1) * (centerY + y1) + (centerZ + z1) * (centerZ + z1))
                // Opacity is computed per vertex, so the fade varies across the surface instead of
                // being constant per band.
                val opacity0 = calculateOpacity(vertex0DistToCamera)
                val opacity1 = calculateOpacity(vertex1DistToCamera)

                // Writes the lower-ring vertex with its position, colour with alpha, texture
                // coordinate (j/32, i/16), overlay value, light 240/240 and normal.
                consumer.method_22918(matrix, (centerX + x0).toFloat(), (centerY + y0).toFloat(), (centerZ + z0).toFloat())
                    .method_22915(color.x, color.y, color.z, opacity0)
                    .method_22913(j.toFloat() / SPHERE_SLICES, i.toFloat() / SPHERE_STACKS)
                    .method_22922(class_4608.field_21444)
                    .method_22921(240, 240)
                    .method_22914(nx0, ny0, nz0)

                // The upper-ring vertex uses texture v = (i+1)/16, so the next band's lower ring
                // starts on the same row.
                consumer.method_22918(matrix, (centerX + x1).toFloat(), (centerY + y1).toFloat(), (centerZ + z1).toFloat())
                    .method_22915(color.x, color.y, color.z, opacity1)
                    .method_22913(j.toFloat() / SPHERE_SLICES, (i + 1).toFloat() / SPHERE_STACKS)
                    .method_22922(class_4608.field_21444)
                    .method_22921(240, 240)
                    .method_22914(nx1, ny1, nz1)
            }
        }
    }

    /**
     * Draws a vertical cylinder whose base circle lies at the centre's y and whose top lies height
     * above it. Walls go into a quads buffer first, then top and bottom caps go into a triangles
     * buffer as fans around the axis.
     */
    fun renderCylinder(
        center: class_243,
        radius: Double,
        height: Double,
        color: Vector3f,
        poseStack: class_4587,
        bufferSource: class_4597,
        cameraPos: class_243
    ) {
        val matrix = poseStack.method_23760().method_23761()
        val centerX = center.field_1352 - cameraPos.field_1352
        val centerY = center.field_1351 - cameraPos.field_1351
        val centerZ = center.field_1350 - cameraPos.field_1350

        // Each segment spans 2π/32, about 11.25 degrees. Both loops recompute the same angles, so
        // the caps' rim points meet the walls' corners.
        val segments = 32

        val consumer = bufferSource.getBuffer(ZoneRenderTypes.quads())
        for (i in 0 until segments) {
            val angle1 = 2 * PI * i / segments
            val angle2 = 2 * PI * (i + 1) / segments

            val x1 = radius * cos(angle1)
            val z1 = radius * sin(angle1)
            val x2 = radius * cos(angle2)
            val z2 = radius * sin(angle2)

            // Wall fade uses each rim vertex's distance to the camera, shared by the corner above it
            val vertex1DistToCamera = sqrt((centerX + x1) * (centerX + x1) + centerY * centerY + (centerZ + z1) * (centerZ + z1))
            val vertex2DistToCamera = sqrt((centerX + x2) * (centerX + x2) + centerY * centerY + (centerZ + z2) * (centerZ + z2))
            val opacity1 = calculateOpacity(vertex1DistToCamera)
            val opacity2 = calculateOpacity(vertex2DistToCamera)

            // Rim offsets have length radius, so these normals are horizontal unit vectors
            // pointing away from the axis.
            val length1 = sqrt(x1 * x1 + z1 * z1).toFloat()
            val length2 = sqrt(x2 * x2 + z2 * z2).toFloat()
            val nx1 = (x1 / length1).toFloat()
            val nz1 = (z1 / length1).toFloat()
            val nx2 = (x2 / length2).toFloat()
            val nz2 = (z2 / length2).toFloat()

            // Corners go in this order: bottom at angle1, top at angle1, top at angle2, bottom at
            // angle2. The two corners on each vertical edge share a normal and an opacity.
            RenderPrimitives.drawQuadWithNormals(
                centerX + x1,
                centerY,
                centerZ + z1,
                nx1, 0f, nz1,
                opacity1,
                centerX + x1,
                centerY + height,
                centerZ + z1,
                nx1, 0f, nz1,
                opacity1,
                centerX + x2,
                centerY + height,
                centerZ + z2,
                nx2, 0f, nz2,
                opacity2,
                centerX + x2,
                centerY,
                centerZ + z2,
                nx2, 0f, nz2,
                opacity2,
                color,
                matrix,
                consumer
            )
        }

        val triangleConsumer = bufferSource.getBuffer(ZoneRenderTypes.triangles())
        for (i in 0 until segments) {
            val angle1 = 2 * PI * i / segments
            val angle2 = 2 * PI * (i + 1) / segments

            val x1 = radius * cos(angle1)
            val z1 = radius * sin(angle1)
            val x2 = radius * cos(angle2)
            val z2 = radius * sin(angle2)

            // Cap rim opacities by the rim vertex's distance to the camera; the centre uses the base opacity
            val rimDistance1 = sqrt((centerX + x1) * (centerX + x1) + centerY * centerY + (centerZ + z1) * (centerZ + z1))
            val rimDistance2 = sqrt((centerX + x2) * (centerX + x2) + centerY * centerY + (centerZ + z2) * (centerZ + z2))
            val rimOpacity1 = calculateOpacity(rimDistance1)
            val rimOpacity2 = calculateOpacity(rimDistance2)

            // The top cap triangle is the axis centre followed by the rim points at angle1 and
            // angle2, with an upward normal. The centre vertex uses baseOpacity in every mode.
            RenderPrimitives.drawTriangleWithNormals(
                centerX,
                centerY + height,
                centerZ,
                0f, 1f, 0f,
                ZoneRenderSettings.baseOpacity,
                centerX + x1,
                centerY + height,
                centerZ + z1,
                0f, 1f, 0f,
                rimOpacity1,
                centerX + x2,
                centerY + height,
                centerZ + z2,
                0f, 1f, 0f,
                rimOpacity2,
                color,
                matrix,
                triangleConsumer
            )

            // The bottom cap lists the rim points in reverse order (angle2 before angle1) with a
            // downward normal, so its winding faces opposite to the top cap.
            RenderPrimitives.drawTriangleWithNormals(
                centerX,
                centerY,
                centerZ,
                0f, -1f, 0f,
                ZoneRenderSettings.baseOpacity,
                centerX + x2,
                centerY,
                centerZ + z2,
                0f, -1f, 0f,
                rimOpacity2,
                centerX + x1,
                centerY,
                centerZ + z1,
                0f, -1f, 0f,
                rimOpacity1,
                color,
                matrix,
                triangleConsumer
            )
        }
    }

    /**
     * Draws a box centred on center with full extents size as six quads. Each face gives all four
     * of its corners one opacity.
     */
    fun renderBox(
        center: class_243,
        size: class_243,
        color: Vector3f,
        poseStack: class_4587,
        bufferSource: class_4597,
        cameraPos: class_243
    ) {
        val consumer = bufferSource.getBuffer(ZoneRenderTypes.quads())
        val matrix = poseStack.method_23760().method_23761()

        // size holds full extents, so halving gives the offset from the centre to each face.
        val halfX = size.field_1352 / 2
        val halfY = size.field_1351 / 2
        val halfZ = size.field_1350 / 2

        val centerX = center.field_1352 - cameraPos.field_1352
        val centerY = center.field_1351 - cameraPos.field_1351
        val centerZ = center.field_1350 - cameraPos.field_1350

        val minX = centerX - halfX
        val maxX = centerX + halfX
        val minY = centerY - halfY
        val maxY = centerY + halfY
        val minZ = centerZ - halfZ
        val maxZ = centerZ + halfZ

        // Calculate distance from camera to each face (using camera-world distance)
        val distMinX = abs(cameraPos.field_1352 - (center.field_1352 - halfX))
        // Each value is a distance along one axis only, from the camera to the face's plane, not a
        // Euclidean distance. For example, camera x 10, centre x 0 and size x 4 give distMinX 12
        // and distMaxX 8.
        val distMaxX = abs(cameraPos.field_1352 - (center.field_1352 + halfX))
        val distMinY = abs(cameraPos.field_1351 - (center.field_1351 - halfY))
        val distMaxY = abs(cameraPos.field_1351 - (center.field_1351 + halfY))
        val distMinZ = abs(cameraPos.field_1350 - (center.field_1350 - halfZ))
        val distMaxZ = abs(cameraPos.field_1350 - (center.field_1350 + halfZ))

        val opacityMinX = calculateOpacity(distMinX)
        val opacityMaxX = calculateOpacity(distMaxX)
        val opacityMinY = calculateOpacity(distMinY)
        val opacityMaxY = calculateOpacity(distMaxY)
        val opacityMinZ = calculateOpacity(distMinZ)
        val opacityMaxZ = calculateOpacity(distMaxZ)

        // Faces are drawn in the order minY, maxY, minZ, maxZ, minX, maxX. drawQuad takes no
        // normals, unlike the cylinder and polygon paths.
        RenderPrimitives.drawQuad(
            minX,
            minY,
            minZ,
            opacityMinY,
            maxX,
            minY,
            minZ,
            opacityMinY,
            maxX,
            minY,
            maxZ,
            opacityMinY,
            minX,
            minY,
            maxZ,
            opacityMinY,
            color,
            matrix,
            consumer
        )
        RenderPrimitives.drawQuad(
            minX,
            maxY,
            minZ,
            opacityMaxY,
            maxX,
            maxY,
            minZ,
            opacityMaxY,
            maxX,
            maxY,
            maxZ,
            opacityMaxY,
            minX,
            maxY,
            maxZ,
            opacityMaxY,
            color,
            matrix,
            consumer
        )
        RenderPrimitives.drawQuad(
            minX,
            maxY,
            minZ,
            opacityMinZ,
            maxX,
            maxY,
            minZ,
            opacityMinZ,
            maxX,
            minY,
            minZ,
            opacityMinZ,
            minX,
            minY,
            minZ,
            opacityMinZ,
            color,
            matrix,
            consumer
        )
        RenderPrimitives.drawQuad(
            maxX,
            maxY,
            maxZ,
            opacityMaxZ,
            minX,
            maxY,
            maxZ,
            opacityMaxZ,
            minX,
            minY,
            maxZ,
            opacityMaxZ,
            maxX,
            minY,
            maxZ,
            opacityMaxZ,
            color,
            matrix,
            consumer
        )
        RenderPrimitives.drawQuad(
            minX,
            maxY,
            maxZ,
            opacityMinX,
            minX,
            maxY,
            minZ,
            opacityMinX,
            minX,
            minY,
            minZ,
            opacityMinX,
            minX,
            minY,
            maxZ,
            opacityMinX,
            color,
            matrix,
            consumer
        )
        RenderPrimitives.drawQuad(
            maxX,
            maxY,
            minZ,
            opacityMaxX,
            maxX,
            maxY,
            maxZ,
            opacityMaxX,
            maxX,
            minY,
            maxZ,
            opacityMaxX,
            maxX,
            minY,
            minZ,
            opacityMaxX,
            color,
            matrix,
            consumer
        )
    }

    /**
     * Draws a prism: the outline through vertices, closed back to the first, extruded upward by
     * height. It draws one wall quad per edge and, when there are three or more vertices, top and
     * bottom caps.
     */
    fun renderPolygon(
        vertices: List<class_243>,
        height: Double,
        color: Vector3f,
        poseStack: class_4587,
        bufferSource: class_4597,
        cameraPos: class_243
    ) {
        // An empty list draws nothing. A single vertex yields one zero-area wall with a zero
        // normal, and two vertices give two walls and no caps.
        if (vertices.isEmpty()) return

        val matrix = poseStack.method_23760().method_23761()

        // Pre-calculate fade values for all vertices
        val vertexOpacities = vertices.map { vertex: class_243 ->
            val vx = vertex.field_1352 - cameraPos.field_1352
            val vy = vertex.field_1351 - cameraPos.field_1351
            val vz = vertex.field_1350 - cameraPos.field_1350
            // Opacity comes from each base vertex's distance to the camera and is reused for the
            // corner above it, so top corners fade with their base.
            val distToCamera = sqrt(vx * vx + vy * vy + vz * vz)
            calculateOpacity(distToCamera)
        }


        val consumer = bufferSource.getBuffer(ZoneRenderTypes.quads())
        for (i in vertices.indices) {
            val v1 = vertices[i]
            // The modulo wraps the last edge back to vertex 0, closing the outline.
            val v2 = vertices[(i + 1) % vertices.size]

            val v1x = v1.field_1352 - cameraPos.field_1352
            val v1y = v1.field_1351 - cameraPos.field_1351
            val v1z = v1.field_1350 - cameraPos.field_1350
            val v2x = v2.field_1352 - cameraPos.field_1352
            val v2y = v2.field_1351 - cameraPos.field_1351
            val v2z = v2.field_1350 - cameraPos.field_1350

            // The normal is the horizontal edge direction rotated 90 degrees, so an edge running
            // +x (edgeX 1, edgeZ 0) gives (0, 0, 1). Which side of the wall it faces depends on
            // the vertices' winding.
            val edgeX = (v2x - v1x).toFloat()
            val edgeZ = (v2z - v1z).toFloat()
            val nx = -edgeZ
            val ny = 0f
            val nz = edgeX
            val len = sqrt(nx * nx + nz * nz)
            // A zero-length edge from repeated consecutive vertices would make the normal NaN, so
            // the guard leaves it zero instead.
            val nnx = if (len > 0f) nx / len else 0f
            val nny = if (len > 0f) ny / len else 0f
            val nnz = if (len > 0f) nz / len else 0f

            // Corners go in this order: top at v1, top at v2, bottom at v2, bottom at v1. Opacity
            // indices use the same wrap as v2, so each corner gets its own vertex's alpha.
            RenderPrimitives.drawQuadWithNormals(
                v1x,
                v1y + height,
                v1z,
                nnx, nny, nnz,
                vertexOpacities[i],
                v2x,
                v2y + height,
                v2z,
                nnx, nny, nnz,
                vertexOpacities[(i + 1) % vertices.size],
                v2x,
                v2y,
                v2z,
                nnx, nny, nnz,
                vertexOpacities[(i + 1) % vertices.size],
                v1x,
                v1y,
                v1z,
                nnx, nny, nnz,
                vertexOpacities[i],
                color,
                matrix,
                consumer
            )
        }

        // Caps are fans from vertex 0, so n vertices give n − 2 triangles per cap (5 vertices give
        // 3). This covers the outline correctly for convex shapes.
        if (vertices.size >= 3) {
            val triangleConsumer = bufferSource.getBuffer(ZoneRenderTypes.triangles())
            val v0 = vertices[0]
            val v0x = v0.field_1352 - cameraPos.field_1352
            val v0y = v0.field_1351 - cameraPos.field_1351
            val v0z = v0.field_1350 - cameraPos.field_1350

            // Bottom face
            for (i in 1 until vertices.size - 1) {
                val v1 = vertices[i]
                val v2 = vertices[i + 1]


                // Bottom triangles list v0, v2, v1, the reverse of the top's v0, v1, v2, with a
                // downward normal, so the two caps face opposite ways.
                RenderPrimitives.drawTriangleWithNormals(
                    v0x,
                    v0y,
                    v0z,
                    0f, -1f, 0f,
                    vertexOpacities[0],
                    v2.field_1352 - cameraPos.field_1352,
                    v2.field_1351 - cameraPos.field_1351,
                    v2.field_1350 - cameraPos.field_1350,
                    0f, -1f, 0f,
                    vertexOpacities[i + 1],
                    v1.field_1352 - cameraPos.field_1352,
                    v1.field_1351 - cameraPos.field_1351,
                    v1.field_1350 - cameraPos.field_1350,
                    0f, -1f, 0f,
                    vertexOpacities[i],
                    color,
                    matrix,
                    triangleConsumer
                )
            }

            // Top face
            for (i in 1 until vertices.size - 1) {
                val v1 = vertices[i]
                val v2 = vertices[i + 1]

                // The top cap sits height above each base vertex. v1.y + height − camera y equals
                // the v1y + height used by the walls.
                RenderPrimitives.drawTriangleWithNormals(
                    v0x,
                    v0y + height,
                    v0z,
                    0f, 1f, 0f,
                    vertexOpacities[0],
                    v1.field_1352 - cameraPos.field_1352,
                    v1.field_1351 + height - cameraPos.field_1351,
                    v1.field_1350 - cameraPos.field_1350,
                    0f, 1f, 0f,
                    vertexOpacities[i],
                    v2.field_1352 - cameraPos.field_1352,
                    v2.field_1351 + height - cameraPos.field_1351,
                    v2.field_1350 - cameraPos.field_1350,
                    0f, 1f, 0f,
                    vertexOpacities[i + 1],
                    color,
                    matrix,
                    triangleConsumer
                )
            }
        }
    }
}
