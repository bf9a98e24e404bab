/*
 * Keeps the client's party HUD and floating-indicator settings as mutable fields on one shared
 * object, and persists them as pretty-printed JSON under the Fabric config directory. load reads
 * the file into the private PartyConfigData class and copies each value onto the fields. save
 * builds a PartyConfigData from the fields and writes it back. The two enums are stored as their
 * constant names and matched back by name. Callers change the fields directly, and nothing reaches
 * disk until save runs.
 */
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

    /**
     * Resolves to journey/party-client.json inside the config directory; the journey folder may
     * not exist yet, which save handles with mkdirs.
     */
    private val configFile = File(
        FabricLoader.getInstance().configDir.toFile(),
        "journey/party-client.json"
    )

    /**
     * Reading accepts the file with or without the indentation this adds.
     */
    private val gson = GsonBuilder().setPrettyPrinting().create()

    // HUD Settings
    var enabled = true
    var showHUD = true
    var show3DIndicators = true
    /**
     * These defaults mirror those in PartyConfigData: a new file is written from these fields,
     * while a key missing from an existing file takes the data class default, so the two sets must
     * stay in step.
     */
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
    /**
     * Like the scale and opacity values, load copies this from the file as is, with no range
     * applied.
     */
    var indicatorMaxDistance = 128.0
    var showIndicatorHealth = true
    var showIndicatorName = true
    var showIndicatorDistance = true

    // Appearance
    var hudOpacity = 0.8f
    var indicatorScale = 1.0f

    /**
     * Until this runs, the fields hold the defaults above; with no file present it writes them out
     * and returns, so the first call creates the file.
     */
    fun load() {
        if (!configFile.exists()) {
            save()
            return
        }

        // An empty file makes fromJson return null, which lands in the catch below. An unknown
        // anchor or health style name keeps the current one.
        try {
            val json = configFile.readText()
            // A value of the wrong type, such as "offsetX": "ten", throws a JsonSyntaxException
            // before any field is assigned, so the catch is reached with every field unchanged.
            val config = gson.fromJson(json, PartyConfigData::class.java)

            enabled = config.enabled
            showHUD = config.showHUD
            show3DIndicators = config.show3DIndicators
            // Names compare case-sensitively, so "top_right" matches no constant and the previous
            // anchor stays.
            anchorPosition = AnchorPosition.entries.find { it.name == config.anchorPosition } ?: anchorPosition
            offsetX = config.offsetX
            offsetY = config.offsetY
            healthStyle = HealthStyle.entries.find { it.name == config.healthStyle } ?: healthStyle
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
            // This rewrites the file from the values in memory, so the unreadable contents are
            // replaced rather than kept.
            save()
        }
    }

    /**
     * Writes every field, so a file missing keys or holding an unknown enum name comes out
     * complete on the next save; errors are printed and swallowed, giving callers no sign of
     * failure.
     */
    fun save() {
        try {
            // The result is ignored; if the folder can't be made, writeText throws and the catch
            // reports it.
            configFile.parentFile.mkdirs()

            // Enums become their name strings here, the form that load matches against.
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

            // Replaces the whole file contents with the new JSON.
            configFile.writeText(gson.toJson(config))
        } catch (e: Exception) {
            println("[Journey Party Config] Error saving config: ${e.message}")
        }
    }

    /**
     * Constants are stored by name, so after renaming one, existing files keep the current value.
     */
    @Environment(EnvType.CLIENT)
    enum class AnchorPosition {
        /**
         * Only names are stored, so reordering these constants leaves saved files valid.
         */
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
    }

    /**
     * Stored and matched by name just like AnchorPosition.
     */
    @Environment(EnvType.CLIENT)
    enum class HealthStyle {
        BAR, HEARTS, BOTH
    }

    /**
     * The property names are the JSON keys. The defaults give a no-arg constructor, so a key absent
     * from the file keeps the default above.
     */
    @Environment(EnvType.CLIENT)
    private data class PartyConfigData(
        val enabled: Boolean = true,
        val showHUD: Boolean = true,
        val show3DIndicators: Boolean = true,
        val anchorPosition: String = "TOP_RIGHT",
        val offsetX: Int = 10,
        val offsetY: Int = 10,
        val healthStyle: String = "HEARTS",
        val hudScale: Float = 1.0f,

        val showArmor: Boolean = true,
        val showHunger: Boolean = false,
        val showBuffs: Boolean = true,
        val showPokemonTeam: Boolean = true,

        val showDistance: Boolean = true,
        val showDimension: Boolean = true,
        val showLeadingPokemon: Boolean = true,
        val showBattleIndicator: Boolean = true,
        val showLevelable: Boolean = true,
        val showMountIndicator: Boolean = true,
        val showZoneName: Boolean = true,
        val indicatorMaxDistance: Double = 128.0,
        val showIndicatorHealth: Boolean = true,
        val showIndicatorName: Boolean = true,
        val showIndicatorDistance: Boolean = true,

        val hudOpacity: Float = 0.8f,
        val indicatorScale: Float = 1.0f
    )
}
