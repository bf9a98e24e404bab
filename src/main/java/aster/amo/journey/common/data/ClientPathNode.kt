/*
 * Holds a 3D position in a named dimension together with a wait count in ticks. It converts that
 * position to a class_243 vector, and converts the whole node to and from an NBT compound under
 * fixed keys. fromNbt reads the same keys that toNbt writes, and falls back to an empty dimension
 * and zero wait when those keys are missing.
 */
package aster.amo.journey.common.data

import net.minecraft.class_243
import net.minecraft.class_2487

data class ClientPathNode(
    val x: Double,
    val y: Double,
    val z: Double,
    val dimension: String,
    val waitTicks: Int
) {
    fun toVec3(): class_243 {
        // Whole-number coordinates are shifted to the centre of their block
        fun adjustToBlockCenter(value: Double): Double {
            // Example: 3.0 becomes 3.5, -2.0 becomes -1.5, and 3.25 is kept as is.
            val fractional = value - kotlin.math.floor(value)
            return if (kotlin.math.abs(fractional) < 1.0e-6) value + 0.5 else value
        }
        return class_243(adjustToBlockCenter(x), adjustToBlockCenter(y), adjustToBlockCenter(z))
    }

    fun toNbt(): class_2487 {
        val tag = class_2487()
        tag.method_10549("x", x)
        tag.method_10549("y", y)
        tag.method_10549("z", z)
        tag.method_10582("dimension", dimension)
        tag.method_10569("waitTicks", waitTicks)
        return tag
    }

    companion object {
        fun fromNbt(tag: class_2487): ClientPathNode {
            return ClientPathNode(
                x = tag.method_10574("x"),
                y = tag.method_10574("y"),
                z = tag.method_10574("z"),
                dimension = if (tag.method_10545("dimension")) tag.method_10558("dimension") else "",
                waitTicks = if (tag.method_10545("waitTicks")) tag.method_10550("waitTicks") else 0
            )
        }
    }
}
