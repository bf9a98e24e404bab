/*
 * Carries one task objective as the client sees it and turns it into an NBT compound and back.
 * toNbt writes fixed keys and adds position, progress and waypoint settings only when they are
 * set, and fromNbt rebuilds the record by testing for those keys, so a null field stays null after
 * a round trip.
 */
package aster.amo.journey.common.data

import net.minecraft.class_2338
import net.minecraft.class_2487
import net.minecraft.class_2960

/**
 * An objective of a task as the client shows it: where it is, whether it is done and how far along.
 */
data class ClientTaskObjective(
    val taskId: class_2960,
    val objectiveId: String,
    val displayName: String,
    val position: class_2338?,
    val dimension: String,
    val completed: Boolean,
    val currentProgress: Int?,
    val maxProgress: Int?,
    val waypointSettings: WaypointSettings?
) {
    /**
     * Optional fields are written only when present, and fromNbt reads a missing key back as null.
     */
    fun toNbt(): class_2487 {
        val tag = class_2487()
        tag.method_10582("taskId", taskId.toString())
        tag.method_10582("objectiveId", objectiveId)
        tag.method_10582("displayName", displayName)
        // posX, posY and posZ are written together or not at all, which lets fromNbt test only
        // posX before reading all three.
        position?.let {
            tag.method_10569("posX", it.method_10263())
            tag.method_10569("posY", it.method_10264())
            tag.method_10569("posZ", it.method_10260())
        }
        tag.method_10582("dimension", dimension)
        tag.method_10556("completed", completed)
        // A progress of 0 is still written, so only a null value leaves the key out, and zero and
        // null stay distinct after a round trip.
        currentProgress?.let { tag.method_10569("currentProgress", it) }
        maxProgress?.let { tag.method_10569("maxProgress", it) }
        // Waypoint settings nest as their own compound, built by WaypointSettings.toNbt and read
        // back by WaypointSettings.fromNbt.
        waypointSettings?.let { tag.method_10566("waypointSettings", it.toNbt()) }
        return tag
    }

    companion object {
        fun fromNbt(tag: class_2487): ClientTaskObjective {
            // taskId goes out as its toString form and is parsed back from that same string.
            return ClientTaskObjective(
                taskId = class_2960.method_60654(tag.method_10558("taskId")),
                objectiveId = tag.method_10558("objectiveId"),
                displayName = tag.method_10558("displayName"),
                position = if (tag.method_10545("posX")) {
                    class_2338(tag.method_10550("posX"), tag.method_10550("posY"), tag.method_10550("posZ"))
                } else null,
                dimension = tag.method_10558("dimension"),
                completed = tag.method_10577("completed"),
                currentProgress = if (tag.method_10545("currentProgress")) tag.method_10550("currentProgress") else null,
                maxProgress = if (tag.method_10545("maxProgress")) tag.method_10550("maxProgress") else null,
                waypointSettings = if (tag.method_10545("waypointSettings")) {
                    WaypointSettings.fromNbt(tag.method_10562("waypointSettings"))
                } else null
            )
        }
    }
}
