/*
 * Drives the client as a server would: each test boots and joins through Host, delivers
 * ShowNotificationPayload or UpdateActiveLevelablePayload packets, advances ticks, renders a frame
 * and reads back the drawn strings, their screen positions and the sounds played.
 * NotificationManager, XPGainPopup and LevelUpAnimation keep their state between tests, so start
 * clears them and the played-sound record, and leave also puts back the toast settings these tests
 * change before disconnecting.
 */
package aster.amo.journey.client.ui

import aster.amo.journey.client.ui.levelable.LevelUpAnimation
import aster.amo.journey.client.ui.levelable.XPGainPopup
import aster.amo.journey.client.ui.notification.NotificationManager
import aster.amo.journey.client.ui.notification.NotificationPosition
import aster.amo.journey.common.data.ClientNotification
import aster.amo.journey.common.data.NotificationPriority
import aster.amo.journey.common.data.NotificationType
import aster.amo.journey.common.network.payloads.ShowNotificationPayload
import aster.amo.journey.common.network.payloads.UpdateActiveLevelablePayload
import example.Host
import net.minecraft.class_2960
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import java.util.UUID

/** Server packets that the HUD shows: notifications and the active levelable's bar. */
class HudJobsTest {
    /**
     * Getters rather than stored values, so each read takes the size current at that moment, not
     * the one when the test object was built.
     */
    private val width get() = Host.mc.method_22683().method_4486()
    private val height get() = Host.mc.method_22683().method_4502()
    private val ding = class_2960.method_60655("journey", "ding")

    /**
     * Each notification gets a fresh random id, a body of its title plus " details" and the ding
     * sound, so detail lines and sounds can be matched back to titles.
     */
    private fun notify(title: String, priority: NotificationPriority = NotificationPriority.NORMAL,
                       type: NotificationType = NotificationType.TASK_PROGRESS, duration: Int = 200) =
        Host.deliver(ShowNotificationPayload(
            ClientNotification(UUID.randomUUID(), type, title, "$title details", null, priority, duration, ding, emptyList())))

    private fun ticks(n: Int) = repeat(n) { Host.tick() }
    private fun frame(): List<String> { Host.renderFrame(); return Host.gui.texts() }
    /**
     * Each played sound is mapped through method_4775 and compared with ding or the method_60656
     * level-up value; start clears the record, so earlier tests add nothing.
     */
    private fun sounds() = Host.mc.method_1483().played().map { it.method_4775() }

    @BeforeEach
    fun start() {
        Host.boot()
        Host.join()
        NotificationManager.clear()
        XPGainPopup.clear()
        LevelUpAnimation.clear()
        Host.mc.method_1483().clearPlayed()
    }

    @AfterEach
    fun leave() {
        NotificationManager.clear()
        NotificationManager.position = NotificationPosition.TOP_RIGHT
        NotificationManager.soundsEnabled = true
        NotificationManager.enabledTypes = NotificationType.entries.toMutableSet()
        XPGainPopup.clear()
        LevelUpAnimation.clear()
        Host.disconnect()
    }

    @Test
    fun `toasts draw in the chosen corner, three at a time, with their sound`() {
        NotificationManager.position = NotificationPosition.BOTTOM_LEFT
        listOf("Quest A", "Quest B", "Quest C", "Quest D").forEach { notify(it) }
        // The ding plays once per notification as it is delivered, before any tick, even for the
        // fourth one that gets no slot.
        assertEquals(List(4) { ding }, sounds())
        ticks(10)
        assertEquals(listOf("Quest A", "Quest A details", "Quest B", "Quest B details", "Quest C", "Quest C details"), frame())
        val title = Host.gui.strings().first { it.text() == "Quest A" }
        // In BOTTOM_LEFT the first title sits 8 px from the left and 25 px above the bottom: a
        // height of 540 would put it at y = 515.
        assertEquals(8f to height - 25f, title.screenX() to title.screenY())
    }

    @Test
    fun `high priority is the centre announcement, sounds off stay silent and a disabled type shows nothing`() {
        NotificationManager.soundsEnabled = false
        NotificationManager.enabledTypes = (NotificationType.entries - NotificationType.PARTY_INVITE).toMutableSet()
        notify("Invite", type = NotificationType.PARTY_INVITE)
        notify("Raid", priority = NotificationPriority.URGENT)
        ticks(20)
        Host.renderFrame()
        val title = Host.gui.strings().single { it.text() == "Raid" }
        // width / 2f is float division, but height / 3 is integer division done before the float
        // subtraction: a height of 541 puts the title at y = 180 - 10 = 170.
        assertEquals(width / 2f - 12 to height / 3 - 10f, title.screenX() to title.screenY())
        // Only the announcement is drawn; the disabled PARTY_INVITE notice leaves neither a toast
        // nor a line.
        assertEquals(listOf("Raid", "Raid details"), Host.gui.texts())
        assertTrue(sounds().isEmpty())
    }

    @Test
    fun `the active levelable bar, its XP popup, level up and clearing`() {
        fun levelable(name: String?, level: Int, xp: Double) =
            Host.deliver(UpdateActiveLevelablePayload(name, level, xp, 300.0, null, 0x3399FF))
        levelable("Herding", 3, 120.0)
        assertTrue("Herding | Lv. 3 | 120/300 XP" in frame())

        levelable("Herding", 3, 150.0)
        Host.tick()
        // 150 - 120 = 30 gives the popup text, which appears after one tick.
        assertTrue("+30 XP" in frame())

        levelable("Herding", 4, 10.0)
        Host.tick()
        assertTrue(frame().containsAll(listOf("Level Up!", "Herding is now Level 4", "Herding | Lv. 4 | 10/300 XP")))
        // Only the level-up sound was played; the XP popup in the step before added none.
        assertEquals(listOf(class_2960.method_60656("entity.player.levelup")), sounds())

        levelable(null, 0, 0.0)
        // A null name with zeros removes both the bar and the level-up text in the very next
        // frame, without a tick.
        assertTrue(frame().none { it.startsWith("Herding") || it == "Level Up!" })
    }
}
