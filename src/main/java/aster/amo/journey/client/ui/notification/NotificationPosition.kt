/*
 * Lists the four screen corners at which notification toasts may be placed.
 */
package aster.amo.journey.client.ui.notification

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/**
 * Position for notification rendering.
 */
@Environment(EnvType.CLIENT)
enum class NotificationPosition {
    TOP_RIGHT,
    TOP_LEFT,
    BOTTOM_RIGHT,
    BOTTOM_LEFT
}
