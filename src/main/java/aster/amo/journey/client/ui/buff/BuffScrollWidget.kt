package aster.amo.journey.client.ui.buff

import aster.amo.journey.common.data.ClientBuffData

import com.mojang.blaze3d.platform.GlStateManager
import com.mojang.blaze3d.systems.RenderSystem

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_327
import net.minecraft.class_332
import net.minecraft.class_339
import net.minecraft.class_3532
import net.minecraft.class_6381
import net.minecraft.class_6382
import net.minecraft.class_7924

/**
 * Scrollable widget that displays buffs in an inventory-style list.
 * Uses scissor clipping, styled like Minecraft's inventory effects display.
 */
@Environment(EnvType.CLIENT)
class BuffScrollWidget(
    x: Int,
    y: Int,
    width: Int,
    height: Int
) : class_339(x, y, width, height, class_2561.method_43473()) {

    // Buff display settings
    private val BUFF_ROW_HEIGHT = 32  // 32px row height
    private val PADDING = 4

    // Resource locations - use the same textures that vanilla inventory uses
    private val INVENTORY_LOCATION = class_2960.method_60656("textures/gui/container/inventory.png")
    private val EFFECT_BACKGROUND_SPRITE = class_2960.method_60656("container/inventory/effect_background_large")

    // Current buffs to display
    var buffs: List<ClientBuffData> = emptyList()
    /**
     * Cleared at the start of every render and set only by a drawn row under the mouse. It
     * reflects the last frame and is null when no row is hovered.
     */
    var hoveredBuff: ClientBuffData? = null

    // Current scrolling offset
    private var scrollOffset: Double = 0.0

    val currentScroll: Double get() = scrollOffset

    /**
     * Scroll range is the content height beyond the widget. For example, 5 buffs at 32px in a
     * 100px widget give 160 - 100 = 60. It is never negative, so 0 means everything fits.
     */
    private fun getMaxScroll(): Int {
        val totalContentHeight = buffs.size * BUFF_ROW_HEIGHT
        return maxOf(0, totalContentHeight - this.field_22759)
    }

    private fun needsScrollbar(): Boolean = getMaxScroll() > 0

    override fun method_48579(guiGraphics: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        val font = class_310.method_1551().field_1772

        // Reset hovered buff
        hoveredBuff = null

        val contentX = method_46426() + PADDING
        val contentWidth = field_22758 - PADDING * 2

        // Enable scissor for clipping to widget bounds
        guiGraphics.method_44379(
            contentX,
            method_46427(),
            method_46426() + field_22758,
            method_46427() + field_22759
        )

        // Render each buff with scrolling
        var yOffset = -scrollOffset.toInt()

        // Rows are laid out from the top and shifted up by the scroll offset. A row is drawn if
        // any part overlaps the widget, and the scissor trims the rest.
        buffs.forEach { buff ->
            val buffY = method_46427() + yOffset

            // Only render if visible
            if (buffY + BUFF_ROW_HEIGHT >= method_46427() && buffY < method_46427() + field_22759) {
                renderBuffRow(guiGraphics, contentX, buffY, contentWidth, buff, font, mouseX, mouseY)
            }

            yOffset += BUFF_ROW_HEIGHT
        }

        // Disable scissor
        guiGraphics.method_44380()

        // Draw scroll indicators
        if (needsScrollbar()) {
            // Drawn after the scissor is disabled, so the fades span the full widget width,
            // including the left padding the scissor excludes.
            renderScrollIndicators(guiGraphics)
        }
    }

    /**
     * Render scroll indicators (gradient fades at top/bottom).
     * Blends with the destination color to adapt to the background.
     */
    private fun renderScrollIndicators(guiGraphics: class_332) {
        val maxScroll = getMaxScroll()
        val fadeHeight = 12

        RenderSystem.enableBlend()
        // Result colour is src × dst + dst × (1 − srcA), so the fade darkens whatever is already
        // drawn instead of painting a fixed colour. The resulting alpha is the source alpha. The
        // reset below keeps this from affecting later draws.
        RenderSystem.blendFuncSeparate(
            GlStateManager.class_4535.DST_COLOR,
            GlStateManager.class_4534.ONE_MINUS_SRC_ALPHA,
            GlStateManager.class_4535.ONE,
            GlStateManager.class_4534.ZERO
        )

        // Top indicator (if can scroll up)
        if (scrollOffset > 0.0) {
            // The top fade shows only once scrolled away from the top. The bottom fade shows only
            // while more content lies below.
            guiGraphics.method_25296(
                method_46426(), method_46427(),
                method_46426() + field_22758, method_46427() + fadeHeight,
                0xCC000000.toInt(),  // Dark semi-transparent
                0x00FFFFFF  // Transparent white
            )
        }

        // Bottom indicator (if can scroll down)
        if (scrollOffset < maxScroll) {
            guiGraphics.method_25296(
                method_46426(), method_46427() + field_22759 - fadeHeight,
                method_46426() + field_22758, method_46427() + field_22759,
                0x00FFFFFF,  // Transparent white
                0xCC000000.toInt()  // Dark semi-transparent
            )
        }

        // Reset blend function
        RenderSystem.defaultBlendFunc()
    }

    private fun renderBuffRow(
        guiGraphics: class_332,
        x: Int,
        y: Int,
        contentWidth: Int,
        buff: ClientBuffData,
        font: class_327,
        mouseX: Int,
        mouseY: Int
    ) {
        // Check if hovered
        val isHovered = mouseX >= x && mouseX < x + contentWidth && mouseY >= y && mouseY < y + BUFF_ROW_HEIGHT
        if (isHovered) {
            hoveredBuff = buff
        }

        // Render buff background
        RenderSystem.enableBlend()

        // Try to use the effect_background_large sprite, fallback to drawing from inventory texture
        try {
            // If drawing the sprite throws, a same-sized region of the inventory texture is drawn
            // instead.
            guiGraphics.method_52706(EFFECT_BACKGROUND_SPRITE, x, y, contentWidth, BUFF_ROW_HEIGHT)
        } catch (e: Exception) {
            // Fallback: draw the background directly from inventory texture
            guiGraphics.method_25290(
                INVENTORY_LOCATION,
                x, y,
                0f, 166f,
                contentWidth, BUFF_ROW_HEIGHT,
                256, 256
            )
        }

        // Render buff icon (items use 16x16)
        val iconStack = getBuffIcon(buff)
        guiGraphics.method_51427(iconStack, x + 6, y + 7)

        // Render buff name
        // Center text vertically: icon is 16px drawn at y+7, so icon center is y+15
        // Text height is ~9px, so it starts a few pixels above that center
        val nameText = buff.name
        val nameColor = if (buff.isDebuff) 0xFF5555 else 0xFFFFFF
        val maxTotalWidth = 70 // Maximum width for name + effect indicator

        val nameWidth = font.method_1727(nameText)
        // Calculate amplifier indicator text
        val amplifierText = if (buff.amplifier > 0) {
            // Amplifier 1 shows "II". Beyond 4 the plain level number is shown, so amplifier 7
            // shows "8". An amplifier of 0 or below shows no indicator.
            when (buff.amplifier) {
                0 -> "I"
                1 -> "II"
                2 -> "III"
                3 -> "IV"
                4 -> "V"
                else -> (buff.amplifier + 1).toString()
            }
        } else null

        val amplifierWidth = amplifierText?.let { font.method_1727(it) + 2 } ?: 0
        val totalWidth = nameWidth + amplifierWidth

        // Apply smaller scale factor if text is too wide
        if (totalWidth > maxTotalWidth) {
            val pose = guiGraphics.method_51448()
            pose.method_22903()
            // Shrinks name plus amplifier to fit 70px; 100px of text gives scale 0.7. Translate
            // comes before scale so the row origin stays unscaled, while the offsets 0,0 and
            // nameWidth + 2 are scaled. Push and pop must stay paired.
            val scale = maxTotalWidth.toFloat() / totalWidth.toFloat()
            pose.method_22904((x + 28).toDouble(), (y + 6).toDouble(), 0.0)
            pose.method_22905(scale, scale, 1.0f)

            // Draw the buff name
            guiGraphics.method_51433(font, nameText, 0, 0, nameColor, true)

            // Draw the amplifier indicator scaled and positioned right after text
            if (amplifierText != null) {
                guiGraphics.method_51433(font, amplifierText, nameWidth + 2, 0, nameColor, true)
            }

            pose.method_22909()
        } else {
            // Draw normally without scaling
            guiGraphics.method_51433(font, nameText, x + 28, y + 6, nameColor, true)
            // Draw amplifier indicator right after text
            if (amplifierText != null) {
                guiGraphics.method_51433(font, amplifierText, x + 28 + nameWidth + 2, y + 6, nameColor, true)
            }
        }

        // Render buff duration below the name
        if (!buff.isPermanent) {
            val durationText = formatDuration(buff.remainingTicks)
            guiGraphics.method_51433(font, durationText, x + 28, y + 16, 0x7F7F7F, true)
        } else {
            guiGraphics.method_51433(font, "**:**", x + 28, y + 16, 0x7F7F7F, true)
        }
    }

    private fun getBuffIcon(buff: ClientBuffData): class_1799 {
        // Try to get the icon item from the item registry if available
        if (buff.icon != null) {
            try {
                // Needs a loaded world for its registries. With no world, no matching item (the item
                // registry gives air for an unknown id), or any exception, the default item below
                // is used.
                val world = class_310.method_1551().field_1687
                val registryManager = world?.method_30349()
                val registry = registryManager?.method_30530(class_7924.field_41197)
                val item = registry?.method_10223(buff.icon)
                if (item != null && item != class_1802.field_8162) {
                    return class_1799(item)
                }
            } catch (e: Exception) {
                // Fallback to default
            }
        }

        // Default icon based on debuff status
        val defaultItem: class_1792 = if (buff.isDebuff) {
            class_1802.field_8711
        } else {
            class_1802.field_8574
        }
        return class_1799(defaultItem)
    }

    private fun formatDuration(ticks: Int): String {
        // At 20 ticks per second, 1530 ticks is 76 seconds, shown as "1:16"; 900 ticks shows
        // "45s".
        val seconds = ticks / 20
        val minutes = seconds / 60
        val remainingSeconds = seconds % 60
        return if (minutes > 0) {
            String.format("%d:%02d", minutes, remainingSeconds)
        } else {
            "${seconds}s"
        }
    }

    override fun method_47399(narrationElementOutput: class_6382) {
        narrationElementOutput.method_37034(
            class_6381.field_33788,
            class_2561.method_43470("Buff Display: ${buffs.size} active buffs")
        )
    }

    override fun method_25401(mouseX: Double, mouseY: Double, scrollX: Double, scrollY: Double): Boolean {
        val maxScroll = getMaxScroll()
        // Reports the event as unhandled when everything fits.
        if (maxScroll <= 0) return false

        // One wheel notch (scrollY 1) moves one row height, 32px, toward the top. The result is
        // clamped to [0, maxScroll].
        scrollOffset = class_3532.method_15350(
            scrollOffset - scrollY * BUFF_ROW_HEIGHT,
            0.0,
            maxScroll.toDouble()
        )

        return true
    }

    /**
     * Handle scroll input from external sources.
     */
    fun handleScroll(scrollDelta: Double): Boolean {
        // Same step and clamp as wheel scrolling; a positive delta scrolls toward the top.
        val maxScroll = getMaxScroll()
        if (maxScroll <= 0) return false

        scrollOffset = class_3532.method_15350(
            scrollOffset - scrollDelta * BUFF_ROW_HEIGHT,
            0.0,
            maxScroll.toDouble()
        )

        return true
    }

    /**
     * Reset scroll position to top.
     */
    fun resetScroll() {
        scrollOffset = 0.0
    }

    /**
     * Set scroll position directly.
     */
    fun setScroll(offset: Double) {
        val maxScroll = getMaxScroll()
        // Out-of-range offsets are clamped, and with no overflow the offset is pinned to 0.
        scrollOffset = class_3532.method_15350(offset, 0.0, maxScroll.toDouble())
    }
}
