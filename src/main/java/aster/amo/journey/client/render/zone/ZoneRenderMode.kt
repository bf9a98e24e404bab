/*
 * Zone drawing styles; ZoneFilledRenderer fades opacity only under FILLED_WITH_FADE.
 */
package aster.amo.journey.client.render.zone

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
enum class ZoneRenderMode {
    WIREFRAME,
    FILLED,
    FILLED_WITH_FADE
}
