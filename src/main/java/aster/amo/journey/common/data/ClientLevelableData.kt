/*
 * Carries a levelable's name, experience and level, and round-trips them through a class_2487 tag.
 * toNbt writes three entries under fixed keys, and fromNbt reads the same keys back, so the keys
 * in both methods must stay matched.
 */
package aster.amo.journey.common.data

import net.minecraft.class_2487

data class ClientLevelableData(
    val levelableName: String,
    val experience: Double,
    val level: Int
) {
    fun toNbt(): class_2487 {
        val tag = class_2487()

        tag.method_10582("levelableName", levelableName)
        tag.method_10549("experience", experience)
        tag.method_10569("level", level)

        return tag
    }
    companion object {
        fun fromNbt(tag: class_2487): ClientLevelableData {
            return ClientLevelableData(
                levelableName = tag.method_10558("levelableName"),
                experience = tag.method_10574("experience"),
                level = tag.method_10550("level")
            )
        }
    }
}
