/*
 * Holds one task's progress, including a map of per-subtask progress, and round-trips it through
 * an NBT compound. toNbt nests each subtask's own compound under a child compound keyed by subtask
 * id, and fromNbt walks that child's keys to rebuild the map, so both sides must agree on the key
 * names used here.
 */
package aster.amo.journey.common.data

import net.minecraft.class_2487
import net.minecraft.class_2960

/**
 * Data class representing task progress
 */
data class ClientTaskData(
    val taskId: class_2960,
    val subtasksProgress: Map<String, ClientSubtaskData>,
    val currentSubtaskId: String?,
    val completedTime: Long,
    val whenToReset: Long
) {
    /**
     * Convert to an NBT compound
     */
    fun toNbt(): class_2487 {
        val nbt = class_2487()
        nbt.method_10582("taskId", taskId.toString())
        // Null is stored as an empty string, which fromNbt maps back to null, so an empty id also
        // comes back as null.
        nbt.method_10582("currentSubtaskId", currentSubtaskId ?: "")
        nbt.method_10544("completedTime", completedTime)

        val subtasksNbt = class_2487()
        subtasksProgress.forEach { (subtaskId, data) ->
            subtasksNbt.method_10566(subtaskId, data.toNbt())
        }
        nbt.method_10566("subtasksProgress", subtasksNbt)

        nbt.method_10544("whenToReset", whenToReset)

        return nbt
    }

    companion object {
        /**
         * Create from an NBT compound
         */
        fun fromNbt(nbt: class_2487): ClientTaskData {
            val taskId = class_2960.method_60654(nbt.method_10558("taskId"))
            val currentSubtaskId = nbt.method_10558("currentSubtaskId").takeIf { it.isNotEmpty() }
            val completedTime = nbt.method_10537("completedTime")

            val subtasksProgress = mutableMapOf<String, ClientSubtaskData>()
            val subtasksNbt = nbt.method_10562("subtasksProgress")
            // Map keys come from the child compound's keys, not from the subtaskId stored inside
            // each entry.
            for (subtaskId in subtasksNbt.method_10541()) {
                subtasksProgress[subtaskId] = ClientSubtaskData.fromNbt(subtasksNbt.method_10562(subtaskId))
            }

            val whenToReset = nbt.method_10537("whenToReset")

            return ClientTaskData(
                taskId = taskId,
                subtasksProgress = subtasksProgress,
                currentSubtaskId = currentSubtaskId,
                completedTime = completedTime,
                whenToReset = whenToReset
            )
        }
    }
}
