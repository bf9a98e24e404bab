package aster.amo.journey.client.ui.notification

import aster.amo.journey.common.data.ClientNotification
import aster.amo.journey.common.data.NotificationPriority
import aster.amo.journey.common.data.NotificationType

import java.util.LinkedList
import java.util.UUID

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1109
import net.minecraft.class_310
import net.minecraft.class_3414

/**
 * Client-side manager for notifications.
 */
@Environment(EnvType.CLIENT)
object NotificationManager {
    // Constants
    private const val MAX_VISIBLE_TOASTS = 3
    private const val STACK_TIME_WINDOW = 40
    private const val HISTORY_LIMIT = 50

    // Active notifications
    val activeToasts = mutableListOf<ActiveNotification>()
    var currentAnnouncement: ActiveNotification? = null
        private set

    // Queued notifications
    private val toastQueue = LinkedList<ClientNotification>()

    // History
    private val history = LinkedList<ClientNotification>()

    // Settings
    var enabled: Boolean = true
    var enabledTypes: MutableSet<NotificationType> = NotificationType.entries.toMutableSet()
    var soundsEnabled: Boolean = true
    var position: NotificationPosition = NotificationPosition.TOP_RIGHT

    /**
     * Show a notification on the client.
     */
    fun show(notification: ClientNotification) {
        if (!enabled) return
        if (notification.type !in enabledTypes) return

        // Add to history
        history.addFirst(notification)
        // History is newest-first and capped at 50 entries by dropping the oldest.
        if (history.size > HISTORY_LIMIT) {
            history.removeLast()
        }

        // Play sound
        if (soundsEnabled && notification.sound != null) {
            playSound(notification)
        }

        // Handle by priority
        when (notification.priority) {
            // LOW and NORMAL go through the toast queue; HIGH and URGENT replace any current
            // announcement immediately and are never queued.
            NotificationPriority.LOW, NotificationPriority.NORMAL -> {
                // Try to stack with similar notifications
                val stacked = tryStackNotification(notification)
                if (!stacked) {
                    toastQueue.add(notification)
                }
            }
            NotificationPriority.HIGH, NotificationPriority.URGENT -> {
                // Show as center announcement
                currentAnnouncement = ActiveNotification(notification, 0)
            }
        }
    }

    /**
     * Try to stack a notification with an existing one (e.g., +20 XP replaces a shown +10 XP).
     */
    private fun tryStackNotification(notification: ClientNotification): Boolean {
        // Check active toasts
        for (active in activeToasts) {
            // First match wins. The newer notification replaces the old content and restarts its
            // lifetime, with no count summing.
            if (canStack(active.notification, notification)) {
                // Update the existing notification
                active.notification = notification
                active.ticksAlive = 0 // Reset timer
                return true
            }
        }

        // Check queued notifications
        for (queued in toastQueue) {
            if (canStack(queued, notification)) {
                // Remove old and append the new one to the queue
                toastQueue.remove(queued)
                toastQueue.add(notification)
                return true
            }
        }

        return false
    }

    /**
     * Check if two notifications can be stacked.
     */
    private fun canStack(existing: ClientNotification, notification: ClientNotification): Boolean {
        // Must be same type
        if (existing.type != notification.type) return false

        // Must have same base title (without "+N" counts)
        val existingBase = existing.title.replace(Regex("\\+\\d+"), "").trim()
        val newBase = notification.title.replace(Regex("\\+\\d+"), "").trim()

        // Example: "+10 XP" and "+20 XP" both reduce to "XP" and stack.
        if (existingBase != newBase) return false

        return true
    }

    /**
     * Update notification timers and process queue.
     */
    fun tick() {
        // Update active toasts
        val toastIterator = activeToasts.iterator()
        // Explicit iterator so expired toasts can be removed while iterating.
        while (toastIterator.hasNext()) {
            val active = toastIterator.next()
            active.ticksAlive++
            if (active.ticksAlive >= active.notification.duration) {
                toastIterator.remove()
            }
        }

        // Update announcement
        currentAnnouncement?.let {
            it.ticksAlive++
            if (it.ticksAlive >= it.notification.duration) {
                currentAnnouncement = null
            }
        }

        // Process queue - add to active toasts
        while (activeToasts.size < MAX_VISIBLE_TOASTS && toastQueue.isNotEmpty()) {
            val notification = toastQueue.poll()
            activeToasts.add(ActiveNotification(notification, 0))
        }
    }

    /**
     * Dismiss a notification by ID.
     */
    fun dismiss(id: UUID) {
        activeToasts.removeIf { it.notification.id == id }
        toastQueue.removeIf { it.id == id }
        if (currentAnnouncement?.notification?.id == id) {
            currentAnnouncement = null
        }
    }

    /**
     * Clear all notifications.
     */
    fun clear() {
        activeToasts.clear()
        toastQueue.clear()
        currentAnnouncement = null
    }

    /**
     * Get notification history.
     */
    fun getHistory(): List<ClientNotification> = history

    /**
     * Play notification sound.
     */
    private fun playSound(notification: ClientNotification) {
        val soundId = notification.sound ?: return
        val mc = class_310.method_1551()
        // No sound is played while there is no player.
        mc.field_1724 ?: return

        val soundEvent = class_3414.method_47908(soundId)
        mc.method_1483().method_4873(class_1109.method_4757(soundEvent, 1.0f, 1.0f))
    }

    /**
     * Execute notification action.
     */
    fun executeAction(action: String) {
        val mc = class_310.method_1551()
        val player = mc.field_1724 ?: return

        when {
            // The leading slash is stripped before the command is sent.
            action.startsWith("/") -> {
                // Execute command
                player.field_3944.method_45730(action.substring(1))
            }
            action.startsWith("dismiss:") -> {
                // Dismiss notification
                val id = action.substring(8)
                try {
                    dismiss(UUID.fromString(id))
                } catch (e: IllegalArgumentException) {
                    // Invalid UUID, ignore
                }
            }
        }
    }
}
