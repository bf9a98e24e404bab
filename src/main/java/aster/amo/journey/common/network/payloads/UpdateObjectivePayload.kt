/*
 * Sends one objective's state within a task as raw buffer fields rather than a tag, so the encoder
 * and decoder must use the same order: task id, objective id, completed flag, then each optional
 * count.
 */
package aster.amo.journey.common.network.payloads

import aster.amo.journey.common.network.JourneyNetworking
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * Payload for updating objective completion status.
 */
data class UpdateObjectivePayload(
    val taskId: class_2960,
    val objectiveId: String,
    val completed: Boolean,
    val currentProgress: Int?,
    val maxProgress: Int?
) : class_8710 {
    companion object {
        val TYPE = class_8710.class_9154<UpdateObjectivePayload>(JourneyNetworking.UPDATE_OBJECTIVE_ID)

        val STREAM_CODEC: class_9139<class_2540, UpdateObjectivePayload> = class_9139.method_56437(
            { buf, payload ->
                buf.method_10812(payload.taskId)
                buf.method_10814(payload.objectiveId)
                buf.method_52964(payload.completed)
                // Each nullable int is preceded by a presence flag, so currentProgress 3 with
                // maxProgress null writes true, 3, false, and the decoder reads an int only after
                // a true flag.
                buf.method_52964(payload.currentProgress != null)
                payload.currentProgress?.let { buf.method_53002(it) }
                buf.method_52964(payload.maxProgress != null)
                payload.maxProgress?.let { buf.method_53002(it) }
            },
            { buf ->
                UpdateObjectivePayload(
                    taskId = buf.method_10810(),
                    objectiveId = buf.method_19772(),
                    completed = buf.readBoolean(),
                    currentProgress = if (buf.readBoolean()) buf.readInt() else null,
                    maxProgress = if (buf.readBoolean()) buf.readInt() else null
                )
            }
        )
    }

    /**
     * Returns the shared TYPE, so all instances report the same id.
     */
    override fun method_56479(): class_8710.class_9154<out class_8710> = TYPE
}
