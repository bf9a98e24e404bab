package aster.amo.journey.common.data

import net.minecraft.class_2487
import net.minecraft.class_2960

/**
 * Represents a status effect with an optional icon identifier.
 *
 * NBT structure:
 *   type: String - The status type name
 *   icon: String - The icon Identifier as a string (omitted when there is no icon)
 */
data class StatusEffect(
    val type: String,
    val icon: class_2960?
) {
    companion object {
        fun fromNbt(tag: class_2487): StatusEffect {
            // Only a present icon key is passed to method_60654. Otherwise icon is null, mirroring
            // toNbt leaving it out.
            val icon = if (tag.method_10545("icon")) class_2960.method_60654(tag.method_10558("icon")) else null
            return StatusEffect(
                type = tag.method_10558("type"),
                icon = icon
            )
        }
    }

    fun toNbt(): class_2487 {
        return class_2487().apply {
            method_10582("type", type)
            // Stored as its toString form so fromNbt can rebuild it with method_60654.
            icon?.let { method_10582("icon", it.toString()) }
        }
    }
}
