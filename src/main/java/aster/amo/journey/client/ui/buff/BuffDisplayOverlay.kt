package aster.amo.journey.client.ui.buff

import aster.amo.journey.client.data.ClientJourneyData
import aster.amo.journey.common.data.ClientBuffData
import com.mojang.blaze3d.systems.RenderSystem
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1109
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_327
import net.minecraft.class_332
import net.minecraft.class_3417
import net.minecraft.class_465
import net.minecraft.class_490

/**
 * Overlay that renders buff display handles and the buff list panel.
 * Collapsible panel with filter modes (All, Permanent, Temporary).
 */
@Environment(EnvType.CLIENT)
object BuffDisplayOverlay {
    // Texture identifiers
    private val INVENTORY_LOCATION = class_2960.method_60656("textures/gui/container/inventory.png")
    // Vanilla effect background sprite
    private val EFFECT_BACKGROUND_SPRITE = class_2960.method_60656("container/inventory/effect_background_large")

    // Dimensions
    private const val BUFF_ROW_WIDTH = 110
    private const val BUFF_ROW_HEIGHT = 32
    private const val HANDLE_WIDTH = 6
    private const val HANDLE_HEIGHT = 16
    private const val HANDLE_SPACING = 2
    private const val MAX_VISIBLE_BUFFS = 5
    private const val VERTICAL_OFFSET = 2  // Top of handles 2px below inventory top

    // State
    private var isExpanded = true
    private var filterMode = FilterMode.ALL
    private var hoveredBuff: ClientBuffData? = null
    private var hoveredHandle: String? = null
    private var scrollWidget: BuffScrollWidget? = null

    @Environment(EnvType.CLIENT)
    enum class FilterMode {
        ALL,        // Show all buffs
        PERMANENT,  // Show only permanent buffs
        TEMPORARY   // Show only timed buffs
    }

    /**
     * Renders the buff display panel.
     */
    fun render(guiGraphics: class_332, screen: class_465<*>, mouseX: Int, mouseY: Int, leftX: Int, topY: Int) {
        // Only this screen type gets the overlay; for any other screen nothing is drawn and no
        // hover state is touched.
        if (screen !is class_490) return

        // Expired buffs are dropped before the empty check, so a list holding only expired buffs
        // hides the whole overlay, handles included. The check runs before filtering, so a filter
        // that matches nothing still leaves the handles on screen.
        val buffs = ClientJourneyData.buffs.filter { !it.isExpired }
        if (buffs.isEmpty()) return

        val minecraft = class_310.method_1551()
        val font = minecraft.field_1772

        // Apply filter mode to buffs
        val filteredBuffs = when (filterMode) {
            FilterMode.ALL -> buffs
            FilterMode.PERMANENT -> buffs.filter { it.isPermanent }
            FilterMode.TEMPORARY -> buffs.filter { !it.isPermanent }
        }

        // Hover state is cleared every frame before the widget and handles set it again, so a
        // tooltip never outlives the frame in which the mouse left its target.
        hoveredBuff = null
        hoveredHandle = null

        if (isExpanded) {
            renderExpandedPanel(guiGraphics, leftX, topY, filteredBuffs, font, mouseX, mouseY)
        } else {
            // Collapsed - just show minimal tab (toggle handle) with buff count
            renderCollapsedTab(guiGraphics, leftX, topY, filteredBuffs.size, mouseX, mouseY)
        }

        // Render tooltips last (on top)
        if (hoveredBuff != null) {
            // Tooltips are drawn after the panel and handles so they sit over them.
            renderBuffTooltip(guiGraphics, mouseX, mouseY, hoveredBuff!!, screen)
        }
        if (hoveredHandle != null) {
            renderHandleTooltip(guiGraphics, mouseX, mouseY, hoveredHandle!!)
        }
    }

    private fun renderExpandedPanel(
        guiGraphics: class_332,
        leftX: Int,
        topY: Int,
        buffs: List<ClientBuffData>,
        font: class_327,
        mouseX: Int,
        mouseY: Int
    ) {
        // Calculate positions - panel to the left of the handles, with custom vertical offset
        val y = topY + VERTICAL_OFFSET
        // The scroll area sits directly left of the handle column. For example, with leftX = 200
        // it spans 84..194 and the handles span 194..200.
        val scrollAreaX = leftX - BUFF_ROW_WIDTH - HANDLE_WIDTH

        // Enable blend for translucent textures
        RenderSystem.enableBlend()

        // Fixed height for scroll area - always shows full height
        val scrollAreaHeight = 160

        // Create or update scroll widget
        if (scrollWidget == null || scrollWidget!!.method_46426() != scrollAreaX || scrollWidget!!.method_46427() != y) {
            // The widget is rebuilt only when its position no longer matches scrollAreaX and y, so
            // its scroll position survives from frame to frame.
            scrollWidget = BuffScrollWidget(scrollAreaX, y, BUFF_ROW_WIDTH, scrollAreaHeight)
        }

        val widget = scrollWidget!!

        // Buffs are pushed every frame, so filter changes and expirations show up at once.
        widget.buffs = buffs

        // Render the scroll widget
        widget.method_25394(guiGraphics, mouseX, mouseY, 0f)

        // Get hovered buff from scroll widget
        hoveredBuff = widget.hoveredBuff

        // Render handles beside the scroll area
        renderHandles(guiGraphics, leftX, topY + VERTICAL_OFFSET, true, mouseX, mouseY)
    }

    /**
     * buffCount is the count after filtering, not the total number of active buffs.
     */
    private fun renderCollapsedTab(guiGraphics: class_332, leftX: Int, topY: Int, buffCount: Int, mouseX: Int, mouseY: Int) {
        // Render only handles in collapsed state (no buff row) - positioned at same location as expanded
        renderHandles(guiGraphics, leftX, topY + VERTICAL_OFFSET, false, mouseX, mouseY)

        // Show buff count as a small badge beside the toggle handle
        val font = class_310.method_1551().field_1772
        val countText = buffCount.toString()

        // The 10px badge spans leftX-18 to leftX-8, leaving a 2px gap before the handle column. It
        // starts 4px above the toggle handle.
        val badgeX = leftX - HANDLE_WIDTH - 12
        val badgeY = topY + VERTICAL_OFFSET - 4

        // A dark 10px square with a red square inset by 1px gives the badge a 1px border.
        guiGraphics.method_25294(badgeX, badgeY, badgeX + 10, badgeY + 10, 0xAA000000.toInt())
        guiGraphics.method_25294(badgeX + 1, badgeY + 1, badgeX + 9, badgeY + 9, 0xFFAA0000.toInt())
        // This centres the count inside the 10px badge. For a text width w the offset is (10 - w)
        // / 2.
        val textX = badgeX + (10 - font.method_1727(countText)) / 2
        val textY = badgeY + 1
        guiGraphics.method_51433(font, countText, textX, textY, 0xFFFFFF, false)
    }

    /**
     * Renders the toggle/filter handles on the side of the panel.
     * @param isExpanded Whether the panel is expanded (shows filter buttons) or collapsed (toggle only)
     */
    private fun renderHandles(guiGraphics: class_332, leftX: Int, y: Int, isExpanded: Boolean, mouseX: Int, mouseY: Int) {
        // Enable blend for translucent textures
        RenderSystem.enableBlend()

        var currentY = y
        val handleX = leftX - HANDLE_WIDTH

        // Toggle handle (always visible)
        val toggleHover = mouseX >= handleX && mouseX < handleX + HANDLE_WIDTH &&
                         mouseY >= currentY && mouseY < currentY + HANDLE_HEIGHT
        if (toggleHover) hoveredHandle = "toggle"

        // Background color for toggle handle
        val toggleBg = if (toggleHover) 0xFFFFFFFF.toInt() else 0xFFAAAAAA.toInt()
        guiGraphics.method_25294(handleX, currentY, handleX + HANDLE_WIDTH, currentY + HANDLE_HEIGHT, toggleBg)

        // Draw hamburger lines (≡ icon) - 3 horizontal lines
        val iconColor = 0xFF000000.toInt()
        for (i in 0..2) {
            // The three 1px lines land at offsets 4, 8 and 12 inside the 16px handle.
            val lineY = currentY + 4 + i * 4
            guiGraphics.method_25294(handleX + 1, lineY, handleX + HANDLE_WIDTH - 1, lineY + 1, iconColor)
        }

        // Each handle takes an 18px step (16 high plus 2 spacing): toggle at y, all at y+18,
        // permanent at y+36, temporary at y+54. mouseClicked repeats this layout and must stay in
        // step with it.
        currentY += HANDLE_HEIGHT + HANDLE_SPACING

        // Only render filter buttons when expanded
        if (isExpanded) {
            // All filter handle
            val allHover = mouseX >= handleX && mouseX < handleX + HANDLE_WIDTH &&
                          mouseY >= currentY && mouseY < currentY + HANDLE_HEIGHT
            if (allHover) hoveredHandle = "all"

            // The active filter is drawn brighter than the inactive ones, and hover lightens
            // either state.
            val allBg = if (filterMode == FilterMode.ALL) {
                if (allHover) 0xFFFFFFFF.toInt() else 0xFFCCCCCC.toInt()
            } else {
                if (allHover) 0xFF888888.toInt() else 0xFF666666.toInt()
            }
            guiGraphics.method_25294(handleX, currentY, handleX + HANDLE_WIDTH, currentY + HANDLE_HEIGHT, allBg)
            currentY += HANDLE_HEIGHT + HANDLE_SPACING

            // Permanent filter handle
            val permHover = mouseX >= handleX && mouseX < handleX + HANDLE_WIDTH &&
                          mouseY >= currentY && mouseY < currentY + HANDLE_HEIGHT
            if (permHover) hoveredHandle = "permanent"

            val permBg = if (filterMode == FilterMode.PERMANENT) {
                if (permHover) 0xFFFFFF00.toInt() else 0xFFFFDD00.toInt()
            } else {
                if (permHover) 0xFFCCAA00.toInt() else 0xFF886600.toInt()
            }
            guiGraphics.method_25294(handleX, currentY, handleX + HANDLE_WIDTH, currentY + HANDLE_HEIGHT, permBg)
            currentY += HANDLE_HEIGHT + HANDLE_SPACING

            // Temporary filter handle
            val tempHover = mouseX >= handleX && mouseX < handleX + HANDLE_WIDTH &&
                          mouseY >= currentY && mouseY < currentY + HANDLE_HEIGHT
            if (tempHover) hoveredHandle = "temporary"

            val tempBg = if (filterMode == FilterMode.TEMPORARY) {
                if (tempHover) 0xFF00FFFF.toInt() else 0xFF00DDFF.toInt()
            } else {
                if (tempHover) 0xFF0088AA.toInt() else 0xFF005566.toInt()
            }
            guiGraphics.method_25294(handleX, currentY, handleX + HANDLE_WIDTH, currentY + HANDLE_HEIGHT, tempBg)
        }
    }

    /**
     * Renders tooltip for a buff.
     */
    private fun renderBuffTooltip(guiGraphics: class_332, mouseX: Int, mouseY: Int, buff: ClientBuffData, screen: class_465<*>) {
        val lines = mutableListOf<class_2561>()
        lines.add(class_2561.method_43470("${if (buff.isDebuff) "§c" else "§a"}${buff.name}"))
        if (buff.amplifier > 0) {
            // Amplifier 0 means level 1, so a level line only appears from amplifier 1 ("Level 2")
            // upward.
            lines.add(class_2561.method_43470("§7Level ${buff.amplifier + 1}"))
        }
        if (!buff.isPermanent) {
            // At 20 ticks per second, integer division drops the fractional second. For example,
            // 1500 ticks gives 75 seconds, shown as "1:15".
            val seconds = buff.remainingTicks / 20
            val time = if (seconds >= 60) {
                String.format("%d:%02d", seconds / 60, seconds % 60)
            } else {
                "$seconds seconds"
            }
            lines.add(class_2561.method_43470("§7Duration: $time"))
        } else {
            lines.add(class_2561.method_43470("§7Permanent"))
        }
        if (buff.description.isNotEmpty()) {
            // An empty line separates the description from the header lines.
            lines.add(class_2561.method_43470(""))
            lines.add(class_2561.method_43470("§7${buff.description}"))
        }
        buff.source?.let {
            lines.add(class_2561.method_43470("§8Source: $it"))
        }
        guiGraphics.method_51434(class_310.method_1551().field_1772, lines, mouseX, mouseY)
    }

    /**
     * Renders tooltip for a handle.
     */
    private fun renderHandleTooltip(guiGraphics: class_332, mouseX: Int, mouseY: Int, handleType: String) {
        val lines = mutableListOf<class_2561>()

        when (handleType) {
            "toggle" -> {
                lines.add(class_2561.method_43470("§fToggle Buff Display"))
                // The wording reflects the current state: "hide" while expanded, "show" while
                // collapsed.
                lines.add(class_2561.method_43470("§7Click to ${if (isExpanded) "hide" else "show"} buffs"))
            }
            "all" -> {
                lines.add(class_2561.method_43470("§fAll Buffs"))
                lines.add(class_2561.method_43470("§7Show all active buffs"))
            }
            "permanent" -> {
                lines.add(class_2561.method_43470("§ePermanent Buffs"))
                lines.add(class_2561.method_43470("§7Show only permanent buffs"))
            }
            "temporary" -> {
                lines.add(class_2561.method_43470("§bTemporary Buffs"))
                lines.add(class_2561.method_43470("§7Show only timed buffs"))
            }
        }

        guiGraphics.method_51434(class_310.method_1551().field_1772, lines, mouseX, mouseY)
    }

    /**
     * Plays click sound for handle buttons.
     */
    private fun playClickSound() {
        val minecraft = class_310.method_1551()
        minecraft.method_1483().method_4873(
            class_1109.method_47978(class_3417.field_15015, 1.0f)
        )
    }

    /**
     * Handles mouse clicks on the buff display.
     * Returns true if the click was handled.
     */
    fun mouseClicked(screen: class_465<*>, mouseX: Double, mouseY: Double, button: Int, leftX: Int, topY: Int): Boolean {
        // These hit tests mirror the handle geometry in renderHandles. Returning false on the same
        // early exits as render means clicks pass through when nothing is drawn.
        if (screen !is class_490) return false

        val buffs = ClientJourneyData.buffs.filter { !it.isExpired }
        if (buffs.isEmpty()) return false

        // Toggle handle is always at the same position (same for expanded and collapsed)
        val handleX = leftX - HANDLE_WIDTH
        var currentY = topY + VERTICAL_OFFSET

        // Check toggle handle
        if (mouseX >= handleX && mouseX < handleX + HANDLE_WIDTH &&
            mouseY >= currentY && mouseY < currentY + HANDLE_HEIGHT) {
            playClickSound()
            // Toggling leaves the filter mode and the widget unchanged, so both come back on the
            // next expand.
            isExpanded = !isExpanded
            return true
        }

        currentY += HANDLE_HEIGHT + HANDLE_SPACING

        // Only check filter handles when expanded
        if (isExpanded) {
            // Check all filter handle
            if (mouseX >= handleX && mouseX < handleX + HANDLE_WIDTH &&
                mouseY >= currentY && mouseY < currentY + HANDLE_HEIGHT) {
                playClickSound()
                filterMode = FilterMode.ALL
                // Scroll is reset so the newly filtered list starts from its top rather than from
                // an offset kept from the previous list.
                scrollWidget?.resetScroll()
                return true
            }
            currentY += HANDLE_HEIGHT + HANDLE_SPACING

            // Check permanent filter handle
            if (mouseX >= handleX && mouseX < handleX + HANDLE_WIDTH &&
                mouseY >= currentY && mouseY < currentY + HANDLE_HEIGHT) {
                playClickSound()
                filterMode = FilterMode.PERMANENT
                scrollWidget?.resetScroll()
                return true
            }
            currentY += HANDLE_HEIGHT + HANDLE_SPACING

            // Check temporary filter handle
            if (mouseX >= handleX && mouseX < handleX + HANDLE_WIDTH &&
                mouseY >= currentY && mouseY < currentY + HANDLE_HEIGHT) {
                playClickSound()
                filterMode = FilterMode.TEMPORARY
                scrollWidget?.resetScroll()
                return true
            }
        }

        return false
    }

    /**
     * Handles mouse scroll on the buff display.
     * Returns true if the scroll was handled.
     */
    fun handleScrollInput(scrollDelta: Double, mouseX: Double, mouseY: Double, leftX: Int, topY: Int): Boolean {
        // While collapsed there is no scroll area, so scroll input is left to the screen.
        if (!isExpanded) return false

        val buffs = ClientJourneyData.buffs.filter { !it.isExpired }
        if (buffs.isEmpty()) return false

        // Calculate scroll area position
        val y = topY + VERTICAL_OFFSET
        val scrollAreaX = leftX - BUFF_ROW_WIDTH - HANDLE_WIDTH
        // This must match the 160 used in renderExpandedPanel, or the scroll hit area and the
        // drawn area drift apart.
        val scrollAreaHeight = 160  // Fixed height

        // Check if mouse is over the scroll area
        if (mouseX >= scrollAreaX && mouseX < scrollAreaX + BUFF_ROW_WIDTH &&
            mouseY >= y && mouseY < y + scrollAreaHeight) {
            // If the panel has never been drawn expanded, no widget exists yet and the scroll is
            // reported as unhandled.
            return scrollWidget?.handleScroll(scrollDelta) ?: false
        }

        return false
    }
}
