package aster.amo.journey.client.ui.levelable

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/**
 * Position anchor for HUD elements on the screen.
 */
@Environment(EnvType.CLIENT)
enum class HudAnchor {
    /**
     * Top-left corner of the screen
     */
    TOP_LEFT,

    /**
     * Top-center of the screen
     */
    TOP_CENTER,

    /**
     * Top-right corner of the screen
     */
    TOP_RIGHT,

    /**
     * Center-left of the screen
     */
    CENTER_LEFT,

    /**
     * Center of the screen
     */
    CENTER,

    /**
     * Center-right of the screen
     */
    CENTER_RIGHT,

    /**
     * Bottom-left corner of the screen
     */
    BOTTOM_LEFT,

    /**
     * Bottom-center of the screen
     */
    BOTTOM_CENTER,

    /**
     * Bottom-right corner of the screen
     */
    BOTTOM_RIGHT
}
