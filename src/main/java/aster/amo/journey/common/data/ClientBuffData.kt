/*
 * Holds the client's copy of one buff: its definition id, timing, display text and icon, converted
 * to and from an NBT compound. The fields source and icon are optional, and fromNbt restores them
 * as null when their keys are missing.
 */
package aster.amo.journey.common.data

import net.minecraft.class_2487
import net.minecraft.class_2960
import java.util.UUID

data class ClientBuffData(
    val definitionId: class_2960,
    val uuid: UUID,
    val duration: Int,
    val amplifier: Int,
    val remainingTicks: Int,
    val source: String?,
    val name: String,
    val description: String,
    val icon: class_2960?,
    val isDebuff: Boolean
) {
    /**
     * A duration of -1 marks a permanent buff.
     */
    val isPermanent: Boolean
        get() = duration == -1
    
    /**
     * For example, duration 200 with remainingTicks 0 is expired, while duration -1 with
     * remainingTicks 0 is not.
     */
    val isExpired: Boolean
        get() = !isPermanent && remainingTicks <= 0
    
    fun toNbt(): class_2487 {
        val nbt = class_2487()
        // Identifiers are stored as strings and parsed back with class_2960.method_60654 in
        // fromNbt.
        nbt.method_10582("definitionId", definitionId.toString())
        nbt.method_25927("uuid", uuid)
        nbt.method_10569("duration", duration)
        nbt.method_10569("amplifier", amplifier)
        nbt.method_10569("remainingTicks", remainingTicks)
        // Null optional fields are left out rather than written, and fromNbt uses method_10545 on
        // each key to decide whether to return null.
        source?.let { nbt.method_10582("source", it) }
        nbt.method_10582("name", name)
        nbt.method_10582("description", description)
        icon?.let { nbt.method_10582("icon", it.toString()) }
        nbt.method_10556("isDebuff", isDebuff)
        return nbt
    }
    
    companion object {
        fun fromNbt(tag: class_2487): ClientBuffData {
            return ClientBuffData(
                definitionId = class_2960.method_60654(tag.method_10558("definitionId")),
                uuid = tag.method_25926("uuid"),
                duration = tag.method_10550("duration"),
                amplifier = tag.method_10550("amplifier"),
                remainingTicks = tag.method_10550("remainingTicks"),
                source = if (tag.method_10545("source")) tag.method_10558("source") else null,
                name = tag.method_10558("name"),
                description = tag.method_10558("description"),
                icon = if (tag.method_10545("icon")) class_2960.method_60654(tag.method_10558("icon")) else null,
                isDebuff = tag.method_10577("isDebuff")
            )
        }
    }
}
