/*
 * Records a contributor's UUID, name and Long contribution value, and writes them to a compound
 * tag or rebuilds them from one under the keys uuid, name and contribution.
 */
package aster.amo.journey.common.data

import java.util.UUID

import net.minecraft.class_2487

data class Contributor(
    val uuid: UUID,
    val name: String,
    val contribution: Long
) {
    fun toNbt(): class_2487 {
        val tag = class_2487()
        tag.method_25927("uuid", uuid)
        tag.method_10582("name", name)
        tag.method_10544("contribution", contribution)
        return tag
    }

    companion object {
        /**
         * All three keys are read without checking that they are present.
         */
        fun fromNbt(tag: class_2487): Contributor {
            return Contributor(
                tag.method_25926("uuid"),
                tag.method_10558("name"),
                tag.method_10537("contribution")
            )
        }
    }
}
