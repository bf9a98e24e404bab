/*
 * Sends the list of ClientGlobalTaskData entries to the client in one payload, with the same
 * layout as the buff sync: one compound holding a list under "tasks", each element written by
 * toNbt and read back by fromNbt in the same order.
 */
package aster.amo.journey.common.network.payloads

import aster.amo.journey.common.data.ClientGlobalTaskData
import aster.amo.journey.common.network.JourneyNetworking
import net.minecraft.class_2487
import net.minecraft.class_2499
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

data class SyncGlobalTasksPayload(
    val tasks: List<ClientGlobalTaskData>
) : class_8710 {

    override fun method_56479(): class_8710.class_9154<out class_8710> = TYPE

    companion object {
        val TYPE = class_8710.class_9154<SyncGlobalTasksPayload>(JourneyNetworking.SYNC_GLOBAL_TASKS)

        val STREAM_CODEC: class_9139<class_2540, SyncGlobalTasksPayload> = class_9139.method_56437(
            { buf, payload ->
                val nbt = class_2487()
                val listTag = class_2499()
                payload.tasks.forEach { listTag.add(it.toNbt()) }
                nbt.method_10566("tasks", listTag)
                buf.method_10794(nbt)
            },
            { buf ->
                val nbt = buf.method_10798()!!
                val listTag = nbt.method_10554("tasks", 10)  // 10 = compound tag type
                val tasks = listTag.map { ClientGlobalTaskData.fromNbt(it as class_2487) }
                SyncGlobalTasksPayload(tasks)
            }
        )
    }
}
