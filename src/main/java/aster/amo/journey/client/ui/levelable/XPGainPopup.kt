package aster.amo.journey.client.ui.levelable

import com.mojang.blaze3d.systems.RenderSystem
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332

/**
 * Displays floating "+X XP" text above the LevelableHUD.
 * 
 * - Shows only one popup at a time
 * - Accumulates rapid gains within a short time window
 * - Gently floats upward while animating
 */
@Environment(EnvType.CLIENT)
object XPGainPopup {
    
    /**
     * Time window (in ticks) to accumulate XP gains into a single popup.
     * If gains happen within this window, they get added to the existing popup.
     */
    private const val ACCUMULATION_WINDOW = 40 // 2 seconds
    
    /**
     * Duration (in ticks) that the popup stays visible.
     */
    private const val DISPLAY_DURATION = 60 // 3 seconds
    
    /**
     * How far the popup floats upward (in pixels).
     */
    private const val FLOAT_DISTANCE = 20
    
    // Active popup state (null if no popup is showing)
    private var activePopup: ActivePopup? = null
    
    // Feature toggle
    var enabled: Boolean = true
    
    /**
     * Callback when XP is gained. Either creates a new popup or accumulates to existing one.
     */
    fun addXP(amount: Double) {
        // Don't add popups if disabled
        if (!enabled) {
            // Gains made while disabled are dropped, not queued.
            println("[XPGainPopup] Disabled, not adding XP")
            return
        }
        
        // If there's an active popup within the accumulation window, add to it
        val popup = activePopup
        // A gain within 40 ticks is merged and the timer restarts, so steady gains keep one popup
        // alive indefinitely and it fades in again. A gain 40 to 59 ticks after the last one
        // replaces the popup and shows only the new amount.
        if (popup != null && popup.ticksAlive < ACCUMULATION_WINDOW) {
            popup.xpAmount += amount
            popup.ticksAlive = 0 // Reset timer to extend visibility
            println("[XPGainPopup] Accumulated: +$amount (total: ${popup.xpAmount})")
        } else {
            // Create a new popup
            activePopup = ActivePopup(
                xpAmount = amount,
                ticksAlive = 0
            )
            println("[XPGainPopup] Created new popup: +$amount")
        }
    }
    
    /**
     * Update popup state each tick.
     */
    fun tick() {
        // Ticks even while disabled, so re-enabling does not revive a stale popup.
        activePopup?.let { popup ->
            popup.ticksAlive++
            
            // Remove popup if it's been alive too long
            if (popup.ticksAlive >= DISPLAY_DURATION) {
                // Removed at 60 ticks, the same count that makes progress reach 1.0 in render.
                activePopup = null
            }
        }
    }
    
    /**
     * Render the XP popup above the HUD.
     * 
     * @param guiGraphics The graphics context
     * @param hudX X position of the HUD bar
     * @param hudY Y position of the HUD bar
     * @param hudWidth Width of the HUD bar
     * @param partialTicks Interpolation value for smooth animation
     */
    fun render(guiGraphics: class_332, hudX: Int, hudY: Int, hudWidth: Int, partialTicks: Float) {
        if (!enabled) return
        
        val popup = activePopup ?: return
        val minecraft = class_310.method_1551()
        
        // Calculate animation progress (0.0 to 1.0)
        val progress = (popup.ticksAlive + partialTicks) / DISPLAY_DURATION.toFloat()
        
        // Fade in for first 10%, stay visible until 70%, fade out last 30%
        val alpha = when {
            // At progress 0.05 this gives 0.5.
            progress < 0.1f -> progress / 0.1f
            // At progress 0.85 this gives 0.5.
            progress > 0.7f -> (1.0f - progress) / 0.3f
            else -> 1.0f
        }.coerceIn(0f, 1f)
        
        // Float upward gently
        val floatOffset = (progress * FLOAT_DISTANCE).toInt()
        
        // Format text
        val text = "+${popup.xpAmount.toInt()} XP"
        // toInt truncates, so a gain of 2.7 is shown as +2.
        val textWidth = minecraft.field_1772.method_1727(text)
        
        // Position above HUD, centered
        val textX = hudX + (hudWidth - textWidth) / 2
        // hudY is the top of the HUD block, so the popup starts 12 px above it and rises up to 20
        // px more.
        val textY = hudY - 12 - floatOffset // 12 pixels above HUD + float offset
        
        // Apply alpha to color (green text with fade)
        // At least 4, since the font draws an alpha below 4 fully opaque.
        val color = 0x55FF55 or ((alpha * 255).toInt().coerceAtLeast(4) shl 24)
        
        // Render with shadow
        RenderSystem.enableBlend()
        guiGraphics.method_51439(
            minecraft.field_1772,
            class_2561.method_43470(text),
            textX,
            textY,
            color,
            true // shadow
        )
        RenderSystem.disableBlend()
    }
    
    /**
     * Clear the active popup (useful when switching levelables).
     */
    fun clear() {
        activePopup = null
    }
    
    /**
     * Represents an active XP gain popup being displayed.
     */
    data class ActivePopup(
        var xpAmount: Double,
        var ticksAlive: Int = 0,
        val startTime: Int = 0
    )
}
