/*
 * Holds a snapshot of a levelable's name, display name, level, icon character and colour, and
 * converts it to and from an NBT compound.
 */
package aster.amo.journey.common.data

import net.minecraft.class_2487

data class ActiveLevelable(
    val name: String,
    val displayName: String,
    val level: Int,
    val iconChar: String,
    val color: Int
) {
    /**
     * The key strings written here must match the ones read in fromNbt, or the round trip loses
     * values.
     */
    fun toNbt(): class_2487 {
        val nbt = class_2487()
        nbt.method_10582("name", name)
        nbt.method_10582("displayName", displayName)
        nbt.method_10569("level", level)
        nbt.method_10582("iconChar", iconChar)
        nbt.method_10569("color", color)
        return nbt
    }
    
    companion object {
        /**
         * The tag is read field by field with no presence checks, unlike the optional fields in
         * ClientBuffData.
         */
        fun fromNbt(tag: class_2487): ActiveLevelable {
            return ActiveLevelable(
                name = tag.method_10558("name"),
                displayName = tag.method_10558("displayName"),
                level = tag.method_10550("level"),
                iconChar = tag.method_10558("iconChar"),
                color = tag.method_10550("color")
            )
        }
    }
}
