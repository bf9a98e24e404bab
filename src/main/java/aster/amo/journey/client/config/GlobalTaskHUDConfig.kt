/*
 * Keeps the client-side settings of the global task HUD in a JSON file, loaded once when the
 * object is first used. Each public property reads from one immutable Config snapshot, and each
 * setter swaps in a copy with one field changed, then rewrites the whole file at once. If the file
 * is missing it is created with defaults.
 */
package aster.amo.journey.client.config

import com.google.gson.GsonBuilder
import java.io.File
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.loader.api.FabricLoader

@Environment(EnvType.CLIENT)
object GlobalTaskHUDConfig {
    /**
     * Resolved under the loader's config directory, so the journey subfolder may not exist yet;
     * save creates it.
     */
    private val configFile: File = File(FabricLoader.getInstance().configDir.toFile(), "journey/global-task-hud.json")
    private val gson = GsonBuilder().setPrettyPrinting().create()

    @Environment(EnvType.CLIENT)
    private data class Config(
        val enabled: Boolean = true,
        val xPosition: Int = 10,
        val yPosition: Int = 10,
        val maxTasksShown: Int = 3, // Show up to 3 global tasks simultaneously
        val showProgress: Boolean = true,
        val showParticipants: Boolean = true,
        val showTopContributors: Boolean = true,
        val maxContributorsShown: Int = 3,
        val showPersonalRank: Boolean = true,
        val compactMode: Boolean = false, // Condensed view
        val scale: Float = 1.0f
    )

    /**
     * Must stay below configFile and gson, because loadConfig uses both while this initializer
     * runs.
     */
    private var config: Config = loadConfig()

    var enabled: Boolean
        get() = config.enabled
        set(value) {
            config = config.copy(enabled = value)
            save()
        }

    var xPosition: Int
        get() = config.xPosition
        set(value) {
            config = config.copy(xPosition = value)
            save()
        }

    var yPosition: Int
        get() = config.yPosition
        set(value) {
            config = config.copy(yPosition = value)
            save()
        }

    var maxTasksShown: Int
        get() = config.maxTasksShown
        set(value) {
            // Clamped to 1..10, so 0 is stored as 1 and 15 as 10.
            config = config.copy(maxTasksShown = value.coerceIn(1, 10))
            save()
        }

    var showProgress: Boolean
        get() = config.showProgress
        set(value) {
            config = config.copy(showProgress = value)
            save()
        }

    var showParticipants: Boolean
        get() = config.showParticipants
        set(value) {
            config = config.copy(showParticipants = value)
            save()
        }

    var showTopContributors: Boolean
        get() = config.showTopContributors
        set(value) {
            config = config.copy(showTopContributors = value)
            save()
        }

    var maxContributorsShown: Int
        get() = config.maxContributorsShown
        set(value) {
            // Clamped to 1..10 in the same way as maxTasksShown.
            config = config.copy(maxContributorsShown = value.coerceIn(1, 10))
            save()
        }

    var showPersonalRank: Boolean
        get() = config.showPersonalRank
        set(value) {
            config = config.copy(showPersonalRank = value)
            save()
        }

    var compactMode: Boolean
        get() = config.compactMode
        set(value) {
            config = config.copy(compactMode = value)
            save()
        }

    var scale: Float
        get() = config.scale
        set(value) {
            // Clamped to 0.5..2.0, so 3.0f is stored as 2.0f.
            config = config.copy(scale = value.coerceIn(0.5f, 2.0f))
            save()
        }

    private fun loadConfig(): Config {
        return try {
            if (configFile.exists()) {
                // Values read from the file skip the setters' clamping and are used exactly as
                // written.
                gson.fromJson(configFile.readText(), Config::class.java)
            } else {
                // The field is not yet initialized here, so set it before writing the defaults
                Config().also { config = it; save() }
            }
        } catch (e: Exception) {
            println("[Journey] Failed to load global task HUD config: ${e.message}")
            // Defaults are returned but not saved, so an unreadable file stays on disk until a
            // setter or reset writes over it.
            Config()
        }
    }

    private fun save() {
        try {
            // Write errors are only printed, so the in-memory settings stay changed even if the
            // file is not updated.
            configFile.parentFile?.mkdirs()
            configFile.writeText(gson.toJson(config))
        } catch (e: Exception) {
            println("[Journey] Failed to save global task HUD config: ${e.message}")
        }
    }

    fun reset() {
        // Restores every field to its default and writes the file.
        config = Config()
        save()
    }
}
