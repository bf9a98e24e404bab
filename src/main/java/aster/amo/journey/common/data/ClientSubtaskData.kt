/*
 * Holds one subtask's progress under its task id and round-trips it through an NBT compound,
 * storing the task id as its string form and parsing it back with class_2960.method_60654.
 */
package aster.amo.journey.common.data

import net.minecraft.class_2487
import net.minecraft.class_2960

/**
 * Data class representing subtask progress
 */
data class ClientSubtaskData(
    val taskId: class_2960,
    val subtaskId: String,
    val progress: Double,
    val remainingTime: Long?
) {
    /**
     * Convert to an NBT compound
     */
    fun toNbt(): class_2487 {
        val nbt = class_2487()
        nbt.method_10582("taskId", taskId.toString())
        nbt.method_10582("subtaskId", subtaskId)
        nbt.method_10549("progress", progress)
        // A null remainingTime writes no key at all, which fromNbt turns back into null.
        remainingTime?.let { nbt.method_10544("remainingTime", it) }
        return nbt
    }

    companion object {
        /**
         * Create from an NBT compound
         */
        fun fromNbt(nbt: class_2487): ClientSubtaskData {
            // Only a remainingTime stored with the long type is read, so any other type under that
            // key also yields null.
            return ClientSubtaskData(
                taskId = class_2960.method_60654(nbt.method_10558("taskId")),
                subtaskId = nbt.method_10558("subtaskId"),
                progress = nbt.method_10574("progress"),
                // 4 is the NBT type id for long
                remainingTime = if (nbt.method_10573("remainingTime", 4)) nbt.method_10537("remainingTime") else null
            )
        }
    }
}
