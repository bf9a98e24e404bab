/*
 * Sends a map from name to ClientLevelableData as one compound tag, with each entry's own NBT
 * stored under its name as the key. Reading rebuilds the map from the tag's keys.
 */
package aster.amo.journey.common.network.payloads

import aster.amo.journey.common.data.ClientLevelableData
import aster.amo.journey.common.network.JourneyNetworking
import net.minecraft.class_2487
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

data class SyncLevelablesPayload(
    val levelables: Map<String, ClientLevelableData>
) : class_8710 {
    override fun method_56479(): class_8710.class_9154<out class_8710> = TYPE

    companion object {
        val TYPE = class_8710.class_9154<SyncLevelablesPayload>(JourneyNetworking.SYNC_LEVELABLES_ID)
        val STREAM_CODEC: class_9139<class_2540, SyncLevelablesPayload> = class_9139.method_56437(
            { buf, payload ->
                val tag = class_2487()
                // Each name becomes a tag key, and map keys are distinct, so no entry overwrites
                // another.
                payload.levelables.forEach { (name, data) ->
                    tag.method_10566(name, data.toNbt())
                }
                buf.method_10794(tag)
            },
            { buf ->
                val tag = buf.method_10798() ?: class_2487()
                // associateWith keeps each key from the tag and pairs it with data parsed from the
                // compound under that key, so an empty or missing tag gives an empty map.
                val levelables = tag.method_10541().associateWith { key ->
                    ClientLevelableData.fromNbt(tag.method_10562(key))
                }
                SyncLevelablesPayload(levelables)
            }
        )
    }
}
