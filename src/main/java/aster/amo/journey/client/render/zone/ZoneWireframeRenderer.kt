/*
 * Draws outline-only sphere, cylinder, box and polygon-prism shapes by reducing each one to calls
 * to RenderPrimitives.drawCircle and drawLine. Each method fetches one vertex consumer for
 * class_1921.method_23594() and reads the current matrix from poseStack. It then subtracts
 * cameraPos from world coordinates and sends every circle and line into that single consumer. No
 * state is kept between calls, so the methods can be called in any order and any number of times.
 */
package aster.amo.journey.client.render.zone

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1921
import net.minecraft.class_243
import net.minecraft.class_4587
import net.minecraft.class_4597
import org.joml.Vector3f
import kotlin.math.cos
import kotlin.math.sin

/**
 * Specialized renderer for zone wireframes and outlines.
 *
 * This class handles the visualization of zone boundaries using wireframes,
 * making it easy to see zone shapes, dimensions, and bounds.
 */
@Environment(EnvType.CLIENT)
object ZoneWireframeRenderer {
  /**
   * Renders a sphere wireframe.
   */
  fun renderSphere(
    center: class_243,
    radius: Double,
    color: Vector3f,
    poseStack: class_4587,
    bufferSource: class_4597,
    cameraPos: class_243
  ) {
    // The consumer and matrix are fetched once and shared by all three circles, so they land in
    // the same buffer with the same transform.
    val vertexConsumer = bufferSource.getBuffer(class_1921.method_23594())
    val pose = poseStack.method_23760().method_23761()

    // Positions given to RenderPrimitives are relative to cameraPos: a center of (100, 70, 100)
    // with the camera at (98, 64, 100) yields (2, 6, 0).
    val cx = center.field_1352 - cameraPos.field_1352
    val cy = center.field_1351 - cameraPos.field_1351
    val cz = center.field_1350 - cameraPos.field_1350

    // Render three circles (horizontal, and two vertical)
    RenderPrimitives.drawCircle(cx, cy, cz, radius, 0, 1, 2, color, pose, vertexConsumer)
    // Each call passes a different ordering of the axis indices 0, 1 and 2, while the center and
    // radius stay the same.
    RenderPrimitives.drawCircle(cx, cy, cz, radius, 0, 2, 1, color, pose, vertexConsumer)
    RenderPrimitives.drawCircle(cx, cy, cz, radius, 1, 2, 0, color, pose, vertexConsumer)
  }

  /**
   * Renders a cylinder wireframe.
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
    val vertexConsumer = bufferSource.getBuffer(class_1921.method_23594())
    val pose = poseStack.method_23760().method_23761()

    // py is the lower end; the top circle and the line ends use py + height, so a negative height
    // puts the top below this point.
    val px = center.field_1352 - cameraPos.field_1352
    val py = center.field_1351 - cameraPos.field_1351
    val pz = center.field_1350 - cameraPos.field_1350

    // Bottom circle
    RenderPrimitives.drawCircle(px, py, pz, radius, 0, 2, 1, color, pose, vertexConsumer)
    // Top circle
    RenderPrimitives.drawCircle(px, py + height, pz, radius, 0, 2, 1, color, pose, vertexConsumer)

    // Vertical lines connecting the two circles
    val segments = 8
    for (i in 0 until segments) {
      // With 8 segments the step is 2π/8; for i = 2 the angle is π/2, so x = px and z = pz +
      // radius.
      val angle = Math.PI * 2.0 * i / segments
      val x = px + radius * cos(angle)
      val z = pz + radius * sin(angle)

      RenderPrimitives.drawLine(x, py, z, x, py + height, z, color, pose, vertexConsumer)
    }
  }

  /**
   * Renders a box (AABB) wireframe.
   */
  fun renderBox(
    center: class_243,
    size: class_243,
    color: Vector3f,
    poseStack: class_4587,
    bufferSource: class_4597,
    cameraPos: class_243
  ) {
    val vertexConsumer = bufferSource.getBuffer(class_1921.method_23594())
    val pose = poseStack.method_23760().method_23761()

    // size is a full extent that is split evenly around center: size (4, 2, 6) gives halves (2, 1,
    // 3).
    val halfX = size.field_1352 / 2.0
    val halfY = size.field_1351 / 2.0
    val halfZ = size.field_1350 / 2.0
    val cx = center.field_1352 - cameraPos.field_1352
    val cy = center.field_1351 - cameraPos.field_1351
    val cz = center.field_1350 - cameraPos.field_1350

    // With center (10, 64, 5) and camera (8, 60, 5), cx = 2, so minX = 0 and maxX = 4; the corners
    // built from these bounds give the 12 edges below.
    val minX = cx - halfX
    val maxX = cx + halfX
    val minY = cy - halfY
    val maxY = cy + halfY
    val minZ = cz - halfZ
    val maxZ = cz + halfZ

    // Bottom face
    RenderPrimitives.drawLine(minX, minY, minZ, maxX, minY, minZ, color, pose, vertexConsumer)
    RenderPrimitives.drawLine(maxX, minY, minZ, maxX, minY, maxZ, color, pose, vertexConsumer)
    RenderPrimitives.drawLine(maxX, minY, maxZ, minX, minY, maxZ, color, pose, vertexConsumer)
    RenderPrimitives.drawLine(minX, minY, maxZ, minX, minY, minZ, color, pose, vertexConsumer)

    // Top face
    RenderPrimitives.drawLine(minX, maxY, minZ, maxX, maxY, minZ, color, pose, vertexConsumer)
    RenderPrimitives.drawLine(maxX, maxY, minZ, maxX, maxY, maxZ, color, pose, vertexConsumer)
    RenderPrimitives.drawLine(maxX, maxY, maxZ, minX, maxY, maxZ, color, pose, vertexConsumer)
    RenderPrimitives.drawLine(minX, maxY, maxZ, minX, maxY, minZ, color, pose, vertexConsumer)

    // Vertical edges
    RenderPrimitives.drawLine(minX, minY, minZ, minX, maxY, minZ, color, pose, vertexConsumer)
    RenderPrimitives.drawLine(maxX, minY, minZ, maxX, maxY, minZ, color, pose, vertexConsumer)
    RenderPrimitives.drawLine(maxX, minY, maxZ, maxX, maxY, maxZ, color, pose, vertexConsumer)
    RenderPrimitives.drawLine(minX, minY, maxZ, minX, maxY, maxZ, color, pose, vertexConsumer)
  }

  /**
   * Renders a polygon prism wireframe.
   */
  fun renderPolygon(
    vertices: List<class_243>,
    height: Double,
    color: Vector3f,
    poseStack: class_4587,
    bufferSource: class_4597,
    cameraPos: class_243
  ) {
    // Returning before getBuffer means an empty list touches neither bufferSource nor poseStack.
    if (vertices.isEmpty()) return

    val vertexConsumer = bufferSource.getBuffer(class_1921.method_23594())
    val pose = poseStack.method_23760().method_23761()

    // Bottom face outline
    for (i in vertices.indices) {
      val v1 = vertices[i]
      // The modulo closes the outline: with 4 vertices, i = 3 pairs the last vertex with vertex 0.
      // A single vertex pairs with itself, which gives a zero-length line.
      val v2 = vertices[(i + 1) % vertices.size]

      RenderPrimitives.drawLine(
        v1.field_1352 - cameraPos.field_1352, v1.field_1351 - cameraPos.field_1351, v1.field_1350 - cameraPos.field_1350,
        v2.field_1352 - cameraPos.field_1352, v2.field_1351 - cameraPos.field_1351, v2.field_1350 - cameraPos.field_1350,
        color, pose, vertexConsumer
      )
    }

    // Top face outline
    for (i in vertices.indices) {
      val v1 = vertices[i]
      val v2 = vertices[(i + 1) % vertices.size]

      // height is added only to field_1351, so the top outline copies any slope in the base.
      RenderPrimitives.drawLine(
        v1.field_1352 - cameraPos.field_1352, v1.field_1351 + height - cameraPos.field_1351, v1.field_1350 - cameraPos.field_1350,
        v2.field_1352 - cameraPos.field_1352, v2.field_1351 + height - cameraPos.field_1351, v2.field_1350 - cameraPos.field_1350,
        color, pose, vertexConsumer
      )
    }

    // Vertical edges at each vertex
    for (vertex in vertices) {
      // Each vertex gets one edge from its base point to the same point raised by height.
      RenderPrimitives.drawLine(
        vertex.field_1352 - cameraPos.field_1352, vertex.field_1351 - cameraPos.field_1351, vertex.field_1350 - cameraPos.field_1350,
        vertex.field_1352 - cameraPos.field_1352, vertex.field_1351 + height - cameraPos.field_1351, vertex.field_1350 - cameraPos.field_1350,
        color, pose, vertexConsumer
      )
    }
  }
}
