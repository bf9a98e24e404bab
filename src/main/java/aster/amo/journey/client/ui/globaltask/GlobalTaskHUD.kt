/*
 * Draws an on-screen panel listing the global tasks held in ClientJourneyData, with every layout
 * and visibility choice read from GlobalTaskHUDConfig. render is the only entry point: it bails
 * out when disabled or empty, pushes a scaled pose, sizes the background and border from the
 * number of tasks shown, then hands each task to the compact or expanded renderer, both of which
 * share renderProgressBar. The pose push in render must be matched by the pop at its end, since
 * everything drawn in between is scaled.
 */
package aster.amo.journey.client.ui.globaltask

import aster.amo.journey.client.config.GlobalTaskHUDConfig
import aster.amo.journey.client.data.ClientJourneyData
import aster.amo.journey.common.data.ClientGlobalTaskData

import com.mojang.blaze3d.systems.RenderSystem

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_327
import net.minecraft.class_332

/**
 * Real-time HUD overlay displaying global tasks.
 * Shows progress, participants and personal rankings.
 */
@Environment(EnvType.CLIENT)
object GlobalTaskHUD {

    // Display constants
    private const val PANEL_WIDTH = 240
    /**
     * Vertical slot per task in expanded mode; it must fit the name, progress and bar lines plus
     * the optional rank line.
     */
    private const val TASK_HEIGHT = 50
    private const val TASK_HEIGHT_COMPACT = 30
    private const val PADDING = 6
    private const val LINE_HEIGHT = 10
    private const val BAR_HEIGHT = 4
    /**
     * Inner width between the side paddings, 240 - 2 * 6 = 228; it is also used as the right edge
     * for right-aligned participant text.
     */
    private const val BAR_WIDTH = PANEL_WIDTH - PADDING * 2

    // Colors
    private const val PANEL_BG_COLOR = 0xCC000000.toInt() // Black, 80% opacity
    private const val PANEL_BORDER_COLOR = 0xFF555555.toInt() // Gray
    private const val PROGRESS_BAR_BG = 0xFF333333.toInt()
    private const val PROGRESS_BAR_FILL_LOW = 0xFF3B82F6.toInt() // Blue
    private const val PROGRESS_BAR_FILL_MID = 0xFFEAB308.toInt() // Yellow
    private const val PROGRESS_BAR_FILL_COMPLETE = 0xFF22C55E.toInt() // Green
    private const val TEXT_COLOR = 0xFFFFFFFF.toInt()
    private const val TEXT_SHADOW_COLOR = 0xFF000000.toInt()
    private const val SEPARATOR_COLOR = 0xFF444444.toInt()

    /**
     * Renders the global task HUD.
     */
    fun render(guiGraphics: class_332, screenWidth: Int, screenHeight: Int, partialTicks: Float) {
        // Both early returns come before the pose push, so no push is left without a pop.
        if (!GlobalTaskHUDConfig.enabled) return

        val globalTasks = ClientJourneyData.globalTasks
        if (globalTasks.isEmpty()) return

        val mc = class_310.method_1551()
        val font = mc.field_1772

        val scale = GlobalTaskHUDConfig.scale

        // Apply scale transformation
        guiGraphics.method_51448().method_22903()
        // From here on every coordinate is multiplied by scale, which is why the configured
        // position is divided by it below.
        guiGraphics.method_51448().method_22905(scale, scale, 1.0f)

        // Calculate position
        val scaledX = (GlobalTaskHUDConfig.xPosition / scale).toInt()
        // Example: yPosition 100 at scale 2.0 gives scaledY 50, which the pose maps back to screen
        // y 100; toInt truncates any fraction.
        val scaledY = (GlobalTaskHUDConfig.yPosition / scale).toInt()

        // Keeps the first maxTasksShown tasks in list order, or all of them if there are fewer.
        val tasksToShow = globalTasks.take(GlobalTaskHUDConfig.maxTasksShown)
        val taskHeight = if (GlobalTaskHUDConfig.compactMode) TASK_HEIGHT_COMPACT else TASK_HEIGHT
        // Only the top padding is added; each slot's own bottom space acts as the lower margin.
        // Example: 3 expanded tasks give 3 * 50 + 6 = 156.
        val totalHeight = tasksToShow.size * taskHeight + PADDING

        // Enable blend for transparency
        RenderSystem.enableBlend()
        RenderSystem.defaultBlendFunc()
        // Clears any tint left by earlier drawing so the panel colors come out as written.
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f)

        // Draw background panel
        guiGraphics.method_25294(
            scaledX,
            scaledY,
            scaledX + PANEL_WIDTH,
            scaledY + totalHeight,
            PANEL_BG_COLOR
        )

        // Draw border
        renderBorder(guiGraphics, scaledX, scaledY, PANEL_WIDTH, totalHeight)

        // Draw tasks
        var currentY = scaledY + PADDING

        // The index is needed only to skip the separator after the last task.
        tasksToShow.forEachIndexed { index, task ->
            if (GlobalTaskHUDConfig.compactMode) {
                renderTaskCompact(guiGraphics, font, task, scaledX + PADDING, currentY, BAR_WIDTH)
            } else {
                renderTaskExpanded(guiGraphics, font, task, scaledX + PADDING, currentY, BAR_WIDTH)
            }

            // Advancing first puts the separator 3px above the next task's top, inside the
            // finished slot.
            currentY += taskHeight

            // Draw separator between tasks
            if (index < tasksToShow.size - 1) {
                // One-pixel line across the inner width. Example: the first expanded task starts
                // at scaledY + 6, so its separator sits at scaledY + 53.
                guiGraphics.method_25294(
                    scaledX + PADDING,
                    currentY - 3,
                    scaledX + PANEL_WIDTH - PADDING,
                    currentY - 3 + 1,
                    SEPARATOR_COLOR
                )
            }
        }

        // Undoes the scale before any other HUD element draws; blend is then switched off again.
        guiGraphics.method_51448().method_22909()
        RenderSystem.disableBlend()
    }

    /**
     * Renders a task in compact mode.
     */
    private fun renderTaskCompact(
        guiGraphics: class_332,
        font: class_327,
        task: ClientGlobalTaskData,
        x: Int,
        y: Int,
        width: Int
    ) {
        // Without a loaded world the !! below throws, and the name shows as plain text.
        val mc = class_310.method_1551()

        // Line 1: Task name (JSON text, or literal if it doesn't parse) and percentage
        val nameComponent = try {
            class_2561.class_2562.method_10877(task.name, mc.field_1687!!.method_30349())
        } catch (e: Exception) {
            null
        } ?: class_2561.method_43470(task.name)
        // Truncates, so 0.999 shows as 99% until the value reaches 1.0.
        val percentage = (task.progressPercentage * 100).toInt()
        // The name and suffix are siblings under an unstyled root, so the " - N%" text takes the
        // root's style and not the name's.
        val text = class_2561.method_43470("").method_10852(nameComponent).method_27693(" - $percentage%")
        guiGraphics.method_51439(font, text, x, y, TEXT_COLOR, false)

        // Line 2: Progress bar
        val barY = y + LINE_HEIGHT + 2
        // The bar goes 12px below the name line's top, leaving a 2px gap under the 10px text line.
        renderProgressBar(guiGraphics, x, barY, width, task.progressPercentage)

        // Participants, right-aligned on the first line
        if (GlobalTaskHUDConfig.showParticipants) {
            val participantsText = "${task.activeParticipants} active"
            val participantsWidth = font.method_1727(participantsText)
            // Right-aligned by placing the text's left edge at x + width minus its measured width.
            guiGraphics.method_51433(font, participantsText, x + width - participantsWidth, y, TEXT_COLOR, false)
        }
    }

    /**
     * Renders a task in expanded mode (up to 4 lines).
     */
    private fun renderTaskExpanded(
        guiGraphics: class_332,
        font: class_327,
        task: ClientGlobalTaskData,
        x: Int,
        y: Int,
        width: Int
    ) {
        val mc = class_310.method_1551()
        // Tracks where the next line goes; lines that are hidden do not advance it.
        var currentY = y

        // Line 1: Task name (JSON text, or literal if it doesn't parse)
        val nameComponent = try {
            class_2561.class_2562.method_10877(task.name, mc.field_1687!!.method_30349())
        } catch (e: Exception) {
            null
        } ?: class_2561.method_43470(task.name)
        guiGraphics.method_51439(font, nameComponent, x, currentY, TEXT_COLOR, false)
        currentY += LINE_HEIGHT

        // Line 2: Progress text
        if (GlobalTaskHUDConfig.showProgress) {
            // Raw counts, unlike the percentage the bar uses.
            val progressText = "${task.currentProgress} / ${task.targetProgress}"
            guiGraphics.method_51433(font, progressText, x, currentY, 0xFFAAAAAA.toInt(), false)

            // Participants
            if (GlobalTaskHUDConfig.showParticipants) {
                val participantsText = "${task.activeParticipants} contributing"
                val participantsWidth = font.method_1727(participantsText)
                guiGraphics.method_51433(font, participantsText, x + width - participantsWidth, currentY, 0xFFAAAAAA.toInt(), false)
            }

            // Advances only when the progress line was drawn, so the bar moves up when it is
            // hidden.
            currentY += LINE_HEIGHT
        }

        // Line 3: Progress bar
        renderProgressBar(guiGraphics, x, currentY, width, task.progressPercentage)
        // The 4px bar plus a 4px gap before the rank line.
        currentY += BAR_HEIGHT + 4

        // Line 4: Personal rank
        if (GlobalTaskHUDConfig.showPersonalRank && task.personalRank > 0) {
            val rankText = "Your rank: #${task.personalRank} (${task.personalContribution} contributed)"
            guiGraphics.method_51433(font, rankText, x, currentY, 0xFFFFAA00.toInt(), false)
        }
    }

    /**
     * Renders a progress bar with color based on completion.
     */
    private fun renderProgressBar(guiGraphics: class_332, x: Int, y: Int, width: Int, percentage: Float) {
        // Draw background
        guiGraphics.method_25294(x, y, x + width, y + BAR_HEIGHT, PROGRESS_BAR_BG)

        // Draw fill
        val fillWidth = (width * percentage).toInt()
        // Truncation can leave no fill: 228 * 0.004 = 0.91 becomes 0, so only the background and
        // border show.
        if (fillWidth > 0) {
            // Example: 0.3 is blue, 0.5 up to below 1.0 is yellow, and 1.0 or more is green.
            val fillColor = when {
                percentage >= 1.0f -> PROGRESS_BAR_FILL_COMPLETE
                percentage >= 0.5f -> PROGRESS_BAR_FILL_MID
                else -> PROGRESS_BAR_FILL_LOW
            }
            guiGraphics.method_25294(x, y, x + fillWidth, y + BAR_HEIGHT, fillColor)
        }

        // Draw border
        guiGraphics.method_49601(x, y, width, BAR_HEIGHT, 0xFF000000.toInt())
    }

    /**
     * Renders a border around the panel.
     */
    private fun renderBorder(guiGraphics: class_332, x: Int, y: Int, width: Int, height: Int) {
        // The four strips lie inside the panel's rectangle, so the border overlaps the
        // background's edge pixels and the corners are drawn twice.
        val borderWidth = 1

        // Top border
        guiGraphics.method_25294(x, y, x + width, y + borderWidth, PANEL_BORDER_COLOR)
        // Bottom border
        guiGraphics.method_25294(x, y + height - borderWidth, x + width, y + height, PANEL_BORDER_COLOR)
        // Left border
        guiGraphics.method_25294(x, y, x + borderWidth, y + height, PANEL_BORDER_COLOR)
        // Right border
        guiGraphics.method_25294(x + width - borderWidth, y, x + width, y + height, PANEL_BORDER_COLOR)
    }
}
