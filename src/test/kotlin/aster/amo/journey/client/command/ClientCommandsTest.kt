/*
 * Drives the /journeyclient subcommands through the Host's chat and checks both the chat lines
 * each one answers with and the settings it leaves behind. Each test starts from a booted client
 * with cleared journey data and a fresh join. start records the current values of the settings
 * these tests change, and restore puts them back, saves the settings objects so their files hold
 * those values again, and disconnects. Server payloads delivered through the Host supply the
 * paths, zones, toasts, levelable and permissions that some answers report.
 */
package aster.amo.journey.client.command

import aster.amo.journey.call
import aster.amo.journey.client.config.GlobalTaskHUDConfig
import aster.amo.journey.client.config.PartyConfig
import aster.amo.journey.client.config.PathRenderSettings
import aster.amo.journey.client.data.ClientJourneyData
import aster.amo.journey.client.edit.EditModeManager
import aster.amo.journey.client.render.objective.ObjectiveRenderSettings
import aster.amo.journey.client.render.objective.ObjectiveRenderer
import aster.amo.journey.client.render.zone.ZoneRenderMode
import aster.amo.journey.client.render.zone.ZoneRenderSettings
import aster.amo.journey.client.ui.levelable.HudAnchor
import aster.amo.journey.client.ui.levelable.LevelableHUD
import aster.amo.journey.client.ui.notification.NotificationManager
import aster.amo.journey.client.ui.notification.NotificationPosition
import aster.amo.journey.common.data.ClientNotification
import aster.amo.journey.common.data.ClientPathData
import aster.amo.journey.common.data.ClientPathNode
import aster.amo.journey.common.data.ClientZoneArea
import aster.amo.journey.common.data.ClientZoneData
import aster.amo.journey.common.data.NotificationPriority
import aster.amo.journey.common.data.NotificationType
import aster.amo.journey.common.network.payloads.EditPermissionsPayload
import aster.amo.journey.common.network.payloads.ShowNotificationPayload
import aster.amo.journey.common.network.payloads.SyncPathsPayload
import aster.amo.journey.common.network.payloads.SyncZonesPayload
import aster.amo.journey.common.network.payloads.UpdateActiveLevelablePayload
import aster.amo.journey.restarted
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import example.Host
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.class_243
import org.joml.Vector3f
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import java.io.File
import java.util.UUID
import kotlin.reflect.KMutableProperty0

class ClientCommandsTest {
    /**
     * Restore actions queued by keep and by the tests, run in insertion order after each test;
     * each closure holds a value captured before the test changed it.
     */
    private val undo = mutableListOf<() -> Unit>()

    /**
     * Captures each property's value now and queues a closure that writes it back; the cast to
     * KMutableProperty0<Any?> is needed because a star-projected property cannot be set.
     */
    @Suppress("UNCHECKED_CAST")
    private fun keep(vararg props: KMutableProperty0<*>) = props.forEach { p ->
        val value = p.get()
        undo += { (p as KMutableProperty0<Any?>).set(value) }
    }

    /** Types `/journeyclient <command>` and answers the chat lines it added. */
    private fun run(command: String): List<String> {
        // The chat list grows as answers arrive, so its size before the command marks where this
        // command's lines start; toList copies the slice so later chat lines do not change the
        // result.
        val chat = Host.mc.chat()
        val from = chat.size
        Host.type("/journeyclient $command")
        return chat.subList(from, chat.size).toList()
    }

    /**
     * Reads a settings file from the journey folder under the Fabric config directory as a JSON
     * object; it throws if the file is missing or does not hold an object.
     */
    private fun file(name: String): JsonObject =
        JsonParser.parseString(File(FabricLoader.getInstance().configDir.toFile(), "journey/$name").readText()).asJsonObject

    @BeforeEach
    fun start() {
        // Boot acts only once per run, so only the first test initialises the mod; clearing
        // ClientJourneyData before the join keeps data from an earlier test out of the counts the
        // answers report.
        Host.boot()
        ClientJourneyData.clear()
        Host.join()
        // Only values are kept, so a test may set these fields freely; restore writes them back
        // through the same properties.
        with(ZoneRenderSettings) { keep(::renderZones, ::renderMode, ::baseOpacity, ::fadeStartDistance, ::fadeEndDistance, ::minFadeOpacity) }
        with(PathRenderSettings) { keep(::enabled, ::maxRenderDistance, ::widgetDistance, ::showNodeInfo) }
        with(NotificationManager) { keep(::enabled, ::position, ::soundsEnabled) }
        // A copy of enabledTypes is kept, so changes made to the set itself during a test do not
        // reach it; the undo swaps the copy back in and empties the toasts.
        val types = NotificationManager.enabledTypes.toMutableSet()
        undo += { NotificationManager.enabledTypes = types; NotificationManager.clear() }
        with(LevelableHUD) { keep(::enabled, ::anchor, ::xOffset, ::yOffset) }
        keep(ObjectiveRenderer::enabled)
        with(ObjectiveRenderSettings) { keep(::renderBeacons, ::renderMarkers, ::markerScale) }
        with(PartyConfig) {
            keep(::showHUD, ::healthStyle, ::anchorPosition, ::hudScale, ::offsetX, ::offsetY, ::showArmor, ::showHunger, ::showDistance, ::showDimension)
        }
        with(GlobalTaskHUDConfig) {
            keep(::enabled, ::compactMode, ::xPosition, ::yPosition, ::scale, ::maxTasksShown, ::showProgress,
                ::showParticipants, ::showTopContributors, ::maxContributorsShown, ::showPersonalRank)
        }
    }

    @AfterEach
    fun restore() {
        // Undo runs first, so the saves that follow write the pre-test values to disk and the next
        // test's loads see them.
        undo.forEach { it() }
        ZoneRenderSettings.save()
        PathRenderSettings.save()
        ObjectiveRenderSettings.save()
        PartyConfig.save()
        // Disconnecting clears the client's player and world, so each test's join starts from
        // neither.
        Host.disconnect()
    }

    @Test
    fun `zones commands change the zone settings and answer`() {
        // Fixing renderZones and renderMode first makes the toggle and mode answers predictable:
        // enabled becomes disabled, and wireframe moves on to filled.
        ZoneRenderSettings.renderZones = true
        ZoneRenderSettings.renderMode = ZoneRenderMode.WIREFRAME
        assertEquals(listOf("Zone rendering disabled"), run("zones toggle"))
        assertEquals(listOf("Zone render mode: Filled"), run("zones mode"))
        // Opacities answer with two decimals, so 0.5 reads back as 0.50, while distances use one,
        // so 12 becomes 12.0.
        assertEquals(listOf("Zone opacity set to 0.50"), run("zones opacity 0.5"))
        assertEquals(listOf("Current opacity: 0.50"), run("zones opacity"))
        assertEquals(listOf("Fade start distance set to 12.0 blocks"), run("zones fade start 12"))
        assertEquals(listOf("Fade end distance set to 2.5 blocks"), run("zones fade end 2.5"))
        assertEquals(listOf("Minimum fade opacity set to 0.10"), run("zones fade min 0.1"))
        assertEquals(listOf("Fade end distance: 2.5 blocks"), run("zones fade end"))
        // Zones Loaded: 0 holds because start cleared the client data and no zone payload was
        // delivered in this test.
        assertEquals(
            listOf("=== Zone Rendering Settings ===", "Status: Disabled", "Mode: Filled", "Base Opacity: 0.50",
                "Fade Start: 12.0 blocks", "Fade End: 2.5 blocks", "Min Fade Opacity: 0.10", "Zones Loaded: 0"),
            run("zones info")
        )
        assertFalse(ZoneRenderSettings.renderZones)
        assertEquals(ZoneRenderMode.FILLED, ZoneRenderSettings.renderMode)
        assertEquals(0.1f, ZoneRenderSettings.minFadeOpacity)
    }

    @Test
    fun `path commands change the path settings and answer`() {
        // Starting with both flags on decides the first toggle's answer and lets the widget
        // command turn node info off.
        PathRenderSettings.enabled = true
        PathRenderSettings.showNodeInfo = true
        assertEquals(listOf("Path visualization disabled"), run("path toggle"))
        assertEquals(listOf("Path visualization enabled"), run("path on"))
        assertEquals(listOf("Path visualization disabled"), run("path off"))
        assertEquals(listOf("Path render distance set to 100.0 blocks"), run("path distance 100"))
        assertEquals(listOf("Path widget distance set to 20.5 blocks"), run("path widgetdistance 20.5"))
        // With no value, widgetdistance reports the current distance instead of changing it, as
        // zones opacity and zones fade end do above.
        assertEquals(listOf("Current path widget distance: 20.5 blocks"), run("path widgetdistance"))
        assertEquals(listOf("Path node widget disabled"), run("path widget"))
        assertEquals(
            listOf("=== Path Visualization Settings ===", "Status: Disabled", "Show Node Widget: No",
                "Render Distance: 100.0 blocks", "Widget Distance: 20.5 blocks"),
            run("path info")
        )
        assertEquals(100.0, PathRenderSettings.maxRenderDistance)
        assertFalse(PathRenderSettings.enabled)
    }

    @Test
    fun `notifications commands change the notification settings and answer`() {
        NotificationManager.clear()
        NotificationManager.enabled = true
        NotificationManager.soundsEnabled = true
        // A toast is delivered and a tick run before the commands, and info later counts it as one
        // active toast.
        val found = ClientNotification(UUID.randomUUID(), NotificationType.TASK_COMPLETE, "Found it", "", null,
            NotificationPriority.NORMAL, 100, null, emptyList())
        Host.deliver(ShowNotificationPayload(found))
        Host.tick()

        // Positions are typed in lower case with a hyphen and answered in title case, here
        // bottom-left as Bottom Left.
        assertEquals(listOf("Notification position: Bottom Left"), run("notifications position bottom-left"))
        assertEquals(listOf("Notification sounds disabled"), run("notifications sounds"))
        // The type name matches regardless of case: task_failed here and TASK_FAILED below name
        // the same type.
        assertEquals(listOf("Disabled TASK_FAILED notifications"), run("notifications type task_failed disable"))
        assertFalse(NotificationType.TASK_FAILED in NotificationManager.enabledTypes)
        // Enabled Types counts the set against all types, so 12/13 assumes every other type was
        // still enabled when the test began.
        assertEquals(
            listOf("=== Notification Settings ===", "Status: Enabled", "Position: Bottom Left", "Sounds: Disabled",
                "Active Toasts: 1", "Enabled Types: 12/13"),
            run("notifications info")
        )
        assertEquals(listOf("Enabled TASK_FAILED notifications"), run("notifications type TASK_FAILED enable"))
        // Clearing empties the active toasts but not the history, which still lists Found it as
        // its first entry.
        assertEquals(listOf("Cleared all notifications"), run("notifications clear"))
        assertTrue(NotificationManager.activeToasts.isEmpty())
        // take(2) keeps only the heading and the first entry, since the history may also hold
        // notifications from earlier tests.
        assertEquals(listOf("=== Recent Notifications ===", "- [TASK_COMPLETE] Found it"), run("notifications history").take(2))
        assertEquals(listOf("Notifications disabled"), run("notifications toggle"))
        assertEquals(NotificationPosition.BOTTOM_LEFT, NotificationManager.position)
        assertFalse(NotificationManager.enabled || NotificationManager.soundsEnabled)
    }

    @Test
    fun `levelable commands change the levelable HUD and answer`() {
        LevelableHUD.enabled = true
        // The payload carries the name Fishing, which info reports as the active levelable; the
        // other arguments do not show in these answers.
        Host.deliver(UpdateActiveLevelablePayload("Fishing", 2, 10.0, 100.0, null, 0x3399FF))
        assertEquals(listOf("Levelable HUD disabled"), run("levelable toggle"))
        assertEquals(listOf("Levelable HUD anchor: Bottom Right"), run("levelable anchor bottom-right"))
        // Offsets accept negative numbers and are answered as (x, y).
        assertEquals(listOf("Levelable HUD offset: (5, -7)"), run("levelable offset 5 -7"))
        assertEquals(listOf("Current offset: (5, -7)"), run("levelable offset"))
        assertEquals(
            listOf("=== Levelable HUD Settings ===", "Status: Disabled", "Anchor: Bottom Right", "Offset: (5, -7)",
                "Active Levelable: Fishing"),
            run("levelable info")
        )
        assertEquals(HudAnchor.BOTTOM_RIGHT, LevelableHUD.anchor)
        assertEquals(-7, LevelableHUD.yOffset)
    }

    @Test
    fun `objectives commands change the objective markers and answer`() {
        // All three flags start on, so each toggle below answers disabled, and info's Status
        // follows the objectives toggle.
        ObjectiveRenderer.enabled = true
        ObjectiveRenderSettings.renderBeacons = true
        ObjectiveRenderSettings.renderMarkers = true
        assertEquals(listOf("Objective waypoint markers disabled"), run("objectives toggle"))
        assertEquals(listOf("Objective marker scale set to 1.5"), run("objectives scale 1.5"))
        assertEquals(listOf("Objective beacons disabled"), run("objectives beacons"))
        assertEquals(listOf("Objective HUD markers disabled"), run("objectives markers"))
        assertEquals(
            listOf("=== Objective Waypoints ===", "Status: Disabled", "Beacons: Disabled", "HUD Markers: Disabled",
                "Marker Scale: 1.5", "Total Objectives: 0", "Active: 0"),
            run("objectives info")
        )
        assertEquals(1.5f, ObjectiveRenderSettings.markerScale)
    }

    @Test
    fun `party commands change the party HUD and answer`() {
        // Setting each flag first fixes what every toggle answers: armor, distance and dimension
        // go from on to off, and hunger goes from off to on.
        with(PartyConfig) { showHUD = true; showArmor = true; showHunger = false; showDistance = true; showDimension = true }
        assertEquals(listOf("Party HUD disabled"), run("party toggle"))
        // Health styles are typed in lower case and answered capitalised, so bar becomes Bar.
        assertEquals(listOf("Party health style: Bar"), run("party healthstyle bar"))
        assertEquals(listOf("Party HUD anchor: Bottom Left"), run("party anchor bottom-left"))
        assertEquals(listOf("Party HUD scale set to 2.5"), run("party scale 2.5"))
        assertEquals(listOf("Party HUD offset: (3, 4)"), run("party offset 3 4"))
        assertEquals(listOf("Party armor display disabled"), run("party armor"))
        assertEquals(listOf("Party hunger display enabled"), run("party hunger"))
        assertEquals(listOf("Party distance display disabled"), run("party distance"))
        assertEquals(listOf("Party dimension display disabled"), run("party dimension"))
        assertEquals(
            listOf("=== Party HUD Settings ===", "Status: Disabled", "Health Style: Bar", "Anchor: Bottom Left",
                "Scale: 2.5", "Offset: (3, 4)", "Show Armor: No", "Show Hunger: Yes", "Show Distance: No",
                "Show Dimension: No"),
            run("party info")
        )
        assertEquals(PartyConfig.AnchorPosition.BOTTOM_LEFT, PartyConfig.anchorPosition)
    }

    @Test
    fun `globaltask commands change the global task HUD and answer`() {
        // Resetting first makes the toggle start from the defaults, in which the HUD is enabled
        // and placed at (10, 10), as the last two checks confirm.
        GlobalTaskHUDConfig.reset()
        assertEquals(listOf("Global task HUD disabled"), run("globaltask toggle"))
        assertEquals(listOf("Global task HUD mode: compact"), run("globaltask compact"))
        assertEquals(listOf("Global task HUD position set to (20, 30)"), run("globaltask position 20 30"))
        assertEquals(listOf("Global task HUD scale set to 1.5"), run("globaltask scale 1.5"))
        assertEquals(listOf("Global task HUD will show up to 5 tasks"), run("globaltask maxtasks 5"))
        assertEquals(listOf("Current max tasks shown: 5"), run("globaltask maxtasks"))
        // globaltask with no subcommand prints the settings summary, which has no line for top
        // contributors.
        assertEquals(
            listOf("=== Global Task HUD Settings ===", "Status: Disabled", "Mode: Compact", "Position: (20, 30)",
                "Scale: 1.5", "Max Tasks Shown: 5", "Show Progress: Yes", "Show Participants: Yes",
                "Show Personal Rank: Yes"),
            run("globaltask")
        )
        assertEquals(listOf("Global task HUD settings reset to defaults"), run("globaltask reset"))
        assertEquals(listOf("Current position: (10, 10)"), run("globaltask position"))
        assertTrue(GlobalTaskHUDConfig.enabled)
    }

    @Test
    fun `settings changed by commands are in their files and come back on load`() {
        // Each command saves its settings file at once, since the files are read here before any
        // save or load call in this test.
        run("zones opacity 0.75")
        run("path distance 128")
        run("objectives scale 1.25")
        run("party healthstyle both")
        run("globaltask maxtasks 7")
        assertEquals(0.75f, file("zone-visualization.json")["baseOpacity"].asFloat)
        assertEquals(128.0, file("path-visualization.json")["maxRenderDistance"].asDouble)
        assertEquals(1.25f, file("objective-markers.json")["markerScale"].asFloat)
        assertEquals("BOTH", file("party-client.json")["healthStyle"].asString)
        assertEquals(7, file("global-task-hud.json")["maxTasksShown"].asInt)

        // These values change only in memory, so only a load that reads the files can bring back
        // the values the commands set.
        ZoneRenderSettings.baseOpacity = 0.3f
        PathRenderSettings.maxRenderDistance = 64.0
        PartyConfig.healthStyle = PartyConfig.HealthStyle.HEARTS
        ZoneRenderSettings.load()
        PathRenderSettings.load()
        ObjectiveRenderSettings.load()
        PartyConfig.load()
        assertEquals(0.75f, ZoneRenderSettings.baseOpacity)
        assertEquals(128.0, PathRenderSettings.maxRenderDistance)
        assertEquals(1.25f, ObjectiveRenderSettings.markerScale)
        assertEquals(PartyConfig.HealthStyle.BOTH, PartyConfig.healthStyle)
        // GlobalTaskHUDConfig is checked through a freshly loaded copy of the class, whose
        // initialiser reads the file in place of a load call; getMaxTasksShown is the Kotlin
        // getter of maxTasksShown.
        assertEquals(7, restarted("aster.amo.journey.client.config.GlobalTaskHUDConfig").call("getMaxTasksShown"))
    }

    @Test
    fun `path and zone edit list what can be edited, and editing a path needs permission`() {
        // One path with a single node and one sphere zone with a single area give the (1 nodes)
        // and (1 areas) counts in the listings.
        Host.deliver(SyncPathsPayload(listOf(ClientPathData("loop", "Loop", listOf(ClientPathNode(0.0, 64.0, 0.0, "minecraft:overworld", 0)), true, 1.0))))
        val zone = UUID.randomUUID()
        Host.deliver(SyncZonesPayload(listOf(ClientZoneData("Camp", zone, listOf(
            ClientZoneArea("sphere", "minecraft:overworld", class_243(0.0, 64.0, 0.0), 5.0, null, null, null)), Vector3f(1f, 0f, 0f)))))
        // path edit with no argument answers a help block, and only its heading is checked.
        assertEquals("=== Path Edit Mode Commands ===", run("path edit").first())
        // edit start with no id lists what can be edited plus a usage line: path ids for paths,
        // zone UUIDs for zones.
        assertEquals(
            listOf("=== Available Paths for Editing ===", "- loop: Loop (1 nodes)", "Use /journeyclient path edit start <path-id>"),
            run("path edit start")
        )
        assertEquals(
            listOf("=== Available Zones for Editing ===", "- $zone: Camp (1 areas)", "Use /journeyclient zone edit start <zone-uuid>"),
            run("zone edit start")
        )
        // The current permissions are saved and queued for restoring before the payload takes both
        // away, so later tests keep whatever permission they started with.
        val (paths, zones) = EditModeManager.hasEditPermission to EditModeManager.hasZoneEditPermission
        undo += { EditModeManager.updatePermissions(paths, zones) }
        Host.deliver(EditPermissionsPayload(false, false))
        // Without permission the command is refused and edit mode stays off.
        assertEquals(listOf("You don't have permission to edit paths"), run("path edit loop"))
        assertFalse(EditModeManager.isInEditMode())
    }

    @Test
    fun `bad values, unknown types and unknown commands are refused and change nothing`() {
        ZoneRenderSettings.baseOpacity = 0.3f
        // Range and parse errors come from the argument types before the command runs, so opacity,
        // which is bounded above at 1.0, keeps its 0.3.
        assertEquals(listOf("Float must not be more than 1.0, found 1.5"), run("zones opacity 1.5"))
        assertEquals(listOf("Invalid float 'half'"), run("zones opacity half"))
        assertEquals(0.3f, ZoneRenderSettings.baseOpacity)
        PathRenderSettings.maxRenderDistance = 64.0
        // path distance has a lower bound of 16 and maxtasks an upper bound of 10, and values
        // outside are refused in the same way.
        assertEquals(listOf("Double must not be less than 16.0, found 8.0"), run("path distance 8"))
        assertEquals(64.0, PathRenderSettings.maxRenderDistance)
        GlobalTaskHUDConfig.maxTasksShown = 3
        assertEquals(listOf("Integer must not be more than 10, found 11"), run("globaltask maxtasks 11"))
        assertEquals(listOf("Invalid integer 'x'"), run("party offset x 4"))
        assertEquals(3, GlobalTaskHUDConfig.maxTasksShown)

        // Starting with every type enabled lets the size check below catch any type the unknown
        // name might have removed.
        NotificationManager.enabledTypes = NotificationType.entries.toMutableSet()
        // The unknown name comes back upper-cased, the same way task_failed matched above.
        assertEquals(listOf("Unknown notification type: SPAM"), run("notifications type spam disable"))
        assertEquals(NotificationType.entries.size, NotificationManager.enabledTypes.size)

        // None of these forms a complete command, through an unknown word, a missing argument or
        // an extra one; each command is passed as the assertion message so a failure names it.
        listOf("zones sparkle", "party healthstyle", "notifications type custom", "levelable toggle now").forEach {
            assertEquals(listOf("Unknown or incomplete command"), run(it), it)
        }
    }
}
