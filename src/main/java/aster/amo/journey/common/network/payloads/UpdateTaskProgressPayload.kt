/*
 * Sends one task's progress to the client, keyed by its class_2960 id. STREAM_CODEC writes the id
 * as its string form and then the task data as NBT. The decoder reads both back in that order.
 */
package aster.amo.journey.common.network.payloads

import aster.amo.journey.common.data.ClientTaskData
import aster.amo.journey.common.network.JourneyNetworking
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

data class UpdateTaskProgressPayload(
    val taskId: class_2960,
    val taskData: ClientTaskData
) : class_8710 {
    override fun method_56479(): class_8710.class_9154<out class_8710> = TYPE

    companion object {
        val TYPE = class_8710.class_9154<UpdateTaskProgressPayload>(
            JourneyNetworking.UPDATE_TASK_PROGRESS_ID
        )

        val STREAM_CODEC = class_9139.method_56437<class_2540, UpdateTaskProgressPayload>(
            { buf, payload ->
                buf.method_10814(payload.taskId.toString())
                buf.method_10794(payload.taskData.toNbt())
            },
            { buf ->
                UpdateTaskProgressPayload(
                    taskId = class_2960.method_60654(buf.method_19772()),
                    taskData = ClientTaskData.fromNbt(buf.method_10798()!!)
                )
            }
        )
    }
}
