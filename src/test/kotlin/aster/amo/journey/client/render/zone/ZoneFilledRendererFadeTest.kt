/*
 * Checks ZoneFilledRenderer's distance fade by way of renderPolygon. opacities places one polygon
 * vertex per requested distance from a fixed camera, renders into fresh buffers, and reads back
 * one alpha per vertex. fadeSettings sets base 0.4, minimum 0.1, fade end 2 and fade start 6
 * before each test. defaults then writes fixed values back, since ZoneRenderSettings is shared
 * static state.
 */
package aster.amo.journey.client.render.zone

import net.minecraft.class_243
import net.minecraft.class_4587
import net.minecraft.class_4597
import org.joml.Vector3f
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

/**
 * calculateOpacity, read through the alphas renderPolygon writes: each wall quad starts with a
 * vertex at the opacity of its polygon vertex, whose distance to the camera feeds the fade.
 */
class ZoneFilledRendererFadeTest {
    @BeforeEach
    fun fadeSettings() {
        ZoneRenderSettings.renderMode = ZoneRenderMode.FILLED_WITH_FADE
        ZoneRenderSettings.baseOpacity = 0.4f
        ZoneRenderSettings.minFadeOpacity = 0.1f
        ZoneRenderSettings.fadeEndDistance = 2.0
        ZoneRenderSettings.fadeStartDistance = 6.0
    }

    @AfterEach
    fun defaults() {
        ZoneRenderSettings.renderMode = ZoneRenderMode.WIREFRAME
        ZoneRenderSettings.baseOpacity = 0.3f
        ZoneRenderSettings.minFadeOpacity = 0.05f
        ZoneRenderSettings.fadeEndDistance = 1.0
        ZoneRenderSettings.fadeStartDistance = 5.0
    }

    /** The opacity of polygon vertices placed at these distances from the camera. */
    private fun opacities(vararg distances: Double): List<Float> {
        val camera = class_243(100.0, 70.0, -40.0)
        // Each vertex is offset along only one axis, so its distance from the camera is exactly d.
        // Cycling the axes keeps consecutive vertices at distinct points.
        val directions = listOf(class_243(1.0, 0.0, 0.0), class_243(0.0, 0.0, 1.0), class_243(0.0, 1.0, 0.0))
        val vertices = distances.mapIndexed { i, d -> camera.method_1019(directions[i % 3].method_1021(d)) }
        val buffers = class_4597.class_4598()
        ZoneFilledRenderer.renderPolygon(vertices, 3.0, Vector3f(1f, 0f, 0f), class_4587(), buffers, camera)
        val walls = buffers.vertices("journey_solid_color")
        // Wall quad i starts at vertex 4i, so the first vertex of each quad gives the opacity of
        // polygon vertex i.
        return distances.indices.map { walls[it * 4].alpha }
    }

    @Test
    fun `at or inside the fade end the opacity is the minimum`() {
        // 2.0 equals the fade end and 0.5 is inside it, so both get the minimum 0.1.
        assertEquals(listOf(0.1f, 0.1f), opacities(2.0, 0.5))
    }

    @Test
    fun `at or beyond the fade start the opacity is the base`() {
        // 6.0 equals the fade start and 20.0 is beyond it, so both get the base 0.4.
        assertEquals(listOf(0.4f, 0.4f), opacities(6.0, 20.0))
    }

    @Test
    fun `between the two the opacity rises linearly`() {
        // Worked case: a distance of 3 is (3 - 2) / (6 - 2) = 0.25 of the way from the end to the
        // start, giving 0.1 + (0.4 - 0.1) × 0.25 = 0.175.
        assertEquals(0.1f + 0.3f * 0.25f, opacities(3.0).single(), 1e-6f)
    }

    @Test
    fun `without the fade mode every distance gets the base opacity`() {
        // Plain FILLED mode skips the fade, so distances that would otherwise give 0.1 and 0.175
        // both get 0.4.
        ZoneRenderSettings.renderMode = ZoneRenderMode.FILLED
        assertEquals(listOf(0.4f, 0.4f), opacities(0.5, 3.0))
    }
}
