/*
 * Drives the path and zone editors end to end through Host. Before each test, start grants both
 * edit permissions and syncs one three-node path, ridge, and one polygon zone, Pond. Each test
 * then aims the player with lookAt, taps or holds keys, and checks the synced client data, the
 * chat, the HUD text and the packets left in the connection outbox. Key bindings and
 * EditModeManager are reached statically, so their state outlives a test. For that reason stop
 * releases every key a test may hold and ends any edit before disconnecting.
 */
package aster.amo.journey.client.edit

import aster.amo.journey.client.data.ClientJourneyData
import aster.amo.journey.common.data.ClientPathData
import aster.amo.journey.common.data.ClientPathNode
import aster.amo.journey.common.data.ClientZoneArea
import aster.amo.journey.common.data.ClientZoneData
import aster.amo.journey.common.network.payloads.EditPermissionsPayload
import aster.amo.journey.common.network.payloads.SyncPathsPayload
import aster.amo.journey.common.network.payloads.SyncZonesPayload
import aster.amo.journey.common.network.payloads.UpdatePathPayload
import aster.amo.journey.common.network.payloads.UpdateZonePayload
import example.Host
import io.netty.buffer.Unpooled
import net.minecraft.class_243
import net.minecraft.class_2540
import net.minecraft.class_304
import net.minecraft.class_490
import org.joml.Vector3f
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.lwjgl.glfw.GLFW
import java.util.UUID
import kotlin.math.asin
import kotlin.math.atan2

class EditingJobsTest {
    /**
     * A getter, so each use reads Host.mc at that moment rather than when the test instance is
     * built, which happens before start runs Host.boot.
     */
    private val options get() = Host.mc.field_1690
    /**
     * The point lookAt aims from: the standing spot (0.25, 64, 0.25) raised by 1.62. The expected
     * positions in the tests are derived from it.
     */
    private val eye = class_243(0.25, 65.62, 0.25)

    /**
     * Node 0 lies 5 blocks straight ahead of eye along +Z, slightly lower at y 65.5. Nodes 1 and 2
     * share z 9.25, so the segment between them runs along x.
     */
    private val path = ClientPathData("ridge", "Ridge Path", listOf(
        ClientPathNode(0.25, 65.5, 5.25, "minecraft:overworld", 0),
        ClientPathNode(4.25, 65.5, 9.25, "minecraft:overworld", 0),
        ClientPathNode(-3.75, 65.5, 9.25, "minecraft:overworld", 0),
    ), false, 1.0)

    /**
     * The square spans x -2..2 and z 6..10 at y 64. The edge from index 2 to 3 is the far one at z
     * 10, and the edge from 0 to 1 is the near one at z 6.
     */
    private val square = listOf(class_243(-2.0, 64.0, 6.0), class_243(2.0, 64.0, 6.0), class_243(2.0, 64.0, 10.0), class_243(-2.0, 64.0, 10.0))
    /**
     * The fixed UUID lets tests name the zone in the edit command. With height 3 the area's top is
     * at y 67, which the height-handle test aims at.
     */
    private val zone = ClientZoneData("Pond", UUID.fromString("00000000-0000-0000-0000-00000000000a"),
        listOf(ClientZoneArea("polygon", "minecraft:overworld", class_243(0.0, 64.0, 8.0), null, 3.0, null, square)), Vector3f(0f, 0.5f, 1f))

    @BeforeEach
    fun start() {
        Host.boot()
        Host.join()
        // Both permissions are granted before any edit command is typed. The revoke tests later
        // deliver (true, false) to drop only the zone permission.
        Host.deliver(EditPermissionsPayload(true, true))
        Host.deliver(SyncPathsPayload(listOf(path)))
        Host.deliver(SyncZonesPayload(listOf(zone)))
    }

    @AfterEach
    fun stop() {
        // Releases the three bindings the tests hold, in case a failed assertion left one pressed.
        listOf(options.field_1904, options.field_1886, options.field_1871).forEach { it.method_23481(false) }
        Host.key(GLFW.GLFW_KEY_ENTER, false)
        Host.key(GLFW.GLFW_KEY_ESCAPE, false)
        // One tick with every key released runs before the edit is cancelled and the permissions
        // are cleared.
        Host.tick()
        EditModeManager.cancelEdit()
        EditModeManager.updatePermissions(false, false)
        Host.disconnect()
    }

    /** Stands the player at (0.25, 64, 0.25) looking at a point, then lets a few ticks pass. */
    private fun lookAt(x: Double, y: Double, z: Double, ticks: Int = 3) {
        // Example: lookAt(0.25, 65.5, 5.25) gives d = (0, -0.12, 5), so yaw = 0 and pitch =
        // -asin(-0.12 / 5.0014), about 1.37°, a slight downward tilt. lookAt(5.25, 65.62, 0.25)
        // gives yaw -90 and pitch 0.
        val d = class_243(x, y, z).method_1020(eye)
        val yaw = Math.toDegrees(-atan2(d.field_1352, d.field_1350)).toFloat()
        val pitch = Math.toDegrees(-asin(d.field_1351 / eye.method_1022(class_243(x, y, z)))).toFloat()
        // The player is always put back on the same spot, so the yaw and pitch computed from eye
        // stay valid.
        Host.mc.field_1724!!.method_5808(0.25, 64.0, 0.25, yaw, pitch)
        repeat(ticks) { Host.tick() }
    }

    private fun press(key: class_304) {
        // The key is held for exactly one tick, then released with a second tick.
        key.method_23481(true); Host.tick(); key.method_23481(false); Host.tick()
    }

    private fun pressKey(key: Int) {
        // The same one-tick press and release as press, but for a raw GLFW key sent through
        // Host.key.
        Host.key(key, true); Host.tick(); Host.key(key, false); Host.tick()
    }

    /**
     * Every outbox packet with the given id, each wrapped in a class_2540 over its bytes so a
     * STREAM_CODEC can decode it. Callers use single() to require exactly one packet.
     */
    private fun sent(id: String) = Host.mc.method_1562()!!.outbox().filter { it.id().toString() == id }.map { class_2540(Unpooled.wrappedBuffer(it.bytes())) }

    /**
     * single() holds because start syncs exactly one path.
     */
    private fun nodes() = ClientJourneyData.paths.single().nodes

    @Test
    fun `path edit drags, selects and adds nodes, and Enter sends the edited path`() {
        Host.type("/journeyclient path edit ridge")
        assertTrue("Started editing: Ridge Path" in Host.mc.chat())
        Host.renderFrame()
        val hud = Host.mc.method_22940().method_23000().texts().map { it.text() }
        assertTrue("Editing: Ridge Path" in hud && "Enter - Save | ESC - Cancel" in hud, hud.toString())

        lookAt(0.25, 65.5, 5.25)
        // Pressing options.field_1886 while aiming at node 0 selects it. The HUD then counts nodes
        // from 1, out of the 3 the path has.
        press(options.field_1886)
        Host.renderFrame()
        assertTrue(Host.mc.method_22940().method_23000().texts().any { it.text().startsWith("Node 1/3 | Pos:") })

        // options.field_1904 is held for one tick, the aim turns to yaw -90 within a single tick,
        // and then the key is released.
        options.field_1904.method_23481(true)
        Host.tick()
        lookAt(5.25, 65.62, 0.25, ticks = 1)
        options.field_1904.method_23481(false)
        Host.tick()
        // 5.0014 is node 0's starting distance from eye, sqrt(5² + 0.12²). The dragged node is
        // expected to keep that distance along the new aim, landing at x 0.25 + 5.0014 with z
        // unchanged at 0.25.
        assertEquals(eye.field_1352 + 5.0014, nodes()[0].x, 0.01)
        assertEquals(eye.field_1350, nodes()[0].z, 0.01)

        // The far segment aimed at is split, not the one nearer the eye.
        lookAt(-1.75, 65.5, 9.25)
        press(options.field_1886)
        // The new node goes between indices 1 and 2 at the aimed x of -1.75. Rounding to two
        // places turns the dragged 5.2514 into 5.25.
        assertEquals(listOf(5.25, 4.25, -1.75, -3.75), nodes().map { it.x }.map { Math.round(it * 100) / 100.0 })

        // Enter ends editing and sends exactly one update_path, whose nodes must equal the
        // client's edited copy.
        pressKey(GLFW.GLFW_KEY_ENTER)
        assertFalse(EditModeManager.isEditingActive())
        val payload = UpdatePathPayload.STREAM_CODEC.decode(sent("journey:update_path").single())
        assertEquals(nodes(), payload.nodes)
        assertEquals(5.25, payload.nodes[0].x, 0.01)
    }

    @Test
    fun `pick block deletes nodes down to one, and Escape restores the path without sending`() {
        Host.type("/journeyclient path edit ridge")
        lookAt(0.25, 65.5, 5.25)
        // Deleting the node being dragged ends the drag; the next node is not moved instead.
        options.field_1904.method_23481(true)
        Host.tick()
        press(options.field_1871)
        lookAt(5.25, 65.62, 0.25, ticks = 1)
        options.field_1904.method_23481(false)
        Host.tick()
        // Node 0 is gone and the remaining nodes kept their positions, even though
        // options.field_1904 stayed held while the aim turned.
        assertEquals(listOf(4.25, -3.75), nodes().map { it.x })
        lookAt(4.25, 65.5, 9.25)
        press(options.field_1871)
        assertEquals(listOf(-3.75), nodes().map { it.x })
        lookAt(-3.75, 65.5, 9.25)
        // Deleting the only remaining node leaves it in place, so a path keeps at least one node.
        press(options.field_1871)
        assertEquals(1, nodes().size)

        // Escape brings back data equal to the originally synced path, and no update_path goes
        // out.
        pressKey(GLFW.GLFW_KEY_ESCAPE)
        assertEquals(listOf(path), ClientJourneyData.paths)
        assertTrue(sent("journey:update_path").isEmpty())
    }

    @Test
    fun `zone edit drags the height handle within its bounds, attack adds a vertex, finalize sends`() {
        Host.type("/journeyclient zone edit start ${zone.uuid}")
        assertTrue("Started editing zone: Pond" in Host.mc.chat())

        // Aims at (0, 67, 8), the polygon's centre raised by its height of 3.
        lookAt(0.0, 67.0, 8.0)
        options.field_1904.method_23481(true)
        Host.tick()
        // The drag aims far below the base at y 64, yet the height stops at 1.0 rather than
        // following the aim down.
        lookAt(0.0, 40.0, 8.0, ticks = 1)
        options.field_1904.method_23481(false)
        Host.tick()
        assertEquals(1.0, ClientJourneyData.zones.single().areas[0].height)

        // The far edge aimed at gets the vertex, not the near one.
        lookAt(1.0, 64.0, 10.0)
        press(options.field_1886)
        // The new vertex is inserted at index 3, between the far-edge vertices (2, 64, 10) and
        // (-2, 64, 10), at the aimed x of 1.0.
        assertEquals(1.0, ClientJourneyData.zones.single().areas[0].vertices!![3].field_1352, 0.01)
        assertEquals(5, ClientJourneyData.zones.single().areas[0].vertices!!.size)

        // The finalize command sends one update_zone carrying the edited area: height 1.0 and five
        // vertices.
        Host.type("/journeyclient zone edit finalize")
        val area = UpdateZonePayload.STREAM_CODEC.decode(sent("journey:update_zone").single()).areas.single()
        assertEquals(1.0, area.height)
        assertEquals(5, area.vertices!!.size)
    }

    @Test
    fun `Escape held over from a closed screen keeps the edit, Escape in the world cancels it, and a later revoke is silent`() {
        Host.type("/journeyclient zone edit start ${zone.uuid}")
        lookAt(1.0, 64.0, 6.0)
        // Adds a fifth vertex on the near edge, giving the edit a change to lose or keep.
        press(options.field_1886)
        Host.openScreen(class_490(Host.mc.field_1724!!))
        Host.tick()
        // Escape goes down while the screen is open, the screen is then cleared with
        // method_1507(null), and the key is released back in the world. The edit and its new
        // vertex must survive this.
        Host.key(GLFW.GLFW_KEY_ESCAPE, true)
        Host.mc.method_1507(null)
        Host.tick()
        Host.key(GLFW.GLFW_KEY_ESCAPE, false)
        Host.tick()
        assertTrue(EditModeManager.isEditingActive())
        assertEquals(5, ClientJourneyData.zones.single().areas[0].vertices!!.size)

        // A fresh Escape press in the world cancels the edit and puts back data equal to the
        // synced zone.
        pressKey(GLFW.GLFW_KEY_ESCAPE)
        assertFalse(EditModeManager.isEditingActive())
        assertEquals(listOf(zone), ClientJourneyData.zones)
        // Chat is cleared so only messages from the following delivery count. With no edit active,
        // the revoke posts nothing.
        Host.mc.chat().clear()
        Host.deliver(EditPermissionsPayload(true, false))
        assertFalse("Edit permissions revoked" in Host.mc.chat())
    }

    @Test
    fun `revoked permission stops a zone edit and puts the zone back without sending`() {
        Host.type("/journeyclient zone edit start ${zone.uuid}")
        // Aims at vertex 1, (2, 64, 6), on the near edge.
        lookAt(2.0, 64.0, 6.0)
        options.field_1904.method_23481(true)
        Host.tick()
        lookAt(4.0, 66.0, 6.0, ticks = 1)
        options.field_1904.method_23481(false)
        Host.tick()
        val moved = ClientJourneyData.zones.single().areas[0].vertices!![1]
        // The drag aimed up to y 66, but the vertex only moved in x and stayed at y 64.
        assertTrue(moved.field_1352 > 3.0 && moved.field_1351 == 64.0, moved.toString())

        // (true, false) keeps the path permission and drops the zone one. The active zone edit
        // stops with a chat message, the zone is restored, and no update_zone is sent.
        Host.deliver(EditPermissionsPayload(true, false))
        assertTrue("Edit permissions revoked" in Host.mc.chat())
        assertFalse(EditModeManager.isEditingActive())
        assertEquals(listOf(zone), ClientJourneyData.zones)
        assertTrue(sent("journey:update_zone").isEmpty())
    }
}
