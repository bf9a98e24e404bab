package aster.amo.journey.client.ui.levelable

import aster.amo.journey.client.data.ClientJourneyData
import com.mojang.blaze3d.systems.RenderSystem
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332

/**
 * Client-only singleton; its fade clock and XP/level baselines persist across render frames and
 * data updates.
 */
@Environment(EnvType.CLIENT)
object LevelableHUD {
    
    // HUD anchor position
    var anchor: HudAnchor = HudAnchor.TOP_CENTER
    
    // HUD offset from anchor
    var xOffset: Int = 0
    var yOffset: Int = 12
    
    // HUD toggle
    var enabled: Boolean = true
    
    // Texture overrides (null uses the default boss bar sprites)
    var customBackgroundTexture: class_2960? = null
    var customProgressTexture: class_2960? = null
    
    // Timing
    private var ticksSinceUpdate: Int = 0
    private const val VISIBLE_DURATION = 100 // ticks (5 seconds)
    private const val FADE_DURATION = 20 // ticks (1 second fade)
    
    // Track previous XP for gain notifications
    private var previousXP: Double = 0.0
    private var previousLevel: Int = 0
    private var previousLevelableName: String? = null
    
    // Visual constants - matches vanilla boss bar
    private const val BAR_WIDTH = 182
    private const val BAR_HEIGHT = 5
    private const val TEXT_MARGIN = 2
    private const val SCREEN_MARGIN = 4
    private const val BOTTOM_MARGIN = 16
    private const val TEXT_HEIGHT = 9
    
    // Default textures
    private val BOSS_BAR_BACKGROUND = class_2960.method_60656("boss_bar/green_background")
    private val BOSS_BAR_PROGRESS = class_2960.method_60656("boss_bar/green_progress")
    
    fun onDataUpdate() {
        // Any data update restarts the visible period, even when no levelable is active.
        ticksSinceUpdate = 0
        
        val levelable = ClientJourneyData.activeLevelable ?: return
        
        // Check if we switched levelables
        if (previousLevelableName != levelable.name) {
            // Switched to a different levelable
            XPGainPopup.clear()
            LevelUpAnimation.clear()
            previousLevelableName = levelable.name
            previousXP = levelable.currentXP
            previousLevel = levelable.level
            return
        }
        
        // Detect XP gain
        if (previousLevel > 0 && levelable.currentXP > previousXP) {
            val xpGained = levelable.currentXP - previousXP
            println("[Journey Client] XP Gained: +$xpGained (${previousXP} -> ${levelable.currentXP})")
            
            // Add to XP popup (it will accumulate rapid gains)
            XPGainPopup.addXP(xpGained)
        }
        
        // Detect level up
        if (levelable.level > previousLevel && previousLevel > 0) {
            println("[Journey Client] LEVEL UP! ${levelable.name} is now Level ${levelable.level} (was $previousLevel)")
        
            // Trigger full level up animation
            LevelUpAnimation.trigger(levelable.name, levelable.level)
        }
        
        // Update tracked values
        previousXP = levelable.currentXP
        // Both baselines are stored after the checks so the next update compares against this one.
        previousLevel = levelable.level
    }
    
    fun tick() {
        // The fade clock only advances while a levelable is active; popups and the level-up
        // animation tick regardless.
        if (ClientJourneyData.activeLevelable != null) {
            ticksSinceUpdate++
        }
        
        XPGainPopup.tick()
        LevelUpAnimation.tick()
    }
    
    /**
     * Calculate the bar position based on anchor and offset
     */
    private fun calculatePosition(screenWidth: Int, screenHeight: Int): Pair<Int, Int> {
        // 2 + 9 + 5 = 16 px for the text line plus the bar.
        val totalHeight = TEXT_MARGIN + TEXT_HEIGHT + BAR_HEIGHT
        
        val baseX = when (anchor) {
            HudAnchor.TOP_LEFT, HudAnchor.CENTER_LEFT, HudAnchor.BOTTOM_LEFT -> SCREEN_MARGIN
            // Centered on a 480-wide screen: (480 - 182) / 2 = 149.
            HudAnchor.TOP_CENTER, HudAnchor.CENTER, HudAnchor.BOTTOM_CENTER -> (screenWidth - BAR_WIDTH) / 2
            HudAnchor.TOP_RIGHT, HudAnchor.CENTER_RIGHT, HudAnchor.BOTTOM_RIGHT -> screenWidth - BAR_WIDTH - SCREEN_MARGIN
        }
        
        val baseY = when (anchor) {
            HudAnchor.TOP_LEFT, HudAnchor.TOP_CENTER, HudAnchor.TOP_RIGHT -> SCREEN_MARGIN
            HudAnchor.CENTER_LEFT, HudAnchor.CENTER, HudAnchor.CENTER_RIGHT -> (screenHeight - totalHeight) / 2
            // Bottom anchors leave an extra 16 px above the screen edge. The offsets apply to
            // every anchor, so the default yOffset of 12 also pushes bottom-anchored bars down.
            HudAnchor.BOTTOM_LEFT, HudAnchor.BOTTOM_CENTER, HudAnchor.BOTTOM_RIGHT -> screenHeight - totalHeight - BOTTOM_MARGIN
        }
        
        return Pair(baseX + xOffset, baseY + yOffset)
    }
    
    /**
     * Check if text should be above the bar based on anchor
     */
    private fun isTextAboveBar(): Boolean {
        // Bottom anchors put the text above the bar so it stays inside the screen margin.
        return anchor in listOf(HudAnchor.BOTTOM_LEFT, HudAnchor.BOTTOM_CENTER, HudAnchor.BOTTOM_RIGHT)
    }
    
    fun render(guiGraphics: class_332, screenWidth: Int, screenHeight: Int, partialTicks: Float) {
        if (!enabled) return
        
        val levelable = ClientJourneyData.activeLevelable ?: return
        
        // Calculate alpha based on when HUD was last updated
        // This fades out the HUD after 5 seconds
        val timeSinceUpdate = ticksSinceUpdate.toFloat() + partialTicks
        val alpha = when {
            // Before fade starts - fully visible
            timeSinceUpdate < VISIBLE_DURATION -> 1.0f
            
            // Fading out - gradually decrease alpha
            timeSinceUpdate < VISIBLE_DURATION + FADE_DURATION -> {
                // At 110 ticks this gives 1 - 10/20 = 0.5.
                1.0f - ((timeSinceUpdate - VISIBLE_DURATION) / FADE_DURATION)
            }
            
            // After fade - invisible
            else -> return
        }
        
        val minecraft = class_310.method_1551()
        val (x, y) = calculatePosition(screenWidth, screenHeight)
        
        // Enable blending for fade effect
        RenderSystem.enableBlend()
        // The shader alpha fades the sprites; the text carries its own alpha in textColor.
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, alpha)
        
        guiGraphics.method_51448().method_22903()
        guiGraphics.method_51448().method_46416(x.toFloat(), y.toFloat(), 0f)
        
        // Use custom textures if provided, otherwise use defaults
        val backgroundSprite = customBackgroundTexture ?: BOSS_BAR_BACKGROUND
        val progressSprite = customProgressTexture ?: BOSS_BAR_PROGRESS
        
        // Text is name | level | xp/xp needed
        val text = "${levelable.name} | Lv. ${levelable.level} | ${levelable.currentXP.toInt()}/${levelable.xpForNextLevel.toInt()} XP"
        val textWidth = minecraft.field_1772.method_1727(text)
        val textAboveBar = isTextAboveBar()
        
        // Text above: the bar sits at 11 and the text at 0. Text below: the bar sits at 0 and the
        // text at 7.
        val barY = if (textAboveBar) TEXT_MARGIN + TEXT_HEIGHT else 0
        val textY = if (textAboveBar) barY - TEXT_HEIGHT - TEXT_MARGIN else barY + BAR_HEIGHT + TEXT_MARGIN
        
        // Draw text with alpha
        // At least 4, since the font draws an alpha below 4 fully opaque.
        val textColor = 0xFFFFFF or ((alpha * 255).toInt().coerceAtLeast(4) shl 24)
        guiGraphics.method_51439(
            minecraft.field_1772,
            class_2561.method_43470(text),
            (BAR_WIDTH - textWidth) / 2,
            textY,
            textColor,
            true
        )
        
        // Draw background
        guiGraphics.method_52706(
            backgroundSprite,
            0,
            barY,
            BAR_WIDTH,
            BAR_HEIGHT
        )
        
        // Draw progress overlay by scissoring/clipping the progress texture
        val progress = levelable.progress
        // At progress 0.5 this fills 91 px. toInt truncates, so progress below 1/182 draws no
        // fill.
        val filledWidth = (BAR_WIDTH * progress).toInt()
        
        if (filledWidth > 0) {
            // Use scissor to clip the texture to show only the filled portion
            // Calculate scissor region in absolute screen coordinates
            val scissorLeft = x
            val scissorTop = y + barY
            // Only the left filledWidth pixels of the full-width progress sprite survive the clip.
            val scissorRight = x + filledWidth
            val scissorBottom = y + barY + BAR_HEIGHT
            
            // Enable scissoring to show only the portion up to progress
            guiGraphics.method_44379(scissorLeft, scissorTop, scissorRight, scissorBottom)
            
            // Draw the progress texture (clipped to show only filled portion)
            guiGraphics.method_52706(
                progressSprite,
                0,
                barY,
                BAR_WIDTH,
                BAR_HEIGHT
            )
            
            // Disable scissoring
            guiGraphics.method_44380()
        }
        
        // The pose is popped before the popups because they take the absolute bar position.
        guiGraphics.method_51448().method_22909()
        
        // Reset color
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f)
        
        // Render XP popups
        XPGainPopup.render(guiGraphics, x, y, BAR_WIDTH, partialTicks)
        
        RenderSystem.disableBlend()
        
        // Render level-up animation (on top of everything)
        LevelUpAnimation.render(guiGraphics, screenWidth, screenHeight, partialTicks)
    }
}
