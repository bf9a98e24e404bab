/*
 * Carries zone records to the receiver by packing each record's NBT into a "zones" list inside one
 * compound tag written to the buffer. Decoding reverses this path, rebuilding each entry with
 * ClientZoneData.fromNbt.
 */
package aster.amo.journey.common.network.payloads

import aster.amo.journey.common.data.ClientZoneData
import aster.amo.journey.common.network.JourneyNetworking
import net.minecraft.class_2487
import net.minecraft.class_2499
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

data class SyncZonesPayload(val zones: List<ClientZoneData>) : class_8710 {
    companion object {
        val TYPE = class_8710.class_9154<SyncZonesPayload>(JourneyNetworking.SYNC_ZONES_ID)

        val STREAM_CODEC: class_9139<class_2540, SyncZonesPayload> = class_9139.method_56437(
            { buf, payload ->
                val containerTag = class_2487()
                val listTag = class_2499()
                
                payload.zones.forEach {
                    // Each toNbt result must be a class_2487, because the decoder casts every list
                    // entry back to that type.
                    listTag.add(it.toNbt())
                }
                
                containerTag.method_10566("zones", listTag)
                buf.method_10794(containerTag)
            },
            { buf ->
                val containerTag = buf.method_10798() ?: class_2487()
                val listTag = containerTag.method_10554("zones", 10)
                val zones = listTag.map { ClientZoneData.fromNbt(it as class_2487) }
                SyncZonesPayload(zones)
            }
        )
    }

    override fun method_56479(): class_8710.class_9154<out class_8710> = TYPE
}
