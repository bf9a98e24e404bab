/*
 * Draws one client zone area by picking a shape routine from the area's shape string and a style
 * from the current render mode. WIREFRAME goes to ZoneWireframeRenderer, and both FILLED and
 * FILLED_WITH_FADE go to ZoneFilledRenderer. No mode is passed on, so any difference between the
 * two filled modes is not decided here. The color, pose stack, buffer source and camera position
 * are passed through unchanged.
 */
package aster.amo.journey.client.render.zone

import aster.amo.journey.common.data.ClientZoneArea
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_243
import net.minecraft.class_4587
import net.minecraft.class_4597
import org.joml.Vector3f

/**
 * Main renderer for zones - dispatches to appropriate shape renderer and style
 */
@Environment(EnvType.CLIENT)
object ZoneRenderer {

    /**
     * Render a zone area with the given color
     */
    fun renderZoneArea(
        area: ClientZoneArea,
        color: Vector3f,
        poseStack: class_4587,
        bufferSource: class_4597,
        cameraPos: class_243
    ) {
        // The mode is read from the shared settings on each call, so after cycleRenderMode the
        // next call to renderZoneArea already uses the new style.
        val mode = ZoneRenderSettings.renderMode

        // Shape names are matched exactly and case-sensitively. Any other string, such as "Sphere"
        // or "cone", matches no branch and draws nothing, without any error.
        when (area.shape) {
            "sphere" -> {
                // A zone missing the field its shape needs is skipped silently rather than drawn
                // with a default.
                area.radius?.let { radius ->
                    if (mode == ZoneRenderMode.WIREFRAME) {
                        // A sphere uses only center and radius, so height, size and vertices are
                        // ignored even when set.
                        ZoneWireframeRenderer.renderSphere(
                            area.center, radius, color, poseStack, bufferSource, cameraPos
                        )
                    } else {
                        ZoneFilledRenderer.renderSphere(
                            area.center, radius, color, poseStack, bufferSource, cameraPos
                        )
                    }
                }
            }

            "polygon" -> {
                // A polygon needs both vertices and height, and a null in either draws nothing.
                // The center is not passed, so the polygon's placement comes from the vertex
                // coordinates alone.
                area.vertices?.let { vertices ->
                    area.height?.let { height ->
                        if (mode == ZoneRenderMode.WIREFRAME) {
                            ZoneWireframeRenderer.renderPolygon(
                                vertices, height, color, poseStack, bufferSource, cameraPos
                            )
                        } else {
                            ZoneFilledRenderer.renderPolygon(
                                vertices, height, color, poseStack, bufferSource, cameraPos
                            )
                        }
                    }
                }
            }

            "cylinder" -> {
                // A cylinder needs radius and height and also passes center. A sphere-style area
                // with no height is skipped here rather than drawn as a sphere.
                area.radius?.let { radius ->
                    area.height?.let { height ->
                        if (mode == ZoneRenderMode.WIREFRAME) {
                            ZoneWireframeRenderer.renderCylinder(
                                area.center, radius, height, color, poseStack, bufferSource, cameraPos
                            )
                        } else {
                            ZoneFilledRenderer.renderCylinder(
                                area.center, radius, height, color, poseStack, bufferSource, cameraPos
                            )
                        }
                    }
                }
            }

            "box" -> {
                // A box uses center and size only, and a null size draws nothing.
                area.size?.let { size ->
                    if (mode == ZoneRenderMode.WIREFRAME) {
                        ZoneWireframeRenderer.renderBox(
                            area.center, size, color, poseStack, bufferSource, cameraPos
                        )
                    } else {
                        ZoneFilledRenderer.renderBox(
                            area.center, size, color, poseStack, bufferSource, cameraPos
                        )
                    }
                }
            }
        }
    }
}
