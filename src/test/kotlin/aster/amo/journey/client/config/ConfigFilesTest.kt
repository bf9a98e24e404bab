/*
 * Checks that the client settings objects create their JSON files when none exist, write changes
 * and read them back. Each test deletes its file first, so the first load or start has to recreate
 * it, and each test ends by putting its values back so other tests see ordinary settings.
 */
package aster.amo.journey.client.config

import aster.amo.journey.call
import aster.amo.journey.restarted
import net.fabricmc.loader.api.FabricLoader
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.io.File

class ConfigFilesTest {
    /**
     * Deleting here means only the file a test names is removed, just before that test uses it.
     */
    private fun file(name: String) = File(FabricLoader.getInstance().configDir.toFile(), "journey/$name").apply { delete() }

    @Test
    fun `party config is written on first load and read back`() {
        val file = file("party-client.json")
        PartyConfig.load()
        assertTrue(file.exists())

        // Saving, then changing memory, then loading proves the checked values came from the file
        // and not from memory.
        PartyConfig.healthStyle = PartyConfig.HealthStyle.BAR
        PartyConfig.offsetX = 42
        PartyConfig.save()
        PartyConfig.healthStyle = PartyConfig.HealthStyle.HEARTS
        PartyConfig.offsetX = 10
        PartyConfig.load()
        assertEquals(PartyConfig.HealthStyle.BAR, PartyConfig.healthStyle)
        assertEquals(42, PartyConfig.offsetX)

        // An older file loads what it has: an unknown style keeps the current one, and missing
        // keys keep their defaults. An unreadable file is replaced by the values in memory.
        file.writeText("""{"offsetX": 42, "healthStyle": "SQUARES"}""")
        PartyConfig.offsetX = 10
        PartyConfig.load()
        assertEquals(42, PartyConfig.offsetX)
        assertEquals(PartyConfig.HealthStyle.BAR, PartyConfig.healthStyle)
        assertEquals(0.8f, PartyConfig.hudOpacity)
        // The file still contains SQUARES, so loading a readable file does not rewrite it.
        assertTrue(PartyConfig.showHUD && file.readText().contains("SQUARES"))
        file.writeText("")
        PartyConfig.load()
        assertTrue(file.readText().contains("\"BAR\""))

        PartyConfig.healthStyle = PartyConfig.HealthStyle.HEARTS
        PartyConfig.offsetX = 10
        PartyConfig.save()
    }

    @Test
    fun `path settings are written on first load and read back`() {
        val file = file("path-visualization.json")
        PathRenderSettings.load()
        assertTrue(file.exists())

        PathRenderSettings.maxRenderDistance = 96.0
        // toggle flips whatever enabled was, so the test records the result instead of assuming
        // it.
        PathRenderSettings.toggle()
        val enabled = PathRenderSettings.enabled
        PathRenderSettings.maxRenderDistance = 64.0
        PathRenderSettings.enabled = !enabled
        PathRenderSettings.load()
        assertEquals(96.0, PathRenderSettings.maxRenderDistance)
        assertEquals(enabled, PathRenderSettings.enabled)

        // Keys an older file lacks keep their defaults.
        file.writeText("""{"maxRenderDistance": 80.0}""")
        PathRenderSettings.load()
        assertEquals(12.0, PathRenderSettings.widgetDistance)
        assertTrue(PathRenderSettings.showNodeInfo && PathRenderSettings.enabled)

        PathRenderSettings.maxRenderDistance = 64.0
        PathRenderSettings.save()
    }

    @Test
    fun `global task HUD config is written on first start and read back after a restart`() {
        val file = file("global-task-hud.json")
        // Restarting runs the object's initialiser, which writes the missing file, as a first
        // start of the game would.
        val first = restarted("aster.amo.journey.client.config.GlobalTaskHUDConfig")
        assertTrue(file.exists())

        first.call("setCompactMode", true)
        // These setters are called without a save, yet the second copy sees the change, and 15
        // comes back as 10, so a value above 10 is brought down to 10 before the second copy reads
        // it.
        first.call("setMaxTasksShown", 15)
        val second = restarted("aster.amo.journey.client.config.GlobalTaskHUDConfig")
        assertEquals(true, second.call("getCompactMode"))
        assertEquals(10, second.call("getMaxTasksShown"))
    }
}
