/*
 * Keeps the client's path-drawing switches and numeric limits in one singleton, stored as
 * pretty-printed JSON under the Fabric config directory. Each toggle and step method changes one
 * value and then writes the whole set to disk, as does the maxDistance setter. Assigning the
 * public vars directly does not save. load copies the file into the fields through a private data
 * class, or writes the current values when no file exists. Read and write errors are printed and
 * swallowed, so the in-memory values stay in place.
 */
package aster.amo.journey.client.config

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.File
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.loader.api.FabricLoader

/**
 * Client-side configuration for path rendering
 */
@Environment(EnvType.CLIENT)
object PathRenderSettings {
    /**
     * Resolved once, when the object is first used; save creates the journey subdirectory if it is
     * missing.
     */
    private val configFile = File(FabricLoader.getInstance().configDir.toFile(), "journey/path-visualization.json")
    private val gson: Gson = GsonBuilder().setPrettyPrinting().create()

    // Settings
    var enabled = true
    var renderLines = true
    var renderNodes = true
    var showNames = true
    var showDistances = true
    /**
     * The step methods keep this between 16 and 256, but load and the maxDistance setter store any
     * value unchecked.
     */
    var maxRenderDistance = 64.0 // blocks
    var lineWidth = 2.0f
    var nodeScale = 1.0f
    var fadeWithDistance = true
    /**
     * minAlpha, maxAlpha, widgetDistance and showNodeInfo have no mutator here. They change only
     * through load or direct assignment, and save still writes them.
     */
    var minAlpha = 0.3f
    var maxAlpha = 1.0f
    var widgetDistance = 12.0
    var showNodeInfo = true

    /**
     * Toggle rendering on/off
     */
    fun toggle() {
        enabled = !enabled
        save()
    }

    /**
     * Toggle line rendering
     */
    fun toggleLines() {
        renderLines = !renderLines
        save()
    }

    /**
     * Toggle node rendering
     */
    fun toggleNodes() {
        renderNodes = !renderNodes
        save()
    }

    /**
     * Toggle node names
     */
    fun toggleNames() {
        showNames = !showNames
        save()
    }

    /**
     * Toggle distances
     */
    fun toggleDistances() {
        showDistances = !showDistances
        save()
    }

    /**
     * Toggle distance-based fading
     */
    fun toggleFade() {
        fadeWithDistance = !fadeWithDistance
        save()
    }

    /**
     * Increase line width
     */
    fun increaseLineWidth() {
        // Steps of 0.5 between 0.5 and 10.0. From the default 2.0, sixteen increases reach 10.0,
        // and one more computes 10.5, which is clamped back to 10.0.
        lineWidth = (lineWidth + 0.5f).coerceAtMost(10.0f)
        save()
    }

    /**
     * Decrease line width
     */
    fun decreaseLineWidth() {
        lineWidth = (lineWidth - 0.5f).coerceAtLeast(0.5f)
        save()
    }

    /**
     * Increase node scale
     */
    fun increaseNodeScale() {
        // Float steps of 0.1 can carry rounding error, so values may sit slightly off exact
        // tenths. Only the clamped bounds 0.1 and 3.0 are hit exactly.
        nodeScale = (nodeScale + 0.1f).coerceAtMost(3.0f)
        save()
    }

    /**
     * Decrease node scale
     */
    fun decreaseNodeScale() {
        nodeScale = (nodeScale - 0.1f).coerceAtLeast(0.1f)
        save()
    }

    /**
     * Increase max render distance
     */
    fun increaseRenderDistance() {
        // Steps of 16 blocks: 64 reaches 256 after twelve increases, and decreasing 64 gives 48,
        // 32, then 16, where it stays.
        maxRenderDistance = (maxRenderDistance + 16.0).coerceAtMost(256.0)
        save()
    }
    /**
     * Decrease max render distance
     */
    fun decreaseRenderDistance() {
        maxRenderDistance = (maxRenderDistance - 16.0).coerceAtLeast(16.0)
        save()
    }

    /**
     * Alias for [maxRenderDistance] that saves when set
     */
    var maxDistance: Double
        get() = maxRenderDistance
        set(value) {
            // There is no clamp here, so a value such as 8.0 stays until a decrease step raises it
            // to 16.
            maxRenderDistance = value
            save()
        }

    /**
     * Load settings from file
     */
    fun load() {
        // With no file, the current field values are written out, which are the defaults if
        // nothing has changed them yet.
        if (!configFile.exists()) {
            save() // Create default config
            return
        }

        try {
            val json = configFile.readText()
            // The data class's defaults give it a no-arg constructor, so Gson keeps the declared
            // defaults for keys missing from the file. An empty file yields null, so the reads
            // below throw.
            val config = gson.fromJson(json, PathRenderSettingsData::class.java)

            // Loaded values are not clamped to the ranges the step methods enforce. If parsing
            // throws, no field has been assigned yet, so the previous values survive.
            enabled = config.enabled
            renderLines = config.renderLines
            renderNodes = config.renderNodes
            showNames = config.showNames
            showDistances = config.showDistances
            maxRenderDistance = config.maxRenderDistance
            lineWidth = config.lineWidth
            nodeScale = config.nodeScale
            fadeWithDistance = config.fadeWithDistance
            minAlpha = config.minAlpha
            maxAlpha = config.maxAlpha
            widgetDistance = config.widgetDistance
            showNodeInfo = config.showNodeInfo

        } catch (e: Exception) {
            println("Failed to load path render settings: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * Save settings to file
     */
    fun save() {
        try {
            // The result of mkdirs is ignored. If the directory cannot be created, the failure
            // surfaces as an exception from writeText below.
            configFile.parentFile.mkdirs()

            val config = PathRenderSettingsData(
                enabled = enabled,
                renderLines = renderLines,
                renderNodes = renderNodes,
                showNames = showNames,
                showDistances = showDistances,
                maxRenderDistance = maxRenderDistance,
                lineWidth = lineWidth,
                nodeScale = nodeScale,
                fadeWithDistance = fadeWithDistance,
                minAlpha = minAlpha,
                maxAlpha = maxAlpha,
                widgetDistance = widgetDistance,
                showNodeInfo = showNodeInfo
            )

            // Rewrites the whole file from the fields, so any keys in the file that the data class
            // lacks are dropped.
            configFile.writeText(gson.toJson(config))

        } catch (e: Exception) {
            println("Failed to save path render settings: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * Data class for JSON serialization
     */
    @Environment(EnvType.CLIENT)
    private data class PathRenderSettingsData(
        val enabled: Boolean = true,
        val renderLines: Boolean = true,
        val renderNodes: Boolean = true,
        val showNames: Boolean = true,
        val showDistances: Boolean = true,
        val maxRenderDistance: Double = 64.0,
        val lineWidth: Float = 2.0f,
        val nodeScale: Float = 1.0f,
        val fadeWithDistance: Boolean = true,
        val minAlpha: Float = 0.3f,
        val maxAlpha: Float = 1.0f,
        val widgetDistance: Double = 12.0,
        val showNodeInfo: Boolean = true
    )
}
