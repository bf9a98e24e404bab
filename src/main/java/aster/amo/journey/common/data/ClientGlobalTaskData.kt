/*
 * Holds a client-side snapshot of one global task (shared progress, top contributors, the viewer's
 * own contribution and rank, and optional icon, time left and reward text) and converts it to and
 * from a class_2487 tag. toNbt and fromNbt use the same string keys, so a tag written by one is
 * read by the other. The three optional fields are written only when non-null. The derived getters
 * only format values for display.
 */
package aster.amo.journey.common.data

import net.minecraft.class_2487
import net.minecraft.class_2499
import net.minecraft.class_2960

/**
 * Client-side global task data
 */
data class ClientGlobalTaskData(
    val taskId: class_2960,
    val name: String,
    val description: String,
    val icon: class_2960?,
    val currentProgress: Long,
    val targetProgress: Long,
    val activeParticipants: Int,
    val topContributors: List<Contributor>,
    val personalContribution: Long,
    val personalRank: Int,
    val timeRemaining: Long?, // In ticks
    val rewardPreview: String? // Text preview of rewards
) {
    
    /**
     * Get progress percentage (0.0 to 1.0)
     */
    val progressPercentage: Float get() {
        // Clamps to 0..1 and returns 0 for a non-positive target: 150 of 100 gives 1.0, and any
        // progress against a target of 0 gives 0.0.
        return if (targetProgress <= 0) 0.0f else (currentProgress.toFloat() / targetProgress.toFloat()).coerceIn(0.0f, 1.0f)
    }
    
    /**
     * Get progress percentage as integer (0-100)
     */
    fun getProgressPercentageText(): String {
        // Truncates rather than rounds, so 0.456 becomes 45.6 and then "45%".
        return "${(progressPercentage * 100).toInt()}%"
    }
    
    /**
     * Get time remaining formatted
     */
    fun getTimeRemainingFormatted(): String? {
        val ticks = timeRemaining ?: return null
        // Assumes 20 ticks per second, and integer division drops leftover ticks, so 1519 ticks
        // give 75 seconds, shown as "1m 15s".
        val totalSeconds = ticks / 20
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60
        
        // Shows only the two largest units: 90000 ticks are 4500 seconds, giving "1h 15m" with the
        // seconds dropped, while anything under 20 ticks gives "0s".
        return when {
            hours > 0 -> "${hours}h ${minutes}m"
            minutes > 0 -> "${minutes}m ${seconds}s"
            else -> "${seconds}s"
        }
    }
    
    /**
     * Write this task data to NBT
     */
    fun toNbt(): class_2487 {
        val tag = class_2487()
        tag.method_10582("taskId", taskId.toString())
        tag.method_10582("name", name)
        tag.method_10582("description", description)
        icon?.let { tag.method_10582("icon", it.toString()) }
        tag.method_10544("currentProgress", currentProgress)
        tag.method_10544("targetProgress", targetProgress)
        tag.method_10569("activeParticipants", activeParticipants)
        
        val contributorsList = class_2499()
        topContributors.forEach { contributor ->
            contributorsList.add(contributor.toNbt())
        }
        tag.method_10566("topContributors", contributorsList)
        
        tag.method_10544("personalContribution", personalContribution)
        tag.method_10569("personalRank", personalRank)
        timeRemaining?.let { tag.method_10544("timeRemaining", it) }
        rewardPreview?.let { tag.method_10582("rewardPreview", it) }
        
        return tag
    }
    
    /**
     * Create client global task data from NBT
     */
    companion object {
        fun fromNbt(tag: class_2487): ClientGlobalTaskData {
            // A taskId that method_12829 cannot parse ends the read with IllegalArgumentException,
            // whereas a bad icon just becomes null.
            val taskId = class_2960.method_12829(tag.method_10558("taskId"))
                ?: throw IllegalArgumentException("Invalid taskId in ClientGlobalTaskData NBT")
            
            val contributorsList = tag.method_10554("topContributors", 10) // 10 = compound tag type
            val contributors = contributorsList.map {
                Contributor.fromNbt(it as class_2487)
            }
            
            return ClientGlobalTaskData(
                taskId = taskId,
                name = tag.method_10558("name"),
                description = tag.method_10558("description"),
                icon = tag.method_10558("icon").takeIf { it.isNotEmpty() }?.let { class_2960.method_12829(it) },
                currentProgress = tag.method_10537("currentProgress"),
                targetProgress = tag.method_10537("targetProgress"),
                activeParticipants = tag.method_10550("activeParticipants"),
                topContributors = contributors,
                personalContribution = tag.method_10537("personalContribution"),
                personalRank = tag.method_10550("personalRank"),
                timeRemaining = if (tag.method_10545("timeRemaining")) tag.method_10537("timeRemaining") else null,
                rewardPreview = tag.method_10558("rewardPreview").takeIf { it.isNotEmpty() }
            )
        }
    }
}
