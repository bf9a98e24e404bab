/*
 * Sends the full list of ClientBuffData entries in one payload. Writing puts each entry's NBT into
 * a list stored under the key "buffs" of one compound tag, and reading reverses this in the same
 * order.
 */
package aster.amo.journey.common.network.payloads

import aster.amo.journey.common.data.ClientBuffData
import aster.amo.journey.common.network.JourneyNetworking
import net.minecraft.class_2487
import net.minecraft.class_2499
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

data class SyncBuffsPayload(val buffs: List<ClientBuffData>) : class_8710 {
    override fun method_56479(): class_8710.class_9154<out class_8710> = TYPE

    companion object {
        val TYPE = class_8710.class_9154<SyncBuffsPayload>(JourneyNetworking.SYNC_BUFFS_ID)
        val STREAM_CODEC: class_9139<class_2540, SyncBuffsPayload> = class_9139.method_56437(
            { buf, payload ->
                val wrapper = class_2487()
                val listTag = class_2499()
                payload.buffs.forEach { listTag.add(it.toNbt()) }
                wrapper.method_10566("buffs", listTag)
                buf.method_10794(wrapper)
            },
            { buf ->
                val wrapper = buf.method_10798() ?: class_2487()
                val listTag = wrapper.method_10554("buffs", 10)
                // Each element is cast to a compound, matching the element type 10 requested on
                // the line above.
                val buffs = listTag.map { ClientBuffData.fromNbt(it as class_2487) }
                SyncBuffsPayload(buffs)
            }
        )
    }
}
