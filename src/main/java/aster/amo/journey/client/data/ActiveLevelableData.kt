/*
 * Client-side snapshot of a levelable's level, XP, icon and color, with a derived progress
 * fraction.
 */
package aster.amo.journey.client.data

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2960

/**
 * Represents the currently active levelable's data on the client.
 */
@Environment(EnvType.CLIENT)
data class ActiveLevelableData(
    val name: String,
    val level: Int,
    val currentXP: Double,
    val xpForNextLevel: Double,
    val icon: class_2960?,
    val color: Int
) {
    /**
     * Example: 150 of 200 XP gives 0.75; values beyond 0..1 are clamped.
     */
    val progress: Float
        get() = (currentXP / xpForNextLevel).toFloat().coerceIn(0f, 1f)
}
