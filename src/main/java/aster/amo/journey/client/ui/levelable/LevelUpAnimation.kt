/*
 * Runs a single client-side level-up effect whose state lives in this shared object: trigger
 * starts it, tick advances it, render draws it, and clear ends it. trigger replaces any running
 * animation, seeds a burst of particles at the screen center and plays a sound. tick moves the
 * particles under gravity and ends the effect after a fixed tick count. render turns the tick
 * count plus partialTicks into a progress from 0 to 1 that drives the fades of a border flash, the
 * particles and a centered announcement, each gated by its own toggle.
 */
package aster.amo.journey.client.ui.levelable

import com.mojang.blaze3d.systems.RenderSystem
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1109
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_3417

/**
 * Handles the level-up animation when a levelable advances.
 *
 * The animation includes:
 * - Particle burst effects
 * - Level-up announcement text
 * - Screen border flash
 * - Sound effect
 *
 * All animations are client-side only.
 */
@Environment(EnvType.CLIENT)
object LevelUpAnimation {
    /**
     * At 60 ticks the progress passed to the fades reaches 1, and tick calls clear on that same
     * tick.
     */
    private const val ANIMATION_DURATION = 60 // 3 seconds at 20 TPS
    private const val PARTICLE_COUNT = 50
    /**
     * The flash draws only while ticksAlive is below 10, so it covers the first sixth of the
     * animation.
     */
    private const val BORDER_FLASH_DURATION = 10 // 0.5 seconds at 20 TPS

    /**
     * Holds at most one animation; a new trigger overwrites it, so a second level-up restarts the
     * timer.
     */
    private var activeAnimation: ActiveLevelUp? = null
    private val particles = mutableListOf<Particle>()

    /**
     * enabled is checked in trigger and render but not in tick, so a running animation keeps
     * counting down and clears itself even while disabled.
     */
    var enabled = true
    /**
     * showParticles decides both whether trigger creates particles and whether render draws them.
     */
    var showParticles = true
    var showBorderFlash = true
    var showAnnouncement = true

    /**
     * Data class representing an active level-up animation.
     */
    data class ActiveLevelUp(
        val levelableName: String,
        val level: Int,
        var ticksAlive: Int = 0
    )

    /**
     * Represents a single particle in the burst effect.
     */
    data class Particle(
        var x: Float,
        var y: Float,
        var prevX: Float = x,
        var prevY: Float = y,
        var velocityX: Float,
        var velocityY: Float,
        val color: Int,
        val size: Float
    )

    /**
     * Triggers a level-up animation.
     *
     * @param levelableName The display name of the levelable
     * @param level The new level reached
     */
    fun trigger(levelableName: String, level: Int) {
        if (!enabled) {
            println("[LevelUpAnimation] Animation disabled, not triggering")
            return
        }

        println("[LevelUpAnimation] Triggering animation for $levelableName level $level")
        activeAnimation = ActiveLevelUp(levelableName, level)

        // Generate particles
        if (showParticles) {
            particles.clear()
            val minecraft = class_310.method_1551()
            val centerX = minecraft.method_22683().method_4486() / 2f
            val centerY = minecraft.method_22683().method_4502() / 2f

            repeat(PARTICLE_COUNT) {
                // The angle is uniform in [0, 2π) and the speed in [2, 5), so particles fly out in
                // every direction at different rates.
                val angle = Random.nextFloat() * Math.PI.toFloat() * 2
                val speed = Random.nextFloat() * 3f + 2f
                particles.add(
                    Particle(
                        x = centerX,
                        y = centerY,
                        velocityX = cos(angle) * speed,
                        velocityY = sin(angle) * speed,
                        color = getRandomColor(),
                        size = Random.nextFloat() * 3f + 2f
                    )
                )
            }
        }

        // Play sound
        val minecraft = class_310.method_1551()
        /**
         * The sound is played only when field_1724 is non-null; the particles and the animation
         * start either way.
         */
        if (minecraft.field_1724 != null) {
            minecraft.method_1483().method_4873(
                class_1109.method_4757(
                    class_3417.field_14709,
                    1.0f,
                    1.0f
                )
            )
        }
    }

    /**
     * Updates the animation state.
     */
    fun tick() {
        activeAnimation?.let { anim ->
            anim.ticksAlive++

            // Update particles
            particles.forEach { particle ->
                particle.prevX = particle.x
                particle.prevY = particle.y
                // Position moves by the current velocity before gravity is added, e.g. a particle
                // at velocityY -3 rises 3, then 2.8 on the next tick.
                particle.x += particle.velocityX
                particle.y += particle.velocityY
                // Adding 0.2 every tick bends each path toward larger y over the 60 ticks.
                particle.velocityY += 0.2f // Gravity
            }

            // Clear animation when complete
            if (anim.ticksAlive >= ANIMATION_DURATION) {
                clear()
            }
        }
    }

    /**
     * Renders the level-up animation.
     */
    fun render(guiGraphics: class_332, screenWidth: Int, screenHeight: Int, partialTicks: Float) {
        if (!enabled) return
        val anim = activeAnimation ?: return

        // Example: ticksAlive 30 and partialTicks 0.5 give progress 30.5 / 60 ≈ 0.51.
        val progress = (anim.ticksAlive + partialTicks) / ANIMATION_DURATION

        if (anim.ticksAlive == 0) {
            println("[LevelUpAnimation] Starting render - particles: ${particles.size}, showBorder: $showBorderFlash, showAnnouncement: $showAnnouncement")
        }

        // Render border flash
        if (showBorderFlash && anim.ticksAlive < BORDER_FLASH_DURATION) {
            renderBorderFlash(guiGraphics, screenWidth, screenHeight, anim.ticksAlive, partialTicks)
        }

        // Render particles
        if (showParticles) {
            renderParticles(guiGraphics, progress, partialTicks)
        }

        // Render announcement
        if (showAnnouncement) {
            renderAnnouncement(guiGraphics, screenWidth, screenHeight, anim, progress, partialTicks)
        }
    }

    private fun renderBorderFlash(
        guiGraphics: class_332,
        width: Int,
        height: Int,
        ticks: Int,
        partialTicks: Float
    ) {
        val progress = (ticks + partialTicks) / BORDER_FLASH_DURATION
        // The flash starts at 30% opacity and fades linearly, e.g. ticks 5 and partialTicks 0 give
        // alpha 0.15, which becomes 38 (0x26) in the top byte.
        val alpha = ((1f - progress) * 0.3f).coerceIn(0f, 1f)
        // Color is ARGB: the RGB value fills the low 24 bits and the alpha is shifted into bits 24
        // to 31.
        val color = 0xFFD700 or ((alpha * 255).toInt() shl 24) // Gold with alpha
        val borderWidth = 4

        RenderSystem.enableBlend()

        // Top border
        guiGraphics.method_25294(0, 0, width, borderWidth, color)
        // Bottom border
        guiGraphics.method_25294(0, height - borderWidth, width, height, color)
        // Left border
        guiGraphics.method_25294(0, 0, borderWidth, height, color)
        // Right border
        guiGraphics.method_25294(width - borderWidth, 0, width, height, color)

        RenderSystem.disableBlend()
    }

    private fun renderParticles(guiGraphics: class_332, progress: Float, partialTicks: Float) {
        // Particles fade linearly over the whole animation, e.g. progress 0.5 gives alpha 127.
        val alpha = (1f - progress).coerceIn(0f, 1f)

        RenderSystem.enableBlend()

        particles.forEach { particle ->
            val renderX = particle.prevX + (particle.x - particle.prevX) * partialTicks
            val renderY = particle.prevY + (particle.y - particle.prevY) * partialTicks
            val particleColor = particle.color or ((alpha * 255).toInt() shl 24)

            guiGraphics.method_25294(
                renderX.toInt(),
                renderY.toInt(),
                renderX.toInt() + particle.size.toInt(),
                renderY.toInt() + particle.size.toInt(),
                particleColor
            )
        }

        RenderSystem.disableBlend()
    }

    private fun renderAnnouncement(
        guiGraphics: class_332,
        screenWidth: Int,
        screenHeight: Int,
        anim: ActiveLevelUp,
        progress: Float,
        partialTicks: Float
    ) {
        val minecraft = class_310.method_1551()

        // Calculate alpha and scale
        val alpha = when {
            progress < 0.2f -> progress / 0.2f
            // Fades in over the first 20% and out over the last 20%, e.g. progress 0.1 and 0.9
            // both give 0.5.
            progress > 0.8f -> (1f - progress) / 0.2f
            else -> 1f
        }.coerceIn(0f, 1f)

        val scale = if (progress < 0.1f) {
            // The text starts at 1.5 times its size and shrinks to normal by progress 0.1, e.g.
            // progress 0.05 gives 1.25.
            1f + (1f - progress / 0.1f) * 0.5f
        } else {
            1f
        }

        // Y offset for bounce effect
        val bounceOffset = sin(progress * Math.PI.toFloat() * 2) * 5f

        val titleText = "Level Up!"
        val subtitleText = "${anim.levelableName} is now Level ${anim.level}"

        // Paired with the final method_22909 call so the translation and scale below do not leak
        // into later drawing.
        guiGraphics.method_51448().method_22903()

        // Center and scale
        val centerX = screenWidth / 2f
        val centerY = screenHeight / 2f + bounceOffset

        guiGraphics.method_51448().method_46416(centerX, centerY, 0f)
        guiGraphics.method_51448().method_22905(scale, scale, 1f)

        RenderSystem.enableBlend()

        // Title. Both lines keep an alpha of at least 4, since the font draws less fully opaque.
        val titleWidth = minecraft.field_1772.method_1727(titleText) * 2
        guiGraphics.method_51448().method_22903()
        // The title's y of -30 becomes -60 pixels above the center under this 2x scale.
        guiGraphics.method_51448().method_22905(2f, 2f, 1f)

        guiGraphics.method_51439(
            minecraft.field_1772,
            class_2561.method_43470(titleText),
            -titleWidth / 4,
            -30,
            0xFFD700 or ((alpha * 255).toInt().coerceAtLeast(4) shl 24),
            true
        )

        // Closes the inner 2x scale so the subtitle draws at the outer scale only.
        guiGraphics.method_51448().method_22909()

        // Subtitle
        val subtitleWidth = minecraft.field_1772.method_1727(subtitleText)
        // Drawn at x equal to minus half its width, so it centers on the translated origin.
        guiGraphics.method_51439(
            minecraft.field_1772,
            class_2561.method_43470(subtitleText),
            -subtitleWidth / 2,
            0,
            0xFFFFFF or ((alpha * 255).toInt().coerceAtLeast(4) shl 24),
            true
        )

        RenderSystem.disableBlend()
        guiGraphics.method_51448().method_22909()
    }

    private fun getRandomColor(): Int {
        // Seven RGB values with no alpha; the render methods add alpha per frame.
        val colors = listOf(
            0xFFD700, // Gold
            0xFF6B6B, // Red
            0x4ECDC4, // Teal
            0x95E1D3, // Mint
            0xF38181, // Pink
            0xAA96DA, // Purple
            0xFCBF49  // Orange
        )
        return colors.random()
    }

    /**
     * Clears the active animation.
     */
    fun clear() {
        activeAnimation = null
        particles.clear()
    }
}
