/*
 * Syncs task objectives as a length-prefixed sequence of NBT compounds. The writer puts the list
 * size as an int and then each objective's compound in order. The reader loops that many times to
 * rebuild the list, so the count and the compounds must stay in step.
 */
package aster.amo.journey.common.network.payloads

import aster.amo.journey.common.data.ClientTaskObjective
import aster.amo.journey.common.network.JourneyNetworking
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

data class SyncTaskObjectivesPayload(val objectives: List<ClientTaskObjective>) : class_8710 {
    override fun method_56479(): class_8710.class_9154<out class_8710> = TYPE

    companion object {
        val TYPE: class_8710.class_9154<SyncTaskObjectivesPayload> = class_8710.class_9154(
            JourneyNetworking.SYNC_TASK_OBJECTIVES_ID
        )

        // A count followed by one compound per objective; missing compounds are skipped on read.
        val STREAM_CODEC: class_9139<class_2540, SyncTaskObjectivesPayload> = class_9139.method_56437(
            { buf, payload ->
                buf.method_53002(payload.objectives.size)
                payload.objectives.forEach { buf.method_10794(it.toNbt()) }
            },
            { buf ->
                val size = buf.readInt()
                val list = mutableListOf<ClientTaskObjective>()
                repeat(size) {
                    // A null compound is dropped, so the result can be shorter than size. For
                    // example, size 3 with one null read gives two objectives.
                    buf.method_10798()?.let { list.add(ClientTaskObjective.fromNbt(it)) }
                }
                SyncTaskObjectivesPayload(list)
            }
        )
    }
}
