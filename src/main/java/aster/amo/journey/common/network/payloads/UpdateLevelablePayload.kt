/*
 * Sends every levelable's client data as one class_2487 tag whose keys are the levelable names,
 * and rebuilds the same name-to-data map on decode.
 */
package aster.amo.journey.common.network.payloads

import aster.amo.journey.common.data.ClientLevelableData
import aster.amo.journey.common.network.JourneyNetworking
import net.minecraft.class_2487
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * Levelable sync payload, keyed by levelable name.
 */
data class UpdateLevelablePayload(
    val levelables: Map<String, ClientLevelableData>
) : class_8710 {

    override fun method_56479(): class_8710.class_9154<out class_8710> = TYPE

    companion object {
        val TYPE = class_8710.class_9154<UpdateLevelablePayload>(JourneyNetworking.UPDATE_LEVELABLE_ID)

        val STREAM_CODEC: class_9139<class_2540, UpdateLevelablePayload> = class_9139.method_56437(
            { buf, value ->
                val tag = class_2487()
                // Each entry becomes a nested tag under its name, so a map with "mining" and
                // "fishing" yields a tag with exactly those two keys.
                value.levelables.forEach { (id, levelableData) ->
                    tag.method_10566(id, levelableData.toNbt())
                }
                buf.method_10794(tag)
            },
            { buf ->
                val tag = buf.method_10798() ?: class_2487()
                UpdateLevelablePayload(
                    tag.method_10541().associateWith { ClientLevelableData.fromNbt(tag.method_10562(it)) }
                )
            }
        )
    }
}
