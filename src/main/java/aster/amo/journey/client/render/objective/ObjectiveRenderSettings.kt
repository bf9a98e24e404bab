/*
 * Keeps the client's objective-marker display options in memory and stores them as pretty-printed
 * JSON under the Fabric config directory. load() parses the file into the private data class and
 * copies its values into the properties. save() writes a snapshot of the current properties back
 * to the file. When the file is missing, load() writes the defaults instead.
 */
package aster.amo.journey.client.render.objective

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.File
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.loader.api.FabricLoader

@Environment(EnvType.CLIENT)
object ObjectiveRenderSettings {
    private val configFile = File(FabricLoader.getInstance().configDir.toFile(), "journey/objective-markers.json")
    private val gson: Gson = GsonBuilder().setPrettyPrinting().create()

    // Settings
    var markerScale: Float = 0.5f
        set(value) {
            // Out-of-range values are clamped before saving, so 5.0 is stored as 2.0 and 0.0 as
            // 0.1.
            field = value.coerceIn(0.1f, 2.0f)
            save()
        }

    /**
     * Unlike markerScale, assigning this does not write the file; the value persists only on the
     * next save() call.
     */
    var renderBeacons: Boolean = true

    var renderMarkers: Boolean = true

    fun load() {
        if (!configFile.exists()) {
            save()
            return
        }

        try {
            val json = configFile.readText()
            val config = gson.fromJson(json, ObjectiveRenderSettingsData::class.java)

            // The markerScale setter saves, so the other values must be loaded first
            renderBeacons = config.renderBeacons
            renderMarkers = config.renderMarkers
            // Going through the setter clamps a hand-edited value and rewrites the file with the
            // result.
            markerScale = config.markerScale
        } catch (e: Exception) {
            println("Failed to load objective render settings: ${e.message}")
            e.printStackTrace()
        }
    }

    fun save() {
        try {
            configFile.parentFile.mkdirs()

            val config = ObjectiveRenderSettingsData(
                markerScale = markerScale,
                renderBeacons = renderBeacons,
                renderMarkers = renderMarkers
            )

            val json = gson.toJson(config)
            configFile.writeText(json)
        } catch (e: Exception) {
            println("Failed to save objective render settings: ${e.message}")
            e.printStackTrace()
        }
    }

    @Environment(EnvType.CLIENT)
    private data class ObjectiveRenderSettingsData(
        val markerScale: Float = 0.5f,
        val renderBeacons: Boolean = true,
        val renderMarkers: Boolean = true
    )
}
