/*
 * Tests RenderUtils.worldToScreenSpace against a camera following a player placed directly on the
 * shared client, without Host. placePlayer stands a player at (10, 64, -3) with yaw 120 and pitch
 * 25, installs it and a world on the client, and has the camera follow it. offset turns forward,
 * right and up amounts into a world point, so each test states where a point lies relative to the
 * view. The tests then check screen x and y against the window size, and z as depth along the
 * view. leave clears the player and world afterwards.
 */
package aster.amo.journey.client.render

import java.util.UUID
import net.minecraft.class_243
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_634
import net.minecraft.class_638
import net.minecraft.class_746
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

/** worldToScreenSpace: where a world point lands for a camera at the player's eyes. */
class RenderUtilsTest {
    private val mc = class_310.method_1551()
    private val camera get() = mc.field_1773.method_19418()
    private val width get() = mc.method_22683().method_4486()
    private val height get() = mc.method_22683().method_4502()

    @BeforeEach
    fun placePlayer() {
        val player = class_746(class_634(), UUID.randomUUID())
        // With yaw 120 and pitch 25 the view is tilted, so the forward axis has x, y and z parts
        // all at once.
        player.method_5808(10.0, 64.0, -3.0, 120f, 25f)
        mc.field_1724 = player
        mc.field_1687 = class_638(class_2960.method_60656("overworld"))
        camera.follow(player, 1f)
    }

    @AfterEach
    fun leave() {
        mc.field_1724 = null
        mc.field_1687 = null
    }

    /** The camera position plus the camera's forward, right and up axes scaled. */
    private fun offset(forward: Double, right: Double, up: Double): class_243 {
        val look = class_243.method_1030(camera.method_19329(), camera.method_19330())
        // The right axis uses pitch 0 and the yaw turned by 90, so it stays horizontal. The up
        // axis uses the view's pitch lowered by 90, so it tilts with the view.
        val rightAxis = class_243.method_1030(0f, camera.method_19330() + 90f)
        val upAxis = class_243.method_1030(camera.method_19329() - 90f, camera.method_19330())
        return camera.method_19326().method_1019(look.method_1021(forward))
            .method_1019(rightAxis.method_1021(right)).method_1019(upAxis.method_1021(up))
    }

    @Test
    fun `a point straight ahead lands at the screen centre`() {
        val screen = RenderUtils.worldToScreenSpace(offset(8.0, 0.0, 0.0), 1f)

        assertEquals(width / 2f, screen.x, 0.01f)
        assertEquals(height / 2f, screen.y, 0.01f)
        // z is the distance along the forward axis: 8 forward gives 8.
        assertEquals(8f, screen.z, 1e-3f)
        assertTrue(RenderUtils.isOnScreen(screen, width, height))
    }

    @Test
    fun `a point right of and above the view lands right of and above the centre`() {
        val screen = RenderUtils.worldToScreenSpace(offset(8.0, 1.0, 1.0), 1f)

        // Screen y grows downward, so a point above the centre has a smaller y. Both checks allow
        // a one-pixel margin.
        assertTrue(screen.x > width / 2f + 1f, "x ${screen.x}")
        assertTrue(screen.y < height / 2f - 1f, "y ${screen.y}")
    }

    @Test
    fun `a point behind the camera is reported behind`() {
        val screen = RenderUtils.worldToScreenSpace(offset(-8.0, 2.0, 0.0), 1f)

        // 8 blocks backward gives z = -8, and isOnScreen reports false for such a point.
        assertEquals(-8f, screen.z, 1e-3f)
        assertFalse(RenderUtils.isOnScreen(screen, width, height))
    }
}
