/*
 * Draws the active announcement from NotificationManager centred horizontally a third of the way
 * down the screen, or nothing when none is set. Title and description are scaled about that centre
 * by a brief pop-in times the ActiveNotification slide easing; any icon is drawn afterwards
 * without that scaling.
 */
package aster.amo.journey.client.ui.notification

import com.mojang.blaze3d.systems.RenderSystem

import kotlin.math.PI
import kotlin.math.sin

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_5455

/**
 * Renders large center-screen announcements.
 */
@Environment(EnvType.CLIENT)
object NotificationAnnouncement {
    fun render(guiGraphics: class_332, screenWidth: Int, screenHeight: Int, partialTicks: Float) {
        val announcement = NotificationManager.currentAnnouncement ?: return
        val mc = class_310.method_1551()
        val notification = announcement.notification

        val slideAnim = announcement.getSlideAnimation(partialTicks)
        val centerX = screenWidth / 2f
        val centerY = (screenHeight / 3).toFloat()

        // Animation scale
        val animTicks = announcement.ticksAlive + partialTicks
        // For the first 20 ticks the scale is a half sine: 1.0 at tick 0, 1.2 at tick 10, 1.0 at
        // tick 20.
        val scale = if (announcement.ticksAlive < 20) {
            val progress = animTicks / 20f
            1f + sin(progress * PI.toFloat()) * 0.2f
        } else {
            1f
        }

        // Push pose for scaling
        guiGraphics.method_51448().method_22903()
        guiGraphics.method_51448().method_46416(centerX, centerY, 0f)
        // Multiplying by the slide value grows the text from zero size on entry and shrinks it
        // near the end.
        guiGraphics.method_51448().method_22905(scale * slideAnim, scale * slideAnim, 1f)

        // Render title
        val titleComponent = try {
            // Text that fails to convert, or converts to null, is shown as the raw string instead.
            class_2561.class_2562.method_10877(
                notification.title,
                mc.field_1687?.method_30349() ?: class_5455.field_40585
            ) ?: class_2561.method_43470(notification.title)
        } catch (e: Exception) {
            class_2561.method_43470(notification.title)
        }

        val titleWidth = mc.field_1772.method_27525(titleComponent)
        // Coordinates are relative to the translated centre, so -titleWidth/2 centres the title;
        // it sits 10 above and the description 10 below.
        guiGraphics.method_51439(
            mc.field_1772,
            titleComponent,
            -titleWidth / 2,
            -10,
            0xFFFFFF,
            true
        )

        // Render description if present
        if (notification.description.isNotEmpty()) {
            val descComponent = try {
                class_2561.class_2562.method_10877(
                    notification.description,
                    mc.field_1687?.method_30349() ?: class_5455.field_40585
                ) ?: class_2561.method_43470(notification.description)
            } catch (e: Exception) {
                class_2561.method_43470(notification.description)
            }

            val descWidth = mc.field_1772.method_27525(descComponent)
            guiGraphics.method_51439(
                mc.field_1772,
                descComponent,
                -descWidth / 2,
                10,
                0xCCCCCC,
                true
            )
        }

        // Pairs with the earlier push so the translate and scale do not leak into later drawing.
        guiGraphics.method_51448().method_22909()

        // Icon (if present) - render separately to avoid scaling issues
        notification.icon?.let { icon ->
            val iconSize = 32
            val iconX = (screenWidth - iconSize) / 2
            // The bottom of the 32-pixel icon sits 10 pixels above centerY; with centerY 80, iconY
            // is 38.
            val iconY = (centerY - iconSize - 10).toInt()

            RenderSystem.setShaderTexture(0, icon)
            guiGraphics.method_25290(icon, iconX, iconY, 0f, 0f, iconSize, iconSize, iconSize, iconSize)
        }
    }
}
