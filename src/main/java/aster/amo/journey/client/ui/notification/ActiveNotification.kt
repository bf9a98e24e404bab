package aster.amo.journey.client.ui.notification

import aster.amo.journey.common.data.ClientNotification

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/**
 * An active notification being displayed.
 */
@Environment(EnvType.CLIENT)
data class ActiveNotification(
    var notification: ClientNotification,
    var ticksAlive: Int
) {
    /**
     * Calculate the progress through the notification's lifetime (0.0 to 1.0).
     */
    fun getProgress(partialTicks: Float): Float {
        // Clamped to 0..1, e.g. 50 ticks alive plus 0.5 partial over a 100-tick duration gives
        // 0.505.
        return ((ticksAlive + partialTicks) / notification.duration).coerceIn(0f, 1f)
    }

    /**
     * Calculate the slide-in/out animation progress.
     * Returns a value from 0 (hidden) to 1 (fully visible).
     */
    fun getSlideAnimation(partialTicks: Float = 0f): Float {
        val slideInDuration = 10f
        val slideOutDuration = 10f
        val currentTicks = ticksAlive + partialTicks

        // Linear 0..1 over the first and last 10 ticks, then cubic ease-out, so 0.5 becomes 0.875.
        val animProgress = when {
            currentTicks < slideInDuration -> currentTicks / slideInDuration
            // With durations under 20 ticks both ranges overlap, and slide-in wins because it is
            // checked first.
            currentTicks > notification.duration - slideOutDuration ->
                (notification.duration - currentTicks) / slideOutDuration
            else -> 1f
        }

        // Apply easing
        return 1f - (1f - animProgress.coerceIn(0f, 1f)).let { it * it * it }
    }
}
