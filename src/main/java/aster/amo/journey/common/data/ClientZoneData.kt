/*
 * Holds a zone's optional name, UUID, list of areas and RGB color, and turns it into a compound
 * tag and back. fromNbt reads the same keys that toNbt writes, and hands each area to
 * ClientZoneArea.
 */
package aster.amo.journey.common.data

import java.util.UUID

import net.minecraft.class_2487
import net.minecraft.class_2499

import org.joml.Vector3f

data class ClientZoneData(
    val name: String?,
    val uuid: UUID,
    val areas: List<ClientZoneArea>,
    val color: Vector3f
) {
    fun toNbt(): class_2487 {
        val tag = class_2487()
        // The name key is written only when name is non-null, and fromNbt checks for that key, so
        // a null name reads back as null.
        name?.let { tag.method_10582("name", it) }
        tag.method_25927("uuid", uuid)
        // The color is split into three float keys, one for each vector component.
        tag.method_10548("colorR", color.x)
        tag.method_10548("colorG", color.y)
        tag.method_10548("colorB", color.z)

        val areasTag = class_2499()
        areas.forEach { areasTag.add(it.toNbt()) }
        tag.method_10566("areas", areasTag)

        return tag
    }

    companion object {
        fun fromNbt(tag: class_2487): ClientZoneData {
            val name = if (tag.method_10545("name")) {
                tag.method_10558("name")
            } else null

            val uuid = tag.method_25926("uuid")

            val color = Vector3f(
                tag.method_10583("colorR"),
                tag.method_10583("colorG"),
                tag.method_10583("colorB")
            )

            val areasTag = tag.method_10554("areas", 10) // CompoundTag type
            val areas = areasTag.map { ClientZoneArea.fromNbt(it as class_2487) }

            return ClientZoneData(name, uuid, areas, color)
        }
    }
}
