package aster.amo.journey.client.render.zone

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.File
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.loader.api.FabricLoader

/**
 * Zone rendering settings shared between wireframe and filled renderers
 */
@Environment(EnvType.CLIENT)
object ZoneRenderSettings {
    /**
     * The file sits in a "journey" subfolder of the Fabric config directory; save() creates that
     * folder when it is missing.
     */
    private val configFile = File(
        FabricLoader.getInstance().configDir.toFile(),
        "journey/zone-visualization.json"
    )
    private val gson: Gson = GsonBuilder().setPrettyPrinting().create()

    // Render mode
    var renderMode: ZoneRenderMode = ZoneRenderMode.WIREFRAME

    // Distance-based settings
    var baseOpacity: Float = 0.3f
    var fadeStartDistance: Double = 5.0
    var fadeEndDistance: Double = 1.0
    var minFadeOpacity: Float = 0.05f

    // Visibility
    var renderZones: Boolean = true

    /**
     * Cycle through render modes
     */
    fun cycleRenderMode() {
        // This is an exhaustive when over the enum, so a new mode will not compile until it gets a
        // branch here. The cycle runs WIREFRAME, FILLED, FILLED_WITH_FADE, then back to WIREFRAME.
        renderMode = when (renderMode) {
            ZoneRenderMode.WIREFRAME -> ZoneRenderMode.FILLED
            ZoneRenderMode.FILLED -> ZoneRenderMode.FILLED_WITH_FADE
            ZoneRenderMode.FILLED_WITH_FADE -> ZoneRenderMode.WIREFRAME
        }
        // Every toggle is written to disk at once, so the setting survives a restart without a
        // separate save call.
        save()
    }

    /**
     * Toggle zone rendering on/off
     */
    fun toggleRendering() {
        renderZones = !renderZones
        save()
    }

    /**
     * Load settings from file
     */
    fun load() {
        // On first run the defaults are written out, so the file exists for hand editing
        // afterwards.
        if (!configFile.exists()) {
            save()
            return
        }

        try {
            val json = configFile.readText()
            // An empty file makes fromJson return null, so the current values are kept. A missing
            // key keeps its default below, and an unknown mode keeps the current one.
            val config = gson.fromJson(json, ZoneRenderSettingsData::class.java)

            renderMode = ZoneRenderMode.entries.find { it.name == config.renderMode } ?: renderMode
            baseOpacity = config.baseOpacity
            fadeStartDistance = config.fadeStartDistance
            fadeEndDistance = config.fadeEndDistance
            minFadeOpacity = config.minFadeOpacity
            renderZones = config.renderZones
        } catch (e: Exception) {
            println("Failed to load zone render settings: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * Save settings to file
     */
    fun save() {
        try {
            configFile.parentFile.mkdirs()

            val config = ZoneRenderSettingsData(
                renderMode = renderMode.name,
                baseOpacity = baseOpacity,
                fadeStartDistance = fadeStartDistance,
                fadeEndDistance = fadeEndDistance,
                minFadeOpacity = minFadeOpacity,
                renderZones = renderZones
            )

            val json = gson.toJson(config)
            configFile.writeText(json)
        } catch (e: Exception) {
            println("Failed to save zone render settings: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * The property names are the JSON keys, and the mode is stored by its enum name. Renaming
     * either makes existing files keep the default or current value.
     */
    private data class ZoneRenderSettingsData(
        val renderMode: String = "WIREFRAME",
        val baseOpacity: Float = 0.3f,
        val fadeStartDistance: Double = 5.0,
        val fadeEndDistance: Double = 1.0,
        val minFadeOpacity: Float = 0.05f,
        val renderZones: Boolean = true
    )
}
