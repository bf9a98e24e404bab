/*
 * Carries one global task's progress snapshot to the client, with a personal contribution and rank
 * alongside the shared totals. STREAM_CODEC packs every field into a single class_2487 tag and
 * writes it to the buffer, and the decoder reads the same keys back out of it. TYPE ties the
 * payload to JourneyNetworking's UPDATE_GLOBAL_TASK_PROGRESS id, and method_56479 reports that
 * TYPE.
 */
package aster.amo.journey.common.network.payloads

import aster.amo.journey.common.data.Contributor
import aster.amo.journey.common.network.JourneyNetworking
import net.minecraft.class_2487
import net.minecraft.class_2499
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * Payload for updating global task progress on the client.
 */
data class UpdateGlobalTaskProgressPayload(
    val taskId: class_2960,
    val currentProgress: Long,
    val targetProgress: Long,
    val activeParticipants: Int,
    val topContributors: List<Contributor>,
    val personalContribution: Long,
    val personalRank: Int,
    val timeRemaining: Long?
) : class_8710 {
    companion object {
        val TYPE = class_8710.class_9154<UpdateGlobalTaskProgressPayload>(JourneyNetworking.UPDATE_GLOBAL_TASK_PROGRESS)

        val STREAM_CODEC: class_9139<class_2540, UpdateGlobalTaskProgressPayload> = class_9139.method_56437(
            { buf, payload ->
                val tag = class_2487().apply {
                    // The id is sent as its string form and parsed back on decode, so a string
                    // that does not parse makes decoding throw.
                    method_10582("taskId", payload.taskId.toString())
                    method_10544("currentProgress", payload.currentProgress)
                    method_10544("targetProgress", payload.targetProgress)
                    method_10569("activeParticipants", payload.activeParticipants)

                    val contributorsTag = class_2499().apply {
                        // Each contributor serializes itself through toNbt, and decoding rebuilds
                        // them in list order with Contributor.fromNbt.
                        payload.topContributors.forEach { add(it.toNbt()) }
                    }
                    method_10566("topContributors", contributorsTag)

                    method_10544("personalContribution", payload.personalContribution)
                    method_10569("personalRank", payload.personalRank)
                    // A null timeRemaining writes no key at all, and the decoder tests for the
                    // key, so null comes back as null while a value such as 1200 comes back as
                    // 1200.
                    payload.timeRemaining?.let { method_10544("timeRemaining", it) }
                }
                buf.method_10794(tag)
            },
            { buf ->
                val tag = buf.method_10798()!!
                val taskId = class_2960.method_12829(tag.method_10558("taskId"))
                    ?: throw IllegalArgumentException("Invalid taskId in UpdateGlobalTaskProgressPayload")
                UpdateGlobalTaskProgressPayload(
                    taskId = taskId,
                    currentProgress = tag.method_10537("currentProgress"),
                    targetProgress = tag.method_10537("targetProgress"),
                    activeParticipants = tag.method_10550("activeParticipants"),
                    topContributors = tag.method_10554("topContributors", 10)
                        .map { Contributor.fromNbt(it as class_2487) },
                    personalContribution = tag.method_10537("personalContribution"),
                    personalRank = tag.method_10550("personalRank"),
                    timeRemaining = if (tag.method_10545("timeRemaining")) tag.method_10537("timeRemaining") else null
                )
            }
        )
    }

    override fun method_56479(): class_8710.class_9154<out class_8710> = TYPE
}
