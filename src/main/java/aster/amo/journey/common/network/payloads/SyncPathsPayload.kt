/*
 * Sends a list of path entries as one payload by wrapping them in a single NBT compound. The
 * writer fills a list tag with each path's compound. The reader pulls the list back by the same
 * key and converts each entry, which keeps the list order.
 */
package aster.amo.journey.common.network.payloads

import aster.amo.journey.common.data.ClientPathData
import aster.amo.journey.common.network.JourneyNetworking
import net.minecraft.class_2487
import net.minecraft.class_2499
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

data class SyncPathsPayload(val paths: List<ClientPathData>) : class_8710 {
    override fun method_56479(): class_8710.class_9154<out class_8710> = TYPE

    companion object {
        val TYPE: class_8710.class_9154<SyncPathsPayload> = class_8710.class_9154(
            JourneyNetworking.SYNC_PATHS_ID
        )

        // Paths travel as a compound list under the "paths" key.
        val STREAM_CODEC: class_9139<class_2540, SyncPathsPayload> = class_9139.method_56437(
            { buf, payload ->
                val list = class_2499()
                payload.paths.forEach { list.add(it.toNbt()) }
                buf.method_10794(class_2487().apply { method_10566("paths", list) })
            },
            { buf ->
                val tag = buf.method_10798() ?: class_2487()
                // Type 10 selects compound entries. When no compound was read, the empty fallback
                // above has no "paths" key, so this list is empty and the payload carries no
                // paths.
                val list = tag.method_10554("paths", 10)
                SyncPathsPayload(list.map { ClientPathData.fromNbt(it as class_2487) })
            }
        )
    }
}
