/*
 * Drives NotificationManager directly through show and tick, reading activeToasts,
 * currentAnnouncement and getHistory, with no rendering. reset clears it, switches it on and
 * enables every type, since the object keeps its state between tests.
 */
package aster.amo.journey.client.ui.notification

import aster.amo.journey.common.data.ClientNotification
import aster.amo.journey.common.data.NotificationPriority
import aster.amo.journey.common.data.NotificationType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import java.util.UUID

class NotificationManagerTest {
    /**
     * The defaults give a NORMAL TASK_PROGRESS notice of 100 ticks with an empty body and no icon,
     * sound or actions.
     */
    private fun notification(
        title: String,
        type: NotificationType = NotificationType.TASK_PROGRESS,
        priority: NotificationPriority = NotificationPriority.NORMAL,
        duration: Int = 100
    ) = ClientNotification(UUID.randomUUID(), type, title, "", null, priority, duration, null, emptyList())

    private fun visibleTitles() = NotificationManager.activeToasts.map { it.notification.title }

    @BeforeEach
    fun reset() {
        NotificationManager.clear()
        NotificationManager.enabled = true
        NotificationManager.enabledTypes = NotificationType.entries.toMutableSet()
    }

    @Test
    fun `a notification of a disabled type is dropped, not shown or kept`() {
        NotificationManager.enabledTypes = (NotificationType.entries - NotificationType.PARTY_INVITE).toMutableSet()
        val invite = notification("Join us", NotificationType.PARTY_INVITE)
        NotificationManager.show(invite)
        // The invite is dropped at show: a tick does not bring it up, and getHistory never records
        // it.
        NotificationManager.tick()

        assertTrue(NotificationManager.activeToasts.isEmpty())
        assertTrue(invite !in NotificationManager.getHistory())
    }

    @Test
    fun `at most three toasts show and the rest wait their turn`() {
        // Quest 1 lasts 5 ticks; the four LOW ones keep the default 100.
        NotificationManager.show(notification("Quest 1", duration = 5))
        (2..5).forEach { NotificationManager.show(notification("Quest $it", priority = NotificationPriority.LOW)) }
        NotificationManager.tick()
        // One tick fills the three slots in order of arrival, and Quest 4 and Quest 5 stay queued.
        assertEquals(listOf("Quest 1", "Quest 2", "Quest 3"), visibleTitles())

        repeat(5) { NotificationManager.tick() }
        // Within six ticks Quest 1's five have run out, and its slot goes to Quest 4.
        assertEquals(listOf("Quest 2", "Quest 3", "Quest 4"), visibleTitles())
    }

    @Test
    fun `a toast of the same type and title replaces its twin, shown or queued`() {
        NotificationManager.show(notification("+10 XP", NotificationType.LEVELABLE_XP))
        NotificationManager.tick()
        repeat(3) { NotificationManager.tick() }
        NotificationManager.show(notification("+25 XP", NotificationType.LEVELABLE_XP))
        // The later LEVELABLE_XP toast takes the shown one's place instead of queueing beside it.
        assertEquals(listOf("+25 XP"), visibleTitles())
        assertEquals(0, NotificationManager.activeToasts[0].ticksAlive)

        // Another type is no twin; a queued toast is replaced where it waits.
        NotificationManager.show(notification("+5 XP", NotificationType.TASK_PROGRESS))
        NotificationManager.show(notification("+7 XP", NotificationType.TASK_PROGRESS))
        NotificationManager.tick()
        // +7 replaced +5 while both were queued, so the tick shows only +7 next to +25.
        assertEquals(listOf("+25 XP", "+7 XP"), visibleTitles())
    }

    @Test
    fun `high and urgent notifications replace the announcement instead of queueing`() {
        val boss = notification("Boss", priority = NotificationPriority.HIGH)
        NotificationManager.show(boss)
        // HIGH is announced at show, without waiting for a tick.
        assertSame(boss, NotificationManager.currentAnnouncement?.notification)

        val raid = notification("Raid", priority = NotificationPriority.URGENT)
        NotificationManager.show(raid)
        NotificationManager.tick()
        assertSame(raid, NotificationManager.currentAnnouncement?.notification)
        // Neither announcement takes a toast slot.
        assertTrue(NotificationManager.activeToasts.isEmpty())

        repeat(100) { NotificationManager.tick() }
        // The default 100-tick duration ends the Raid announcement, and nothing takes its place.
        assertNull(NotificationManager.currentAnnouncement)
    }

    @Test
    fun `history keeps the newest first and the last fifty`() {
        (0 until 55).forEach { NotificationManager.show(notification("News $it", priority = NotificationPriority.LOW)) }
        val history = NotificationManager.getHistory()
        assertEquals(50, history.size)
        assertEquals("News 54", history.first().title)
        // 55 shown and 50 kept: News 54 down to News 5, so News 0 to News 4 are dropped.
        assertEquals("News 5", history.last().title)
    }
}
