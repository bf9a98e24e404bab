/*
 * Holds one notification's data and turns it into an NBT compound and back, so it can be stored or
 * sent as a tag and rebuilt later. toNbt writes each field under a fixed key and fromNbt reads the
 * same keys, so the key strings in the two methods must stay in step. Actions are nested: each one
 * writes its own tag into a list, and NotificationAction.fromNbt rebuilds them in the same order.
 */
package aster.amo.journey.common.data

import java.util.UUID

import net.minecraft.class_2487
import net.minecraft.class_2499
import net.minecraft.class_2960

data class ClientNotification(
    val id: UUID,
    val type: NotificationType,
    val title: String,
    val description: String,
    val icon: class_2960?,
    val priority: NotificationPriority,
    val duration: Int,
    val sound: class_2960?,
    val actions: List<NotificationAction>
) {
    companion object {
        fun fromNbt(tag: class_2487): ClientNotification {
            val id = tag.method_25926("id")
            val title = tag.method_10558("title")
            // The type and priority are stored as constant names, so the text read here must match
            // a constant exactly or valueOf throws.
            val type = NotificationType.valueOf(tag.method_10558("type"))
            val description = tag.method_10558("description")
            // Icon and sound are optional. toNbt leaves the key out when the value is null, so a
            // missing key reads back as null instead of being parsed.
            val icon = if (tag.method_10545("icon")) class_2960.method_60654(tag.method_10558("icon")) else null
            val priority = NotificationPriority.valueOf(tag.method_10558("priority"))
            val duration = tag.method_10550("duration")
            val sound = if (tag.method_10545("sound")) class_2960.method_60654(tag.method_10558("sound")) else null

            val actions = mutableListOf<NotificationAction>()
            // 10 is the NBT compound tag type
            val actionsTag = tag.method_10554("actions", 10)
            actionsTag.forEach { actionTag ->
                actions.add(NotificationAction.fromNbt(actionTag as class_2487))
            }

            return ClientNotification(id, type, title, description, icon, priority, duration, sound, actions)
        }
    }

    fun toNbt(): class_2487 {
        val tag = class_2487()
        tag.method_25927("id", id)
        tag.method_10582("type", type.name)
        tag.method_10582("title", title)
        tag.method_10582("description", description)
        icon?.let { tag.method_10582("icon", it.toString()) }
        tag.method_10582("priority", priority.name)
        tag.method_10569("duration", duration)
        sound?.let { tag.method_10582("sound", it.toString()) }

        val actionsTag = class_2499()
        actions.forEach { action ->
            actionsTag.add(action.toNbt())
        }
        tag.method_10566("actions", actionsTag)

        return tag
    }
}
