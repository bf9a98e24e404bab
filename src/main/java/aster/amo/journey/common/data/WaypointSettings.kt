/*
 * Converts a set of optional waypoint display settings to and from a class_2487 tag. toNbt adds a
 * key only for each field that is set, and fromNbt turns every absent key back into null, so unset
 * fields stay unset after a round trip. Each Vector3f color is split into three float keys ending
 * in R, G and B, taken from x, y and z, and rebuilt from them on read.
 */
package aster.amo.journey.common.data

import net.minecraft.class_2487
import org.joml.Vector3f

/**
 * Every field is optional, and null means the setting is not given.
 */
data class WaypointSettings(
    val icon: String? = null,
    val iconColor: Vector3f? = null,
    val iconAnimation: String? = null,
    val widgetStyle: String? = null,
    val widgetSprite: String? = null,
    val backgroundColor: Vector3f? = null,
    val backgroundAlpha: Float? = null,
    val borderColor: Vector3f? = null,
    val accentColor: Vector3f? = null,
    val titleColor: Vector3f? = null,
    val textColor: Vector3f? = null,
    val progressBarColor: Vector3f? = null
) {
    /**
     * Fields that are null add no key, so a settings object with every field null yields an empty
     * tag.
     */
    fun toNbt(): class_2487 {
        val nbt = class_2487()
        icon?.let { nbt.method_10582("icon", it) }
        // All three channel keys are always added together, because fromNbt checks only the R key
        // before reading G and B.
        iconColor?.let { nbt.method_10548("iconColorR", it.x); nbt.method_10548("iconColorG", it.y); nbt.method_10548("iconColorB", it.z) }
        iconAnimation?.let { nbt.method_10582("iconAnimation", it) }
        widgetStyle?.let { nbt.method_10582("widgetStyle", it) }
        widgetSprite?.let { nbt.method_10582("widgetSprite", it) }
        // The key prefixes are not always the field names, for example bg for backgroundColor and
        // progressColor for progressBarColor, so fromNbt must use the same strings.
        backgroundColor?.let { nbt.method_10548("bgColorR", it.x); nbt.method_10548("bgColorG", it.y); nbt.method_10548("bgColorB", it.z) }
        // The alpha is stored as one float with no range check.
        backgroundAlpha?.let { nbt.method_10548("bgAlpha", it) }
        borderColor?.let { nbt.method_10548("borderColorR", it.x); nbt.method_10548("borderColorG", it.y); nbt.method_10548("borderColorB", it.z) }
        accentColor?.let { nbt.method_10548("accentColorR", it.x); nbt.method_10548("accentColorG", it.y); nbt.method_10548("accentColorB", it.z) }
        titleColor?.let { nbt.method_10548("titleColorR", it.x); nbt.method_10548("titleColorG", it.y); nbt.method_10548("titleColorB", it.z) }
        textColor?.let { nbt.method_10548("textColorR", it.x); nbt.method_10548("textColorG", it.y); nbt.method_10548("textColorB", it.z) }
        progressBarColor?.let { nbt.method_10548("progressColorR", it.x); nbt.method_10548("progressColorG", it.y); nbt.method_10548("progressColorB", it.z) }
        return nbt
    }

    companion object {
        /**
         * Each field is rebuilt only if method_10545 reports its key, and for a color the R key
         * alone decides this.
         */
        fun fromNbt(tag: class_2487): WaypointSettings {
            // For example, a tag that holds only bgAlpha 0.5 gives backgroundAlpha 0.5 and leaves
            // every other field null.
            return WaypointSettings(
                icon = if (tag.method_10545("icon")) tag.method_10558("icon") else null,
                iconColor = if (tag.method_10545("iconColorR")) Vector3f(tag.method_10583("iconColorR"), tag.method_10583("iconColorG"), tag.method_10583("iconColorB")) else null,
                iconAnimation = if (tag.method_10545("iconAnimation")) tag.method_10558("iconAnimation") else null,
                widgetStyle = if (tag.method_10545("widgetStyle")) tag.method_10558("widgetStyle") else null,
                widgetSprite = if (tag.method_10545("widgetSprite")) tag.method_10558("widgetSprite") else null,
                backgroundColor = if (tag.method_10545("bgColorR")) Vector3f(tag.method_10583("bgColorR"), tag.method_10583("bgColorG"), tag.method_10583("bgColorB")) else null,
                backgroundAlpha = if (tag.method_10545("bgAlpha")) tag.method_10583("bgAlpha") else null,
                borderColor = if (tag.method_10545("borderColorR")) Vector3f(tag.method_10583("borderColorR"), tag.method_10583("borderColorG"), tag.method_10583("borderColorB")) else null,
                accentColor = if (tag.method_10545("accentColorR")) Vector3f(tag.method_10583("accentColorR"), tag.method_10583("accentColorG"), tag.method_10583("accentColorB")) else null,
                titleColor = if (tag.method_10545("titleColorR")) Vector3f(tag.method_10583("titleColorR"), tag.method_10583("titleColorG"), tag.method_10583("titleColorB")) else null,
                textColor = if (tag.method_10545("textColorR")) Vector3f(tag.method_10583("textColorR"), tag.method_10583("textColorG"), tag.method_10583("textColorB")) else null,
                progressBarColor = if (tag.method_10545("progressColorR")) Vector3f(tag.method_10583("progressColorR"), tag.method_10583("progressColorG"), tag.method_10583("progressColorB")) else null,
            )
        }
    }
}
