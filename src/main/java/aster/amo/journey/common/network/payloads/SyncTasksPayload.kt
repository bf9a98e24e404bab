/*
 * Syncs a map of task ids to task data as one NBT compound keyed by each id's string form. The
 * writer stores every entry's compound under its id string. The reader walks the compound's keys,
 * parses each back into an id and decodes the nested compound, so the key format must round-trip
 * through toString and the parse call.
 */
package aster.amo.journey.common.network.payloads

import aster.amo.journey.common.data.ClientTaskData
import aster.amo.journey.common.network.JourneyNetworking
import net.minecraft.class_2487
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

data class SyncTasksPayload(val tasks: Map<class_2960, ClientTaskData>) : class_8710 {
    override fun method_56479(): class_8710.class_9154<out class_8710> = TYPE

    companion object {
        val TYPE: class_8710.class_9154<SyncTasksPayload> = class_8710.class_9154(
            JourneyNetworking.SYNC_TASKS_ID
        )

        // Tasks travel as one compound keyed by the task id string.
        val STREAM_CODEC: class_9139<class_2540, SyncTasksPayload> = class_9139.method_56437(
            { buf, payload ->
                val tag = class_2487()
                payload.tasks.forEach { (taskId, data) -> tag.method_10566(taskId.toString(), data.toNbt()) }
                buf.method_10794(tag)
            },
            { buf ->
                val tag = buf.method_10798() ?: class_2487()
                // When no compound was read, the empty fallback above leaves this map empty.
                // Otherwise the linked map keeps entries in the order the compound yields its
                // keys.
                val tasks = linkedMapOf<class_2960, ClientTaskData>()
                tag.method_10541().forEach { key -> tasks[class_2960.method_60654(key)] = ClientTaskData.fromNbt(tag.method_10562(key)) }
                SyncTasksPayload(tasks)
            }
        )
    }
}
