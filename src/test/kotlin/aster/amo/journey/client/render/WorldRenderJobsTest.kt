/*
 * Exercises the world render jobs through Host. Each test syncs zones, paths, objectives or a
 * party by payload, renders a frame, and counts the vertices, colours, alphas or texts captured
 * per render type name in the client's buffers. The zone and path render settings are static and
 * persisted with save. So saved captures them when the test instance is built, and reset writes
 * them back, stops any edit mode and clears permissions before disconnecting. The commands for
 * zones mode, zones toggle, path toggle and path edit are typed between frames to switch what gets
 * drawn.
 */
package aster.amo.journey.client.render

import aster.amo.journey.client.config.PartyConfig
import aster.amo.journey.client.config.PathRenderSettings
import aster.amo.journey.client.edit.EditModeManager
import aster.amo.journey.client.render.zone.ZoneRenderMode
import aster.amo.journey.client.render.zone.ZoneRenderSettings
import aster.amo.journey.common.data.ClientPartyData
import aster.amo.journey.common.data.ClientPathData
import aster.amo.journey.common.data.ClientPathNode
import aster.amo.journey.common.data.ClientTaskObjective
import aster.amo.journey.common.data.ClientZoneArea
import aster.amo.journey.common.data.ClientZoneData
import aster.amo.journey.common.data.PartyMember
import aster.amo.journey.common.network.payloads.EditPermissionsPayload
import aster.amo.journey.common.network.payloads.SyncPartyDataPayload
import aster.amo.journey.common.network.payloads.SyncPathsPayload
import aster.amo.journey.common.network.payloads.SyncTaskObjectivesPayload
import aster.amo.journey.common.network.payloads.SyncZonesPayload
import aster.amo.journey.common.network.payloads.UpdateObjectivePayload
import example.Host
import java.util.UUID
import net.minecraft.class_2338
import net.minecraft.class_243
import net.minecraft.class_2960
import org.joml.Vector3f
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

/** The world render jobs, from synced packets through a frame's AFTER_TRANSLUCENT and LAST events. */
class WorldRenderJobsTest {
    /**
     * A getter, so each read uses the buffers of Host.mc as it is after boot.
     */
    private val buffers get() = Host.mc.method_22940().method_23000()
    private val overworld = "minecraft:overworld"
    private val nether = "minecraft:the_nether"
    /**
     * JUnit builds a new instance for each test by default, so this captures the settings as they
     * stand before every test.
     */
    private val saved = Triple(ZoneRenderSettings.renderMode, ZoneRenderSettings.renderZones, PathRenderSettings.enabled)

    @BeforeEach
    fun start() {
        Host.boot()
        Host.join() // player at (0, 64, 0) looking along +Z, eyes at y 65.62
    }

    @AfterEach
    fun reset() {
        ZoneRenderSettings.renderMode = saved.first
        ZoneRenderSettings.renderZones = saved.second
        ZoneRenderSettings.save()
        PathRenderSettings.enabled = saved.third
        PathRenderSettings.save()
        EditModeManager.stopCurrentMode(false)
        EditModeManager.updatePermissions(false, false)
        Host.disconnect()
    }

    /**
     * Delivers a sync holding a single zone named z with a random UUID and the given areas.
     */
    private fun zone(color: Vector3f, vararg areas: ClientZoneArea) =
        Host.deliver(SyncZonesPayload(listOf(ClientZoneData("z", UUID.randomUUID(), areas.toList(), color))))

    private fun area(shape: String, center: class_243, radius: Double? = null, height: Double? = null, size: class_243? = null,
                     vertices: List<class_243>? = null, dimension: String = overworld) =
        ClientZoneArea(shape, dimension, center, radius, height, size, vertices)

    /**
     * Colours are ARGB ints. Masking with 0xFFFFFF drops the alpha, so red reads as 0xFF0000 at
     * any opacity.
     */
    private fun rgb(name: String) = buffers.colors(name).map { it and 0xFFFFFF }.toSet()

    @Test
    fun `zones in the player's dimension draw every shape wireframe and filled in the zone colour`() {
        zone(
            Vector3f(1f, 0f, 0f),
            area("sphere", class_243(10.0, 64.0, 10.0), radius = 3.0),
            area("cylinder", class_243(-10.0, 64.0, 10.0), radius = 3.0, height = 4.0),
            area("box", class_243(0.0, 64.0, 20.0), size = class_243(2.0, 2.0, 2.0)),
            area("polygon", class_243.field_1353, height = 3.0,
                vertices = listOf(class_243(5.0, 64.0, -5.0), class_243(8.0, 64.0, -5.0), class_243(8.0, 64.0, -8.0), class_243(5.0, 64.0, -8.0))),
            area("box", class_243(0.0, 64.0, 20.0), size = class_243(9.0, 9.0, 9.0), dimension = nether),
        )
        ZoneRenderSettings.renderMode = ZoneRenderMode.WIREFRAME

        Host.renderFrame()
        // sphere 3 circles x 64 + cylinder 2 circles x 64 + 8 x 2 + box 12 x 2 + polygon 12 x 2; not the nether box
        assertEquals(192 + 144 + 24 + 24, buffers.vertexCount("lines"))
        assertEquals(setOf(0xFF0000), rgb("lines"))

        // The command moves the mode off WIREFRAME, since the next frame is drawn with the filled
        // render types below.
        Host.type("/journeyclient zones mode")
        Host.renderFrame()
        assertEquals(16 * 33 * 2, buffers.vertexCount("journey_solid_color_triangle_strip")) // sphere
        assertEquals(32 * 4 + 6 * 4 + 4 * 4, buffers.vertexCount("journey_solid_color")) // cylinder, box, polygon walls
        assertEquals(32 * 6 + 4 * 3, buffers.vertexCount("journey_solid_color_triangles")) // cylinder and polygon caps
        // Every render type the frame used carries only the zone colour.
        for (name in buffers.renderTypeNames()) assertEquals(setOf(0xFF0000), rgb(name), name)

        Host.type("/journeyclient zones toggle")
        Host.renderFrame()
        // After the toggle, the frame leaves no render type at all in the buffers.
        assertTrue(buffers.renderTypeNames().isEmpty(), "${buffers.renderTypeNames()}")
    }

    @Test
    fun `with fade, spheres and cylinders fade by the camera's distance`() {
        ZoneRenderSettings.renderMode = ZoneRenderMode.FILLED_WITH_FADE // base 0.3 beyond 5 blocks, 0.05 within 1
        // This is where the camera will be once the player stands at (0, 64, 30), so the sphere is
        // centred on it.
        val eyes = class_243(0.0, 64.0 + 1.62f, 30.0)
        zone(Vector3f(0f, 0f, 1f), area("sphere", eyes, radius = 0.5), area("cylinder", class_243(0.0, 64.0, 30.0), radius = 0.5, height = 2.0))

        Host.renderFrame()
        // From 30 blocks away both shapes are past the fade start and use the base 0.3.
        for (name in buffers.renderTypeNames()) assertEquals(setOf(0.3f), buffers.vertices(name).map { it.alpha }.toSet(), name)

        // Standing at (0, 64, 30) puts each sphere vertex 0.5 from the camera, inside the fade end
        // of 1, so all of them get the minimum 0.05.
        Host.mc.field_1724!!.method_5808(0.0, 64.0, 30.0, 0f, 0f)
        Host.renderFrame()
        assertEquals(setOf(0.05f), buffers.vertices("journey_solid_color_triangle_strip").map { it.alpha }.toSet())
    }

    @Test
    fun `paths draw lines between nodes, closing loops, and node cubes, near ones only and not while off`() {
        fun path(id: String, loop: Boolean, vararg xz: Pair<Double, Double>) =
            ClientPathData(id, id, xz.map { ClientPathNode(it.first, 64.0, it.second, overworld, 0) }, loop, 1.0)
        Host.deliver(SyncPathsPayload(listOf(
            path("loop", true, 2.0 to 2.0, 4.0 to 2.0, 4.0 to 4.0),
            path("open", false, -2.0 to -2.0, -4.0 to -2.0, -4.0 to -4.0),
            path("far", true, 500.0 to 500.0, 502.0 to 500.0),
        )))

        Host.renderFrame()
        // The loop draws 3 segments including its closing one, the open path draws 2, and the far
        // path draws none, at 2 vertices per segment.
        assertEquals((3 + 2) * 2, buffers.vertexCount("lines"))
        // One 24-vertex cube for each of the 6 nodes of the two near paths. The far path's nodes,
        // 500 blocks off, are not drawn.
        assertEquals(6 * 24, buffers.vertexCount("journey_solid_color"))

        Host.type("/journeyclient path toggle")
        Host.renderFrame()
        assertTrue(buffers.renderTypeNames().isEmpty(), "${buffers.renderTypeNames()}")
    }

    @Test
    fun `a beacon stands for each open objective here and in range, until it is completed`() {
        val task = class_2960.method_60655("journey", "task")
        fun objective(id: String, pos: class_2338?, dimension: String = overworld, completed: Boolean = false) =
            ClientTaskObjective(task, id, id, pos, dimension, completed, null, null, null)
        Host.deliver(SyncTaskObjectivesPayload(listOf(
            objective("near", class_2338(5, 64, 5)),
            objective("nether", class_2338(5, 64, 5), nether),
            objective("done", class_2338(5, 64, 5), completed = true),
            objective("far", class_2338(1000, 64, 0)),
            objective("nowhere", null),
        )))

        Host.renderFrame()
        // Only "near" gets a beam: "nether" is in another dimension, "done" is completed, "far" is
        // 1000 blocks away and "nowhere" has no position.
        assertEquals(4 * 4, buffers.vertexCount("beacon_beam"))
        // The beam turns and pulses with the clock.
        val beams = List(3) { Thread.sleep(150); Host.renderFrame(); buffers.vertices("beacon_beam").map { it.toString() } }
        // At least two of the three frames, taken 150 ms apart, must differ.
        assertTrue(beams.toSet().size > 1)

        Host.deliver(UpdateObjectivePayload(task, "near", true, null, null))
        Host.renderFrame()
        // Completing "near" leaves no beam at all.
        assertEquals(0, buffers.vertexCount("beacon_beam"))
    }

    @Test
    fun `a tag is drawn for each other online party member here within the indicator distance`() {
        // The player's own UUID, used both for the "Me" member and as the party leader.
        val me = Host.mc.field_1724!!.method_5667()
        fun member(name: String, pos: class_2338, online: Boolean = true, dimension: String = overworld, uuid: UUID = UUID.randomUUID()) =
            PartyMember(uuid, name, online, 20f, 20f, pos, dimension, emptyList())
        Host.deliver(SyncPartyDataPayload(ClientPartyData(UUID.randomUUID(), "party", listOf(
            member("Me", class_2338(0, 64, 0), uuid = me),
            member("Ally", class_2338(10, 64, 0)),
            member("Away", class_2338(10, 64, 0), online = false),
            member("Elsewhere", class_2338(10, 64, 0), dimension = nether),
            member("Far", class_2338(500, 64, 0)),
        ), me, 0x55FF55)))

        // The party HUD's text goes through the same buffers, so it is off while the tags are read.
        PartyConfig.showHUD = false
        Host.renderFrame()
        // Restored before the assertion, so a failing check still leaves the HUD on.
        PartyConfig.showHUD = true
        // Only Ally is tagged: Me is the player, Away is offline, Elsewhere is in the nether and
        // Far is 500 blocks off. The tag draws the name and then a distance label.
        assertEquals(listOf("Ally", "11m"), buffers.texts().map { it.text })
    }

    @Test
    fun `while a path is edited its hovered node box is drawn`() {
        // Grants the path permission only.
        Host.deliver(EditPermissionsPayload(true, false))
        // Node 0 at (0.1, 65.6, 3.1) lies almost on the line of sight from the eyes at (0, 65.62,
        // 0) looking along +Z.
        Host.deliver(SyncPathsPayload(listOf(ClientPathData("route", "Route",
            listOf(ClientPathNode(0.1, 65.6, 3.1, overworld, 0), ClientPathNode(3.1, 65.6, 6.1, overworld, 0)), false, 1.0))))
        val hoverBox = 0x6600FFFF // cyan at 0.4

        Host.type("/journeyclient path edit route")
        Host.tick() // the node straight ahead becomes the hovered one
        Host.renderFrame()
        // Exactly one 24-vertex cube is drawn in the hover colour.
        assertEquals(24, buffers.colors("journey_solid_color").count { it == hoverBox })

        Host.type("/journeyclient path edit cancel")
        Host.renderFrame()
        // Cancelling the edit removes the hover box from the next frame.
        assertEquals(0, buffers.colors("journey_solid_color").count { it == hoverBox })
    }
}
