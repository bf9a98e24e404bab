/*
 * Carries the active levelable's name, level, XP progress, optional icon and color as raw buffer
 * fields. The encoder writes the fields one by one and the decoder reads them back in the same
 * order, so adding or moving a field means changing both lambdas together. Each nullable field is
 * preceded by a boolean presence flag.
 */
package aster.amo.journey.common.network.payloads

import aster.amo.journey.common.network.JourneyNetworking
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

data class UpdateActiveLevelablePayload(
    val levelableName: String?,
    val level: Int,
    val currentXP: Double,
    val xpForNextLevel: Double,
    val icon: class_2960?,
    val color: Int
) : class_8710 {
    companion object {
        val TYPE = class_8710.class_9154<UpdateActiveLevelablePayload>(JourneyNetworking.UPDATE_ACTIVE_LEVELABLE_ID)

        val STREAM_CODEC: class_9139<class_2540, UpdateActiveLevelablePayload> = class_9139.method_56437(
            { buf, payload ->
                buf.method_52964(payload.levelableName != null)
                if (payload.levelableName != null) {
                    buf.method_10814(payload.levelableName)
                }
                buf.method_53002(payload.level)
                buf.method_52940(payload.currentXP)
                buf.method_52940(payload.xpForNextLevel)
                // The icon uses the same flag scheme: with a null name and an icon set, the stream
                // is false, level, currentXP, xpForNextLevel, true, icon id, color.
                buf.method_52964(payload.icon != null)
                if (payload.icon != null) {
                    buf.method_10812(payload.icon)
                }
                buf.method_53002(payload.color)
            },
            { buf ->
                val levelableName = if (buf.readBoolean()) buf.method_19772() else null
                val level = buf.readInt()
                val currentXP = buf.readDouble()
                val xpForNextLevel = buf.readDouble()
                val icon = if (buf.readBoolean()) buf.method_10810() else null
                val color = buf.readInt()
                UpdateActiveLevelablePayload(levelableName, level, currentXP, xpForNextLevel, icon, color)
            }
        )
    }

    override fun method_56479(): class_8710.class_9154<out class_8710> = TYPE
}
