/*
 * Checks the buff panel on the inventory screen: six synced buffs with their levels and remaining
 * times, the list's own scroll and the filter handles, all placed by the window geometry described
 * below.
 */
package aster.amo.journey.client.ui.buff

import aster.amo.journey.common.data.ClientBuffData
import aster.amo.journey.common.network.payloads.SyncBuffsPayload
import example.Host
import net.minecraft.class_2960
import net.minecraft.class_490
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import java.util.UUID

class BuffPanelTest {
    // The 960x540 GUI window puts the inventory at (392, 187): the handles sit in x 386..391 from
    // y 189 in 18 px steps (toggle, all, permanent, temporary), the list in x 276..385, y 189..348.
    private fun buff(name: String, amplifier: Int, duration: Int, remaining: Int) = ClientBuffData(
        class_2960.method_60655("journey", name.lowercase()), UUID.randomUUID(), duration, amplifier, remaining,
        null, name, "", null, false)

    @BeforeEach
    fun start() {
        Host.boot()
        Host.join()
    }

    @AfterEach
    fun stop() {
        // y 210 falls in the all handle (207..224), undoing the permanent filter the test leaves
        // on.
        Host.click(388.0, 210.0)
        Host.disconnect()
    }

    private fun frame(): List<String> {
        // The mouse sits at 600, 20, right of the inventory and above the list, away from every
        // handle and row.
        Host.renderFrame(mouseX = 600, mouseY = 20)
        return Host.gui.texts()
    }

    @Test
    fun `the inventory shows the buff panel, its filters and its own scroll`() {
        Host.deliver(SyncBuffsPayload(listOf(
            buff("Swiftness", 1, 2400, 1530), buff("Luck", 0, -1, 0), buff("Haste", 2, 1200, 900),
            buff("Vigor", 0, 600, 600), buff("Focus", 4, 600, 600), buff("Warmth", 0, 600, 600),
        )))
        Host.openScreen(class_490(Host.mc.field_1724!!))

        val texts = frame()
        // An amplifier n shows as the numeral for n + 1, and remaining ticks as time at 20 per
        // second: 1530 is 76.5 s, shown as 1:16, and 900 is 45s.
        for (shown in listOf("Swiftness", "II", "1:16", "Luck", "**:**", "Haste", "III", "45s", "Focus", "V")) {
            assertTrue(shown in texts, "$shown in $texts")
        }
        // Warmth, the sixth buff, lies below the list's visible rows until it is scrolled.
        assertFalse("Warmth" in texts)
        assertTrue(Host.gui.strings().single { it.text() == "Swiftness" }.x() < 392)

        assertFalse(Host.scroll(300.0, 250.0, -1.0))
        assertTrue("Warmth" in frame())
        // x 300 is inside the list span 276..385 and scrolls it; x 500 is outside it.
        assertTrue(Host.scroll(500.0, 250.0, -1.0))

        // y 230 is the third handle (225..242), permanent: only Luck, sent with duration -1,
        // stays.
        assertFalse(Host.click(388.0, 230.0))
        assertTrue(frame().let { "Luck" in it && "Swiftness" !in it })
    }
}
