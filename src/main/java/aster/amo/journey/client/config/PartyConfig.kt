package aster.amo.journey.client.config

import com.google.gson.GsonBuilder
import java.io.File
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.loader.api.FabricLoader

/**
 * Client-side party configuration.
 * All data is stored locally per-client.
 */
@Environment(EnvType.CLIENT)
object PartyConfig {

    private val configFile = File(
        FabricLoader.getInstance().configDir.toFile(),
        "journey/party-client.json"
    )

    private val gson = GsonBuilder().setPrettyPrinting().create()

    // HUD Settings
    var enabled = true
    var showHUD = true
    var show3DIndicators = true
    var anchorPosition = AnchorPosition.TOP_RIGHT
    var offsetX = 10
    var offsetY = 10
    var healthStyle = HealthStyle.HEARTS
    var hudScale = 1.0f

    // Visible Stats
    var showArmor = true
    var showHunger = false
    var showBuffs = true
    var showPokemonTeam = true

    // 3D Floating Indicators - All toggle-able
    var showDistance = true
    var showDimension = true
    var showLeadingPokemon = true
    var showBattleIndicator = true
    var showLevelable = true
    var showMountIndicator = true
    var showZoneName = true
    var indicatorMaxDistance = 128.0
    var showIndicatorHealth = true
    var showIndicatorName = true
    var showIndicatorDistance = true

    // Appearance
    var hudOpacity = 0.8f
    var indicatorScale = 1.0f

    /**
     * A missing file is created from the current in-memory values, which are the defaults above
     * unless something was changed first.
     */
    fun load() {
        if (!configFile.exists()) {
            save()
            return
        }

        // An empty file makes fromJson return null, and unknown enum names make valueOf throw.
        // Both land in the catch below.
        try {
            val json = configFile.readText()
            val config = gson.fromJson(json, PartyConfigData::class.java)

            // Fields are assigned in order. If a later step throws, the fields before it keep the
            // loaded values and the rest keep their current ones.
            enabled = config.enabled
            showHUD = config.showHUD
            show3DIndicators = config.show3DIndicators
            anchorPosition = AnchorPosition.valueOf(config.anchorPosition)
            offsetX = config.offsetX
            offsetY = config.offsetY
            healthStyle = HealthStyle.valueOf(config.healthStyle)
            hudScale = config.hudScale

            showArmor = config.showArmor
            showHunger = config.showHunger
            showBuffs = config.showBuffs
            showPokemonTeam = config.showPokemonTeam

            showDistance = config.showDistance
            showDimension = config.showDimension
            showLeadingPokemon = config.showLeadingPokemon
            showBattleIndicator = config.showBattleIndicator
            showLevelable = config.showLevelable
            showMountIndicator = config.showMountIndicator
            showZoneName = config.showZoneName
            indicatorMaxDistance = config.indicatorMaxDistance
            showIndicatorHealth = config.showIndicatorHealth
            showIndicatorName = config.showIndicatorName
            showIndicatorDistance = config.showIndicatorDistance

            hudOpacity = config.hudOpacity
            indicatorScale = config.indicatorScale

        } catch (e: Exception) {
            println("[Journey Party Config] Error loading config: ${e.message}")
            // This rewrites the file from that partly loaded state, so the unreadable contents are
            // replaced rather than kept.
            save()
        }
    }

    fun save() {
        try {
            // This creates the "journey" subfolder, since writeText does not create parent
            // directories.
            configFile.parentFile.mkdirs()

            val config = PartyConfigData(
                enabled = enabled,
                showHUD = showHUD,
                show3DIndicators = show3DIndicators,
                anchorPosition = anchorPosition.name,
                offsetX = offsetX,
                offsetY = offsetY,
                healthStyle = healthStyle.name,
                hudScale = hudScale,
                showArmor = showArmor,
                showHunger = showHunger,
                showBuffs = showBuffs,
                showPokemonTeam = showPokemonTeam,
                showDistance = showDistance,
                showDimension = showDimension,
                showLeadingPokemon = showLeadingPokemon,
                showBattleIndicator = showBattleIndicator,
                showLevelable = showLevelable,
                showMountIndicator = showMountIndicator,
                showZoneName = showZoneName,
                indicatorMaxDistance = indicatorMaxDistance,
                showIndicatorHealth = showIndicatorHealth,
                showIndicatorName = showIndicatorName,
                showIndicatorDistance = showIndicatorDistance,
                hudOpacity = hudOpacity,
                indicatorScale = indicatorScale
            )

            configFile.writeText(gson.toJson(config))
        } catch (e: Exception) {
            // Save failures are only printed, so the caller cannot tell whether the file was
            // written.
            println("[Journey Party Config] Error saving config: ${e.message}")
        }
    }

    /**
     * Constants are stored by name, so renaming one makes existing files fail to load and be
     * overwritten.
     */
    @Environment(EnvType.CLIENT)
    enum class AnchorPosition {
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
    }

    @Environment(EnvType.CLIENT)
    enum class HealthStyle {
        BAR, HEARTS, BOTH
    }

    /**
     * The property names are the JSON keys. A key absent from the file is read by Gson as false, 0
     * or null rather than the defaults above.
     */
    @Environment(EnvType.CLIENT)
    private data class PartyConfigData(
        val enabled: Boolean,
        val showHUD: Boolean,
        val show3DIndicators: Boolean,
        val anchorPosition: String,
        val offsetX: Int,
        val offsetY: Int,
        val healthStyle: String,
        val hudScale: Float,

        val showArmor: Boolean,
        val showHunger: Boolean,
        val showBuffs: Boolean,
        val showPokemonTeam: Boolean,

        val showDistance: Boolean,
        val showDimension: Boolean,
        val showLeadingPokemon: Boolean,
        val showBattleIndicator: Boolean,
        val showLevelable: Boolean,
        val showMountIndicator: Boolean,
        val showZoneName: Boolean,
        val indicatorMaxDistance: Double,
        val showIndicatorHealth: Boolean,
        val showIndicatorName: Boolean,
        val showIndicatorDistance: Boolean,

        val hudOpacity: Float,
        val indicatorScale: Float
    )
}
