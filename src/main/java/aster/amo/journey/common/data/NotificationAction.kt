/*
 * Pairs a label string with an action string and stores both as string keys in a compound tag.
 * fromNbt reads them back without checking that they exist.
 */
package aster.amo.journey.common.data

import net.minecraft.class_2487

data class NotificationAction(
    val label: String,
    val action: String
) {
    fun toNbt(): class_2487 {
        val tag = class_2487()
        tag.method_10582("label", label)
        tag.method_10582("action", action)
        return tag
    }

    companion object {
        fun fromNbt(tag: class_2487): NotificationAction {
            return NotificationAction(
                label = tag.method_10558("label"),
                action = tag.method_10558("action")
            )
        }
    }
}
