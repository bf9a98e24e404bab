/*
 * Draws the currently active notifications as a stack of sliding toasts and finds which toast, if
 * any, is under the mouse. Both render and isMouseOver walk NotificationManager.activeToasts in
 * the same order and place each toast with calculatePosition. Each toast that is drawn pushes the
 * next one further from the anchored edge by its height plus the spacing. A toast whose slide
 * value is zero or below is skipped and takes no slot. renderToast draws the background sprite, an
 * optional icon, and only the first wrapped line of the title and of the description.
 */
package aster.amo.journey.client.ui.notification

import aster.amo.journey.common.data.NotificationType
import com.mojang.blaze3d.systems.RenderSystem
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_5455

@Environment(EnvType.CLIENT)
object NotificationToast {
    
    /**
     * Drawing, layout and hit-testing all share these sizes, so changing one changes all three
     * together.
     */
    private const val TOAST_WIDTH = 160
    private const val TOAST_HEIGHT = 32
    private const val TOAST_SPACING = 5
    private const val TOAST_MARGIN = 0
    
    fun render(guiGraphics: class_332, screenWidth: Int, screenHeight: Int, partialTicks: Float) {
        val activeToasts = NotificationManager.activeToasts
        if (activeToasts.isEmpty()) return
        
        val minecraft = class_310.method_1551()
        // yOffset grows only for toasts that are drawn, so the third visible toast sits 2 * (32 +
        // 5) = 74 from the anchored edge.
        var yOffset = 0f
        
        activeToasts.forEach { active ->
            val slideAnim = active.getSlideAnimation(partialTicks)
            // A skipped toast leaves yOffset unchanged, so later toasts close up the gap instead
            // of leaving a hole.
            if (slideAnim <= 0) return@forEach
            
            val (x, y) = calculatePosition(screenWidth, screenHeight, yOffset, slideAnim)
            
            renderToast(guiGraphics, active, x, y, minecraft, partialTicks)
            
            yOffset += TOAST_HEIGHT + TOAST_SPACING
        }
    }
    
    /**
     * A slideAnim of 1 puts the toast fully on screen, and smaller values shift it sideways off
     * its edge by (1 - slideAnim) * TOAST_WIDTH. For example, TOP_RIGHT with a screenWidth of 400
     * and a slide of 0.5 gives x = 400 - 160 - 0 + 80 = 320. The left corners move into negative
     * x, and the bottom corners stack upward by subtracting yOffset.
     */
    private fun calculatePosition(
        screenWidth: Int,
        screenHeight: Int,
        yOffset: Float,
        slideAnim: Float
    ): Pair<Float, Float> {
        val position = NotificationManager.position
        
        // The when expression is used as a value, so every NotificationPosition constant needs a
        // branch here.
        return when (position) {
            NotificationPosition.TOP_RIGHT -> {
                val x = screenWidth - TOAST_WIDTH - TOAST_MARGIN + (1f - slideAnim) * TOAST_WIDTH
                val y = TOAST_MARGIN + yOffset
                Pair(x, y)
            }
            NotificationPosition.TOP_LEFT -> {
                val x = TOAST_MARGIN - (1f - slideAnim) * TOAST_WIDTH
                val y = TOAST_MARGIN + yOffset
                Pair(x, y)
            }
            NotificationPosition.BOTTOM_RIGHT -> {
                val x = screenWidth - TOAST_WIDTH - TOAST_MARGIN + (1f - slideAnim) * TOAST_WIDTH
                val y = screenHeight - TOAST_HEIGHT - TOAST_MARGIN - yOffset
                Pair(x, y)
            }
            NotificationPosition.BOTTOM_LEFT -> {
                val x = TOAST_MARGIN - (1f - slideAnim) * TOAST_WIDTH
                val y = screenHeight - TOAST_HEIGHT - TOAST_MARGIN - yOffset
                Pair(x, y)
            }
        }
    }
    
    private val TOAST_BACKGROUND_SPRITE: class_2960 = class_2960.method_60656("toast/advancement")
    
    private fun renderToast(
        guiGraphics: class_332,
        active: ActiveNotification,
        x: Float,
        y: Float,
        minecraft: class_310,
        partialTicks: Float
    ) {
        val notification = active.notification
        
        // The drawing below uses local coordinates starting at 0,0 from the x,y passed here. This
        // call must stay paired with the final call on method_51448(), so the offset does not leak
        // into later toasts.
        guiGraphics.method_51448().method_22903()
        guiGraphics.method_51448().method_46416(x, y, 0f)
        
        RenderSystem.enableBlend()
        
        guiGraphics.method_52706(TOAST_BACKGROUND_SPRITE, 0, 0, TOAST_WIDTH, TOAST_HEIGHT)
        
        // Text starts at 8 when there is no icon and at 30 when there is one, which clears the
        // 16-pixel icon drawn at x = 6.
        var textX = 8
        
        val iconSize = 16
        notification.icon?.let { iconLoc ->
            guiGraphics.method_25290(iconLoc, 6, 8, 0f, 0f, iconSize, iconSize, iconSize, iconSize)
            textX = 30
        }
        
        // With an icon this is 160 - 30 - 8 = 122; without one it is 160 - 8 - 8 = 144.
        val maxTextWidth = TOAST_WIDTH - textX - 8
        
        // The raw title is parsed first with method_10877, using the registries from field_1687
        // when they are present and class_5455.field_40585 otherwise. A null result or any
        // exception falls back to method_43470 on the raw string, so a title that fails to parse
        // still shows as plain text.
        val titleComponent = try {
            class_2561.class_2562.method_10877(notification.title, minecraft.field_1687?.method_30349() ?: class_5455.field_40585)
                ?: class_2561.method_43470(notification.title)
        } catch (e: Exception) {
            class_2561.method_43470(notification.title)
        }
        // Only titleLines[0] is drawn, so any text wrapped past maxTextWidth is dropped. The title
        // colour comes from getBorderColor.
        val titleLines = minecraft.field_1772.method_1728(titleComponent, maxTextWidth)
        if (titleLines.isNotEmpty()) {
            guiGraphics.method_51430(
                minecraft.field_1772,
                titleLines[0],
                textX,
                7,
                getBorderColor(notification.type),
                false
            )
        }
        
        // An empty description skips parsing altogether. Otherwise the description gets the same
        // fallback as the title and its first line is drawn at y = 18 in a fixed colour.
        if (notification.description.isNotEmpty()) {
            val descComponent = try {
                class_2561.class_2562.method_10877(notification.description, minecraft.field_1687?.method_30349() ?: class_5455.field_40585)
                    ?: class_2561.method_43470(notification.description)
            } catch (e: Exception) {
                class_2561.method_43470(notification.description)
            }
            val descLines = minecraft.field_1772.method_1728(descComponent, maxTextWidth)
            if (descLines.isNotEmpty()) {
                guiGraphics.method_51430(
                    minecraft.field_1772,
                    descLines[0],
                    textX,
                    18,
                    0xFF404040.toInt(),
                    false
                )
            }
        }
        
        // Blend is turned off and the earlier call on method_51448() is balanced before the next
        // toast is drawn.
        RenderSystem.disableBlend()
        guiGraphics.method_51448().method_22909()
    }
    
    /**
     * The result is used as the title text colour, and several types share one colour. The when
     * has no else branch, so each NotificationType constant needs its own entry.
     */
    private fun getBorderColor(type: NotificationType): Int {
        return when (type) {
            NotificationType.TASK_PROGRESS -> 0xFF00FF00.toInt()
            NotificationType.TASK_COMPLETE -> 0xFF00FF00.toInt()
            NotificationType.TASK_FAILED -> 0xFFFF0000.toInt()
            NotificationType.LEVELABLE_XP -> 0xFF0088FF.toInt()
            NotificationType.LEVELABLE_LEVEL_UP -> 0xFF0088FF.toInt()
            NotificationType.BUFF_APPLIED -> 0xFFAA00FF.toInt()
            NotificationType.BUFF_REMOVED -> 0xFFAA00FF.toInt()
            NotificationType.REWARD_RECEIVED -> 0xFFFFD700.toInt()
            NotificationType.PARTY_INVITE -> 0xFF00FFFF.toInt()
            NotificationType.PARTY_JOIN -> 0xFF00FFFF.toInt()
            NotificationType.PARTY_LEAVE -> 0xFF00FFFF.toInt()
            NotificationType.GLOBAL_TASK_MILESTONE -> 0xFFFF8800.toInt()
            NotificationType.CUSTOM -> 0xFFFFFFFF.toInt()
        }
    }
    
    /**
     * Returns the first toast whose rectangle contains the point, or null if none does. It repeats
     * the skip and advance rules from render, so any change to layout in render must be mirrored
     * here.
     */
    fun isMouseOver(
        mouseX: Double,
        mouseY: Double,
        screenWidth: Int,
        screenHeight: Int
    ): ActiveNotification? {
        var yOffset = 0f
        
        NotificationManager.activeToasts.forEach { active ->
            val slideAnim = active.getSlideAnimation()
            if (slideAnim <= 0) return@forEach
            
            val (x, y) = calculatePosition(screenWidth, screenHeight, yOffset, slideAnim)
            
            // The edges count as inside, and the 5-pixel spacing keeps neighbouring rectangles
            // from overlapping.
            if (mouseX >= x && mouseX <= x + TOAST_WIDTH && mouseY >= y && mouseY <= y + TOAST_HEIGHT) {
                return active
            }
            
            yOffset += TOAST_HEIGHT + TOAST_SPACING
        }
        
        return null
    }
}
