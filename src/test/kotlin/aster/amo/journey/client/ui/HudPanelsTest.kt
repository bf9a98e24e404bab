/*
 * Checks four HUD panels end to end: each test delivers a sync payload through Host, changes a
 * config object where needed, renders a full frame and reads the drawn strings, sprites, fills or
 * Pokemon draws. Setup boots, joins, clears queued toasts and puts the player at 0.5, 64, 0.5 with
 * both angles zero, the spot the distance and facing checks below are measured from.
 * GlobalTaskHUDConfig, PartyConfig and PathRenderSettings are shared objects, so tearDown puts
 * back what the tests change.
 */
package aster.amo.journey.client.ui

import aster.amo.journey.client.config.GlobalTaskHUDConfig
import aster.amo.journey.client.config.PartyConfig
import aster.amo.journey.client.config.PathRenderSettings
import aster.amo.journey.client.ui.notification.NotificationManager
import aster.amo.journey.common.data.ClientGlobalTaskData
import aster.amo.journey.common.data.ClientPartyData
import aster.amo.journey.common.data.ClientPathData
import aster.amo.journey.common.data.ClientPathNode
import aster.amo.journey.common.data.ClientTaskObjective
import aster.amo.journey.common.data.LeadingPokemon
import aster.amo.journey.common.data.PartyMember
import aster.amo.journey.common.network.payloads.SyncGlobalTasksPayload
import aster.amo.journey.common.network.payloads.SyncPartyDataPayload
import aster.amo.journey.common.network.payloads.SyncPathsPayload
import aster.amo.journey.common.network.payloads.SyncTaskObjectivesPayload
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies
import com.cobblemon.mod.common.client.gui.profilePokemonDraws
import com.cobblemon.mod.common.pokemon.RenderablePokemon
import com.cobblemon.mod.common.pokemon.Species
import example.Host
import net.minecraft.class_2338
import net.minecraft.class_286
import net.minecraft.class_2960
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import java.util.UUID

/** The HUD panels fed by server packets, each read off a frame rendered through the start. */
class HudPanelsTest {
    /**
     * A getter, so each read gives the texts of the latest frame.
     */
    private val texts get() = Host.gui.texts()

    @BeforeEach
    fun setUp() {
        Host.boot()
        Host.join()
        NotificationManager.clear() // toasts left by other classes would draw into the same frames
        Host.mc.field_1724!!.method_5808(0.5, 64.0, 0.5, 0f, 0f)
    }

    @AfterEach
    fun tearDown() {
        Host.disconnect()
        GlobalTaskHUDConfig.reset()
        PartyConfig.healthStyle = PartyConfig.HealthStyle.HEARTS
        PathRenderSettings.widgetDistance = 12.0
    }

    @Test
    fun `global task panel shows synced tasks up to maxTasksShown, compact mode as percentages`() {
        // Names are JSON text: a plain multi-word name does not parse and stops the frame.
        fun task(name: String, current: Long) = ClientGlobalTaskData(
            class_2960.method_60655("journey", "t$current"), name, "", null, current, 1000, 5, emptyList(), 0, 0, null, null
        )
        // Only the first name is JSON text; the one-word names are passed bare.
        Host.deliver(SyncGlobalTasksPayload(listOf(task("{\"text\":\"Community Harvest\"}", 450), task("Raid", 700), task("Fishing", 10))))
        // Set after the delivery and still obeyed, since the limit is read at render time: the
        // third task, Fishing, is left out of the frame.
        GlobalTaskHUDConfig.maxTasksShown = 2

        Host.renderFrame()
        assertTrue(texts.containsAll(listOf("Community Harvest", "450 / 1000", "Raid", "700 / 1000")), "$texts")
        assertFalse(texts.any { "Fishing" in it }, "$texts")

        GlobalTaskHUDConfig.compactMode = true
        Host.renderFrame()
        // Compact mode gives current over target as a percentage: 450 / 1000 is 45% and 700 / 1000
        // is 70%.
        assertTrue(texts.containsAll(listOf("Community Harvest - 45%", "Raid - 70%")), "$texts")
        assertFalse(texts.any { "Fishing" in it }, "$texts")
    }

    @Test
    fun `party HUD draws each other member's card and the leader's Pokemon portrait`() {
        val pikachu = Species("Pikachu").also { PokemonSpecies.register(it) }
        val me = Host.mc.field_1724!!.method_5667()
        val alex = UUID.randomUUID()
        fun member(uuid: UUID, name: String, online: Boolean, dimension: String, lead: LeadingPokemon? = null) = PartyMember(
            uuid, name, online, 15f, 20f, class_2338(10, 64, 0), dimension, emptyList(), armorValue = 7, leadingPokemon = lead
        )
        // Besides this player the party holds an online leader in the same dimension, an online
        // member in the Nether and an offline one, each sent with 15 of 20 health and an
        // armorValue of 7.
        Host.deliver(SyncPartyDataPayload(ClientPartyData(UUID.randomUUID(), "Wanderers", listOf(
            member(me, "Me", true, "minecraft:overworld"),
            member(alex, "Alex", true, "minecraft:overworld", LeadingPokemon(RenderablePokemon(pikachu, setOf("shiny")), 25)),
            member(UUID.randomUUID(), "Blake", true, "minecraft:the_nether"),
            member(UUID.randomUUID(), "Casey", false, "minecraft:overworld")
        ), alex, 0x55FF55)))
        // BAR style writes health as the 15/20 text, which the hearts style below does not.
        PartyConfig.healthStyle = PartyConfig.HealthStyle.BAR

        Host.renderFrame()
        // Not this player's card; online members first by name: Alex (leader, 10 blocks away), Blake (in the Nether), Casey offline.
        assertEquals(
            listOf("Party: Wanderers", "★ Alex", "10m", "15/20", "x7", "Lv25", "Blake", "The Nether", "15/20", "x7", "Casey", "Offline"),
            texts
        )
        // Only Alex has a leading Pokemon, so exactly one portrait is drawn, with the same species
        // and set it was sent with.
        assertEquals(listOf(RenderablePokemon(pikachu, setOf("shiny"))), profilePokemonDraws.map { it.pokemon })
        assertTrue(Host.gui.isBalanced())

        PartyConfig.healthStyle = PartyConfig.HealthStyle.HEARTS
        Host.renderFrame()
        assertFalse("15/20" in texts, "$texts")
        // 15 of 20 health: seven full hearts and a half one on each online card.
        val hearts = Host.gui.sprites().map { it.texture().method_12832() }
        // The 20 containers are ten on each of the two online cards; Casey's offline card draws no
        // hearts, which the totals of 14 full and 2 half also bear out.
        assertEquals(listOf(20, 14, 2), listOf("container", "full", "half").map { kind -> hearts.count { it == "hud/heart/$kind" } })
    }

    @Test
    fun `path node panel names the path and node looked at within the widget distance`() {
        // Node 1 lies about 4.5 blocks from the player horizontally (dx -0.5, dz 4.5), inside 12
        // but beyond the 4 set below; node 2 is about 8.7 blocks off.
        val nodes = listOf(ClientPathNode(0.0, 65.0, 5.0, "minecraft:overworld", 0), ClientPathNode(8.0, 65.0, 5.0, "minecraft:overworld", 0))
        Host.deliver(SyncPathsPayload(listOf(ClientPathData("loop", "Market Loop", nodes, true, 1.0))))

        Host.renderFrame()
        // The strings keep their § formatting codes, and nodes are counted from 1.
        assertTrue(texts.containsAll(listOf("§bMarket Loop", "§7Node 1/2")), "$texts")

        PathRenderSettings.widgetDistance = 4.0
        Host.renderFrame()
        assertFalse(texts.any { "Market Loop" in it }, "$texts")
    }

    @Test
    fun `objective marker is drawn in the player's dimension and shows title and distance once looked at`() {
        fun objective(id: String, dimension: String) = ClientTaskObjective(
            class_2960.method_60655("journey", "quest"), id, "Find the Well", class_2338(0, 65, 10), dimension, false, null, null, null
        )
        // The Nether objective is in a dimension other than the player's, so it must never get a
        // marker.
        Host.deliver(SyncTaskObjectivesPayload(listOf(objective("well", "minecraft:overworld"), objective("far", "minecraft:the_nether"))))
        val player = Host.mc.field_1724!!

        player.method_5808(0.5, 64.0, 0.5, 60f, 0f) // looking 60° aside: the marker is held at the screen edge
        // Expansion builds up over frames, so 200 are rendered before each check; facing 60° away,
        // the marker must still not expand.
        repeat(200) { Host.renderFrame() }
        assertFalse("Find the Well" in texts, "$texts")
        Host.renderFrame()
        assertEquals(1, class_286.drawn().size, "one marker icon, none for the Nether objective")

        player.method_5808(0.5, 64.0, 0.5, 0f, 0f)
        repeat(200) { Host.renderFrame() }
        // Facing it again, the marker expands to title and distance; (0, 65, 10) is about 9.5
        // blocks from the player horizontally and is shown as 10m.
        assertTrue(texts.containsAll(listOf("Find the Well", "10m")), "$texts")
        // The shimmer ring around the expanded marker changes with the clock.
        val rings = List(3) { Thread.sleep(150); Host.renderFrame(); Host.gui.fills().toList() }
        assertTrue(rings.toSet().size > 1)
    }
}
