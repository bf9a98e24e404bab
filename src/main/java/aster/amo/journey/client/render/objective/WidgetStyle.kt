/*
 * Draws an objective's floating waypoint widget on the client, either as a stretched sprite or as
 * one of four drawn frame styles. `render` picks the path, and each style builds its own box, icon
 * badge, text and optional progress bar from the objective's waypoint settings. Every path shares
 * one pattern: push the pose stack, move to (x, y), draw, then pop. `fade` scales all alpha
 * values, and `expansion` drives both the box width and when the text appears. Colours are packed
 * as ARGB ints from 0–1 float vectors, with unset settings falling back to per-style defaults.
 */
package aster.amo.journey.client.render.objective

import aster.amo.journey.common.data.ClientTaskObjective
import com.mojang.blaze3d.systems.RenderSystem
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332
import org.joml.Vector3f

@Environment(EnvType.CLIENT)
object WidgetStyle {
 /**
  * Entry point for one widget. A sprite setting that parses to an identifier wins over any style.
  * If the sprite id fails to parse, the exception is swallowed and drawing falls through to the
  * named style. Style names are matched case-insensitively, so "HiTech" selects the same branch as
  * "hitech". A missing or unknown name draws the modern style.
  */
 fun render(
  guiGraphics: class_332,
  objective: ClientTaskObjective,
  x: Int,
  y: Int,
  lines: List<String>,
  fade: Float,
  expansion: Float
 ) {
  val settings = objective.waypointSettings
  val spriteRL = settings?.widgetSprite?.let { 
   try { class_2960.method_60654(it) } catch (e: Exception) { null } 
  }

  if (spriteRL != null) {
   renderSprite(guiGraphics, objective, x, y, lines, fade, expansion, spriteRL)
   return
  }

  // Determine style based on preset or default to Modern
  val style = settings?.widgetStyle?.lowercase() ?: "modern"
  
  when (style) {
   "modern" -> renderModern(guiGraphics, objective, x, y, lines, fade, expansion)
   "fantasy" -> renderFantasy(guiGraphics, objective, x, y, lines, fade, expansion)
   "minimal" -> renderMinimal(guiGraphics, objective, x, y, lines, fade, expansion)
   "hitech", "hi-tech" -> renderHiTech(guiGraphics, objective, x, y, lines, fade, expansion)
   else -> renderModern(guiGraphics, objective, x, y, lines, fade, expansion)
  }
 }

 /**
  * Resolves the icon setting in two ways. Any of the six built-in shape names, in any case, maps
  * to the "journey" namespace under "icons/", so "Star" becomes journey:icons/star. Any other
  * string is parsed as a full identifier. A null setting or a parse failure gives null, and that
  * null is passed on to MarkerIcon.render.
  */
 private fun getIconResourceLocation(icon: String?): class_2960? {
  if (icon == null) return null
  return if (icon.lowercase() in setOf("diamond", "circle", "star", "square", "triangle", "hexagon")) {
   class_2960.method_60655("journey", "icons/${icon.lowercase()}")
  } else {
   try { class_2960.method_60654(icon) } catch (e: Exception) { null }
  }
 }

 /**
  * Modern style: a bordered box with a thin accent stripe at the left, a ringed circle behind the
  * icon, and up to three text rows. Colour settings left unset fall back to the values below, and
  * several of them fall back to the icon colour.
  */
 private fun renderModern(
  guiGraphics: class_332,
  objective: ClientTaskObjective,
  x: Int,
  y: Int,
  lines: List<String>,
  fade: Float,
  expansion: Float
 ) {
  val font = class_310.method_1551().field_1772
  val settings = objective.waypointSettings
  
  val iconColor = settings?.iconColor ?: Vector3f(1.0f, 0.8f, 0.0f)
  val bgColor = settings?.backgroundColor ?: Vector3f(0.0f, 0.0f, 0.0f)
  val bgAlpha = settings?.backgroundAlpha ?: 0.9f
  val borderColor = settings?.borderColor ?: Vector3f(0.267f, 0.267f, 0.267f)
  val accentColor = settings?.accentColor ?: iconColor
  val titleColor = settings?.titleColor ?: iconColor
  val textColor = settings?.textColor ?: Vector3f(0.667f, 0.667f, 0.667f)
  val progressBarColor = settings?.progressBarColor ?: iconColor
  
  val line1 = lines.getOrNull(0) ?: ""
  val line2 = lines.getOrNull(1) ?: ""
  val line3 = lines.getOrNull(2)
  
  // The width is measured over the first three lines only, with a missing third line counting as
  // 0, so an empty list still gives a width of 0.
  val stringWidth = maxOf(font.method_1727(line1), font.method_1727(line2), line3?.let { font.method_1727(it) } ?: 0)
  val padding = 6
  val iconSize = 16
  val iconPadding = 4
  val lineHeight = font.field_2000
  // For example, a text width of 60 gives 6 + 16 + 4 + 60 + 6 = 92.
  val widgetWidth = padding + iconSize + iconPadding + stringWidth + padding
  // Each row is one line height plus a 2-pixel gap. The third row is added only when a third line
  // exists, and it is the row the progress bar uses.
  val textHeight = lineHeight + 2 + lineHeight + (if (line3 != null) 2 + lineHeight else 0)
  val widgetHeight = padding + textHeight + padding
  
  val poseStack = guiGraphics.method_51448()
  poseStack.method_22903()
  poseStack.method_46416(x.toFloat(), y.toFloat(), 0.0f)
  // The shift is half the full width, not half the current width. With widgetWidth 92 the origin
  // moves 46 left, so at expansion 0.5 the 46-pixel box spans the left half of the final box and
  // grows rightward as expansion rises.
  poseStack.method_46416((-widgetWidth / 2).toFloat(), 0.0f, 0.0f)
  
  // Packs ARGB with fade as the alpha byte. With fade 0.5 and the default icon colour, the bytes
  // are 127, 255, 204 and 0.
  val color = ((fade * 255).toInt().coerceIn(0, 255) shl 24) or
              ((iconColor.x * 255).toInt() shl 16) or ((iconColor.y * 255).toInt() shl 8) or (iconColor.z * 255).toInt()
  
  // At least 2 pixels wide, so a collapsed widget still shows a sliver.
  val currentWidth = (widgetWidth * expansion).toInt().coerceAtLeast(2)
  // With fade 1 and the default 0.9, the alpha is (0.9 × 255).toInt() = 229. The border uses the
  // same alpha.
  val alpha = (fade * bgAlpha * 255).toInt().coerceIn(0, 255)
  val backgroundColor = (alpha shl 24) or ((bgColor.x * 255).toInt() shl 16) or ((bgColor.y * 255).toInt() shl 8) or (bgColor.z * 255).toInt()
  
  val borderAlpha = alpha
  val borderColorInt = (borderAlpha shl 24) or ((borderColor.x * 255).toInt() shl 16) or ((borderColor.y * 255).toInt() shl 8) or (borderColor.z * 255).toInt()
  // Same hue as the border at half brightness, used for the top and bottom lines drawn over the
  // background.
  val innerBorderColor = (borderAlpha shl 24) or ((borderColor.x * 0.5f * 255).toInt() shl 16) or ((borderColor.y * 0.5f * 255).toInt() shl 8) or (borderColor.z * 0.5f * 255).toInt()
  
  // Border
  guiGraphics.method_25294(-1, -1, currentWidth + 1, widgetHeight + 1, borderColorInt)
  // Background
  guiGraphics.method_25294(0, 0, currentWidth, widgetHeight, backgroundColor)
  // Inner border
  guiGraphics.method_25294(0, 0, currentWidth, 1, innerBorderColor)
  // The border rectangle is one pixel larger on every side and is drawn first, so the background
  // drawn over it leaves a 1-pixel ring. Swapping the order would cover the box with border
  // colour.
  guiGraphics.method_25294(0, widgetHeight - 1, currentWidth, widgetHeight, innerBorderColor)
  
  // Accent stripe
  val accentStripeColor = (alpha shl 24) or ((accentColor.x * 255).toInt() shl 16) or ((accentColor.y * 255).toInt() shl 8) or (accentColor.z * 255).toInt()
  // The stripe grows in height with expansion, while the box grows in width.
  val stripeHeight = (widgetHeight * expansion).toInt()
  // At small expansion the stripe height truncates to 0, and no stripe is drawn.
  if (stripeHeight > 0) guiGraphics.method_25294(0, 0, 2, stripeHeight, accentStripeColor)
  
  // Marker icon area
  val fadingColor = ((fade * 0.3f * 255).toInt().coerceIn(0, 255) shl 24) or
                    ((iconColor.x * 255).toInt() shl 16) or ((iconColor.y * 255).toInt() shl 8) or (iconColor.z * 255).toInt()
  // The badge sits in the icon column, vertically centred on the first text row.
  val centerX = padding + (iconSize / 2)
  val centerY = padding + (lineHeight / 2)
  
  // The faint outer disc (30% of fade) is covered by a disc one pixel smaller in background
  // colour, leaving a 1-pixel ring.
  renderCircle(guiGraphics, centerX, centerY, iconSize / 2, fadingColor)
  renderCircle(guiGraphics, centerX, centerY, (iconSize / 2) - 1, backgroundColor)
  
  val iconRL = getIconResourceLocation(settings?.icon)
  poseStack.method_22903()
  poseStack.method_46416(centerX.toFloat(), centerY.toFloat(), 0.0f)
  // The nested push and pop keep the animation transform from reaching the text drawn afterwards.
  MarkerAnimation.apply(poseStack, settings?.iconAnimation, expansion)
  MarkerIcon.render(guiGraphics, iconRL, 0, 0, color)
  poseStack.method_22909()
  
  // Texts
  if (expansion > 0.5f) {
   // Text appears only in the second half of expansion and fades in linearly. At expansion 0.75
   // and fade 1, the alpha is (0.25 × 2 × 255).toInt() = 127.
   val textAlpha = ((expansion - 0.5f) * 2.0f * fade * 255).toInt().coerceIn(0, 255)
   val textX = padding + iconSize + iconPadding
   val textY = padding
   
   val titleColorInt = (textAlpha shl 24) or ((titleColor.x * 255).toInt() shl 16) or ((titleColor.y * 255).toInt() shl 8) or (titleColor.z * 255).toInt()
   val textColorInt = (textAlpha shl 24) or ((textColor.x * 255).toInt() shl 16) or ((textColor.y * 255).toInt() shl 8) or (textColor.z * 255).toInt()
   val progressColorInt = (textAlpha shl 24) or ((progressBarColor.x * 255).toInt() shl 16) or ((progressBarColor.y * 255).toInt() shl 8) or (progressBarColor.z * 255).toInt()
   
   guiGraphics.method_51433(font, line1, textX, textY, titleColorInt, false)
   guiGraphics.method_51433(font, line2, textX, textY + lineHeight + 2, textColorInt, false)
   if (line3 != null) {
    // The third line's text is not drawn. Its row holds the bar, which needs both progress values,
    // at 2 × lineHeight + 4, which matches the two rows plus the two 2-pixel gaps.
    if (objective.currentProgress != null && objective.maxProgress != null) {
     renderProgressBar(guiGraphics, textX, textY + (lineHeight * 2) + 4, stringWidth, objective, textAlpha, progressColorInt)
    }
   }
  }
  // Pops the push made before the translation, returning the pose stack to its state on entry.
  poseStack.method_22909()
 }

 /**
  * Fantasy style: a double frame with square corner caps, a hexagon badge, and wider padding than
  * the modern style.
  */
 private fun renderFantasy(
  guiGraphics: class_332,
  objective: ClientTaskObjective,
  x: Int,
  y: Int,
  lines: List<String>,
  fade: Float,
  expansion: Float
 ) {
  val font = class_310.method_1551().field_1772
  val settings = objective.waypointSettings
  val iconColor = settings?.iconColor ?: Vector3f(1.0f, 0.8f, 0.0f)
  val bgColor = settings?.backgroundColor ?: Vector3f(0.102f, 0.059f, 0.039f)
  val bgAlpha = settings?.backgroundAlpha ?: 0.95f
  val borderColor = settings?.borderColor ?: Vector3f(0.545f, 0.435f, 0.278f)
  val accentColor = settings?.accentColor ?: Vector3f(0.290f, 0.196f, 0.133f)
  val titleColor = settings?.titleColor ?: iconColor
  val textColor = settings?.textColor ?: Vector3f(0.831f, 0.686f, 0.216f)
  val progressBarColor = settings?.progressBarColor ?: iconColor
  
  val line1 = lines.getOrNull(0) ?: ""
  val line2 = lines.getOrNull(1) ?: ""
  val line3 = lines.getOrNull(2)
  
  // All lines are measured, including any beyond the third.
  val stringWidth = lines.maxOf { font.method_1727(it) }
  val padding = 8
  val iconSize = 18
  val iconPadding = 6
  val lineHeight = font.field_2000
  val widgetWidth = padding + iconSize + iconPadding + stringWidth + padding
  // Unlike the modern style, the first two rows have no gap between them in the height, and the
  // third row adds lineHeight + 4.
  val widgetHeight = padding + lineHeight + lineHeight + (if (line3 != null) lineHeight + 4 else 0) + padding
  
  val poseStack = guiGraphics.method_51448()
  poseStack.method_22903()
  poseStack.method_46416(x.toFloat(), y.toFloat(), 0.0f)
  poseStack.method_46416((-widgetWidth / 2).toFloat(), 0.0f, 0.0f)
  
  val currentWidth = (widgetWidth * expansion).toInt().coerceAtLeast(2)
  val alpha = (fade * bgAlpha * 255).toInt().coerceIn(0, 255)
  val backgroundColor = (alpha shl 24) or ((bgColor.x * 255).toInt() shl 16) or ((bgColor.y * 255).toInt() shl 8) or (bgColor.z * 255).toInt()
  val outerBorderColor = (alpha shl 24) or ((borderColor.x * 255).toInt() shl 16) or ((borderColor.y * 255).toInt() shl 8) or (borderColor.z * 255).toInt()
  val innerBorderColor = (alpha shl 24) or ((accentColor.x * 255).toInt() shl 16) or ((accentColor.y * 255).toInt() shl 8) or (accentColor.z * 255).toInt()
  
  // There are three nested rectangles, drawn outermost first: the border colour at 2 pixels out,
  // the accent at 1 pixel, then the background, leaving two 1-pixel rings.
  guiGraphics.method_25294(-2, -2, currentWidth + 2, widgetHeight + 2, outerBorderColor)
  guiGraphics.method_25294(-1, -1, currentWidth + 1, widgetHeight + 1, innerBorderColor)
  guiGraphics.method_25294(0, 0, currentWidth, widgetHeight, backgroundColor)
  
  val cornerSize = 3
  // Each corner gets a 5-pixel square of border colour, from -2 to 3 on each axis, which covers
  // where the two rings meet.
  guiGraphics.method_25294(-2, -2, cornerSize, cornerSize, outerBorderColor)
  guiGraphics.method_25294(currentWidth + 2 - cornerSize, -2, currentWidth + 2, cornerSize, outerBorderColor)
  guiGraphics.method_25294(-2, widgetHeight + 2 - cornerSize, cornerSize, widgetHeight + 2, outerBorderColor)
  guiGraphics.method_25294(currentWidth + 2 - cornerSize, widgetHeight + 2 - cornerSize, currentWidth + 2, widgetHeight + 2, outerBorderColor)
  
  val color = ((fade * 255).toInt().coerceIn(0, 255) shl 24) or
              ((iconColor.x * 255).toInt() shl 16) or ((iconColor.y * 255).toInt() shl 8) or (iconColor.z * 255).toInt()
  
  val centerX = padding + (iconSize / 2)
  // The badge centre is a full line height below the padding, on the boundary between the first
  // two rows.
  val centerY = padding + lineHeight
  
  // The hexagon is one pixel larger in the icon colour, and the background-coloured hexagon over
  // it leaves an outline.
  renderHexagon(guiGraphics, centerX, centerY, (iconSize / 2) + 1, color)
  renderHexagon(guiGraphics, centerX, centerY, iconSize / 2, backgroundColor)
  
  val iconRL = getIconResourceLocation(settings?.icon)
  poseStack.method_22903()
  poseStack.method_46416(centerX.toFloat(), centerY.toFloat(), 0.0f)
  MarkerAnimation.apply(poseStack, settings?.iconAnimation, expansion)
  MarkerIcon.render(guiGraphics, iconRL, 0, 0, color)
  poseStack.method_22909()
  
  if (expansion > 0.5f) {
   val textAlpha = ((expansion - 0.5f) * 2.0f * fade * 255).toInt().coerceIn(0, 255)
   val textX = padding + iconSize + iconPadding
   val textY = padding
   
   val titleColorInt = (textAlpha shl 24) or ((titleColor.x * 255).toInt() shl 16) or ((titleColor.y * 255).toInt() shl 8) or (titleColor.z * 255).toInt()
   val textColorInt = (textAlpha shl 24) or ((textColor.x * 255).toInt() shl 16) or ((textColor.y * 255).toInt() shl 8) or (textColor.z * 255).toInt()
   val progressColorInt = (textAlpha shl 24) or ((progressBarColor.x * 255).toInt() shl 16) or ((progressBarColor.y * 255).toInt() shl 8) or (progressBarColor.z * 255).toInt()
   
   guiGraphics.method_51433(font, line1, textX, textY, titleColorInt, false)
   guiGraphics.method_51433(font, line2, textX, textY + lineHeight + 2, textColorInt, false)
   if (line3 != null) {
    if (objective.currentProgress != null && objective.maxProgress != null) {
     renderProgressBar(guiGraphics, textX, textY + (lineHeight * 2) + 4, stringWidth, objective, textAlpha, progressColorInt)
    }
   }
  }
  poseStack.method_22909()
 }

 /**
  * Minimal style: no box, only the icon at (x, y) with shadowed text to its right.
  */
 private fun renderMinimal(
  guiGraphics: class_332,
  objective: ClientTaskObjective,
  x: Int,
  y: Int,
  lines: List<String>,
  fade: Float,
  expansion: Float
 ) {
  val font = class_310.method_1551().field_1772
  val settings = objective.waypointSettings
  val iconColor = settings?.iconColor ?: Vector3f(1.0f, 0.8f, 0.0f)
  val titleColor = settings?.titleColor ?: iconColor
  val textColor = settings?.textColor ?: Vector3f(1.0f, 1.0f, 1.0f)
  
  val line1 = lines.getOrNull(0) ?: ""
  val line2 = lines.getOrNull(1) ?: ""
  val stringWidth = lines.maxOf { font.method_1727(it) }
  val iconSize = 12
  val iconPadding = 4
  
  val poseStack = guiGraphics.method_51448()
  poseStack.method_22903()
  // There is no half-width shift, so the icon itself, not a box, is anchored at (x, y).
  poseStack.method_46416(x.toFloat(), y.toFloat(), 0.0f)
  
  val color = ((fade * 255).toInt().coerceIn(0, 255) shl 24) or
              ((iconColor.x * 255).toInt() shl 16) or ((iconColor.y * 255).toInt() shl 8) or (iconColor.z * 255).toInt()
  
  val iconRL = getIconResourceLocation(settings?.icon)
  // As in the other styles, the nested push confines the icon animation to the icon.
  poseStack.method_22903()
  MarkerAnimation.apply(poseStack, settings?.iconAnimation, expansion)
  MarkerIcon.render(guiGraphics, iconRL, 0, 0, color)
  poseStack.method_22909()
  
  // The text starts earlier than in other styles and fades over the remaining 0.7. At expansion
  // 0.65, the factor is (0.35 / 0.7) = 0.5, giving an alpha of 127 at full fade.
  if (expansion > 0.3f) {
   val textAlpha = ((expansion - 0.3f) / 0.7f * fade * 255).toInt().coerceIn(0, 255)
   val textX = iconSize + iconPadding
   // Half a line above the anchor, so the title row straddles the icon's vertical centre.
   val textY = -font.field_2000 / 2
   
   val titleColorInt = (textAlpha shl 24) or ((titleColor.x * 255).toInt() shl 16) or ((titleColor.y * 255).toInt() shl 8) or (titleColor.z * 255).toInt()
   val textColorInt = (textAlpha shl 24) or ((textColor.x * 255).toInt() shl 16) or ((textColor.y * 255).toInt() shl 8) or (textColor.z * 255).toInt()
   
   guiGraphics.method_51433(font, line1, textX, textY, titleColorInt, true)
   guiGraphics.method_51433(font, line2, textX, textY + font.field_2000, textColorInt, true)
  }
  poseStack.method_22909()
 }

 /**
  * Hi-tech style: a 1-pixel outlined box with small accent ticks and a square icon frame.
  */
 private fun renderHiTech(
  guiGraphics: class_332,
  objective: ClientTaskObjective,
  x: Int,
  y: Int,
  lines: List<String>,
  fade: Float,
  expansion: Float
 ) {
  val font = class_310.method_1551().field_1772
  val settings = objective.waypointSettings
  
  val iconColor = settings?.iconColor ?: Vector3f(0.0f, 1.0f, 1.0f)
  val bgColor = settings?.backgroundColor ?: Vector3f(0.039f, 0.055f, 0.078f)
  val bgAlpha = settings?.backgroundAlpha ?: 0.85f
  val borderColor = settings?.borderColor ?: Vector3f(0.0f, 1.0f, 1.0f)
  val accentColor = settings?.accentColor ?: Vector3f(0.0f, 0.533f, 0.8f)
  val titleColor = settings?.titleColor ?: Vector3f(0.0f, 1.0f, 1.0f)
  val textColor = settings?.textColor ?: Vector3f(0.533f, 0.8f, 1.0f)
  val progressBarColor = settings?.progressBarColor ?: iconColor
  
  val line1 = lines.getOrNull(0) ?: ""
  val line2 = lines.getOrNull(1) ?: ""
  val line3 = lines.getOrNull(2)
  
  val stringWidth = lines.maxOf { font.method_1727(it) }
  val padding = 5
  val iconSize = 14
  val iconPadding = 5
  val lineHeight = font.field_2000
  val widgetWidth = padding + iconSize + iconPadding + stringWidth + padding
  // The first two rows have no gap between them in the height, and the third row adds lineHeight +
  // 3.
  val widgetHeight = padding + lineHeight + lineHeight + (if (line3 != null) lineHeight + 3 else 0) + padding
  
  val poseStack = guiGraphics.method_51448()
  poseStack.method_22903()
  poseStack.method_46416(x.toFloat(), y.toFloat(), 0.0f)
  poseStack.method_46416((-widgetWidth / 2).toFloat(), 0.0f, 0.0f)
  
  val currentWidth = (widgetWidth * expansion).toInt().coerceAtLeast(2)
  val alpha = (fade * bgAlpha * 255).toInt().coerceIn(0, 255)
  val backgroundColor = (alpha shl 24) or ((bgColor.x * 255).toInt() shl 16) or ((bgColor.y * 255).toInt() shl 8) or (bgColor.z * 255).toInt()
  val borderColorInt = (alpha shl 24) or ((borderColor.x * 255).toInt() shl 16) or ((borderColor.y * 255).toInt() shl 8) or (borderColor.z * 255).toInt()
  val accentColorInt = (alpha shl 24) or ((accentColor.x * 255).toInt() shl 16) or ((accentColor.y * 255).toInt() shl 8) or (accentColor.z * 255).toInt()
  
  // There are four 1-pixel edges, then the background inset by one pixel, so the edges stay
  // visible without an overdraw order.
  guiGraphics.method_25294(0, 0, currentWidth, 1, borderColorInt)
  guiGraphics.method_25294(0, widgetHeight - 1, currentWidth, widgetHeight, borderColorInt)
  guiGraphics.method_25294(0, 0, 1, widgetHeight, borderColorInt)
  guiGraphics.method_25294(currentWidth - 1, 0, currentWidth, widgetHeight, borderColorInt)
  guiGraphics.method_25294(1, 1, currentWidth - 1, widgetHeight - 1, backgroundColor)
  
  // There are two 4-pixel accent ticks, one on the top edge at the left and one on the bottom edge
  // at the right. The right one moves with currentWidth.
  guiGraphics.method_25294(0, 0, 4, 1, accentColorInt)
  guiGraphics.method_25294(currentWidth - 4, widgetHeight - 1, currentWidth, widgetHeight, accentColorInt)
  
  val color = ((fade * 255).toInt().coerceIn(0, 255) shl 24) or
              ((iconColor.x * 255).toInt() shl 16) or ((iconColor.y * 255).toInt() shl 8) or (iconColor.z * 255).toInt()
  val centerX = padding + (iconSize / 2)
  val centerY = padding + (lineHeight / 2)
  
  // An accent square with a background square inset one pixel leaves a 1-pixel frame. With
  // iconSize 14 it spans 7 pixels each way from the centre.
  guiGraphics.method_25294(centerX - (iconSize / 2), centerY - (iconSize / 2), centerX + (iconSize / 2), centerY + (iconSize / 2), accentColorInt)
  guiGraphics.method_25294(centerX - (iconSize / 2) + 1, centerY - (iconSize / 2) + 1, centerX + (iconSize / 2) - 1, centerY + (iconSize / 2) - 1, backgroundColor)
  
  val iconRL = getIconResourceLocation(settings?.icon)
  poseStack.method_22903()
  poseStack.method_46416(centerX.toFloat(), centerY.toFloat(), 0.0f)
  MarkerAnimation.apply(poseStack, settings?.iconAnimation, expansion)
  MarkerIcon.render(guiGraphics, iconRL, 0, 0, color)
  poseStack.method_22909()
  
  if (expansion > 0.5f) {
   val textAlpha = ((expansion - 0.5f) * 2.0f * fade * 255).toInt().coerceIn(0, 255)
   val textX = padding + iconSize + iconPadding
   val textY = padding
   
   val titleColorInt = (textAlpha shl 24) or ((titleColor.x * 255).toInt() shl 16) or ((titleColor.y * 255).toInt() shl 8) or (titleColor.z * 255).toInt()
   val textColorInt = (textAlpha shl 24) or ((textColor.x * 255).toInt() shl 16) or ((textColor.y * 255).toInt() shl 8) or (textColor.z * 255).toInt()
   val progressColorInt = (textAlpha shl 24) or ((progressBarColor.x * 255).toInt() shl 16) or ((progressBarColor.y * 255).toInt() shl 8) or (progressBarColor.z * 255).toInt()
   
   guiGraphics.method_51433(font, line1, textX, textY, titleColorInt, false)
   // The second row sits lineHeight + 1 below the first, and the bar row at 2 × lineHeight + 3
   // follows the same spacing.
   guiGraphics.method_51433(font, line2, textX, textY + lineHeight + 1, textColorInt, false)
   if (line3 != null) {
    if (objective.currentProgress != null && objective.maxProgress != null) {
     renderProgressBar(guiGraphics, textX, textY + (lineHeight * 2) + 3, stringWidth, objective, textAlpha, progressColorInt)
    }
   }
  }
  poseStack.method_22909()
 }

 /**
  * The sprite path stretches the sprite into a box 128 × expansion wide and 64 high, centred
  * horizontally on x by the current width, unlike the drawn styles.
  */
 private fun renderSprite(
  guiGraphics: class_332,
  objective: ClientTaskObjective,
  x: Int,
  y: Int,
  lines: List<String>,
  fade: Float,
  expansion: Float,
  sprite: class_2960
 ) {
  val width = (128 * expansion).toInt()
  val height = 64
  
  val poseStack = guiGraphics.method_51448()
  poseStack.method_22903()
  poseStack.method_46416(x.toFloat(), y.toFloat(), 0.0f)
  poseStack.method_46416((-width / 2).toFloat(), 0.0f, 0.0f)
  
  // Fade is applied through the shader colour's alpha. It is reset to opaque white straight after
  // the draw so that later drawing is not tinted or faded.
  RenderSystem.setShaderColor(1f, 1f, 1f, fade)
  // The region size and the texture size are both passed as width × height, so the whole sprite is
  // scaled into the box.
  guiGraphics.method_25290(sprite, 0, 0, 0f, 0f, width, height, width, height)
  RenderSystem.setShaderColor(1f, 1f, 1f, 1f)
  
  if (expansion > 0.6f) {
   val font = class_310.method_1551().field_1772
   // Text appears after expansion 0.6. At expansion 0.8 and fade 1, the factor is (0.2 / 0.4) =
   // 0.5, giving an alpha of 127.
   val textAlpha = ((expansion - 0.6f) / 0.4f * fade * 255).toInt().coerceIn(0, 255)
   val line1 = lines.getOrNull(0) ?: ""
   val line2 = lines.getOrNull(1) ?: ""
   
   // The x position is computed from the first line's width only. The second line uses the same x,
   // so it is left-aligned under a centred title rather than centred itself.
   val textX = (width / 2) - (font.method_1727(line1) / 2)
   val textY = 10
   
   guiGraphics.method_51433(font, line1, textX, textY, 0xFFFFFF or (textAlpha shl 24), true)
   guiGraphics.method_51433(font, line2, textX, textY + font.field_2000 + 2, 0xCCCCCC or (textAlpha shl 24), true)
  }
  
  poseStack.method_22909()
 }

 /**
  * Draws a 3-pixel-high track across the full width, then the filled part over it. Both take
  * `textAlpha`, so the bar fades with the text. The early returns repeat the callers' null checks.
  */
 private fun renderProgressBar(guiGraphics: class_332, x: Int, y: Int, width: Int, objective: ClientTaskObjective, textAlpha: Int, color: Int) {
  val currentProg = objective.currentProgress ?: return
  val maxProg = objective.maxProgress ?: return
  val barWidth = width
  val barHeight = 3
  // This is float division, so 3 of 10 over a width of 100 fills 30 pixels. The fill stops at the
  // full width.
  val progress = (currentProg.toFloat() / maxProg).coerceIn(0f, 1f)
  
  guiGraphics.method_25294(x, y, x + barWidth, y + barHeight, (textAlpha shl 24) or 0x222222)
  
  // The fill width truncates toward zero, so 2 of 3 over 10 pixels fills 6.
  val fillWidth = (barWidth * progress).toInt()
  guiGraphics.method_25294(x, y, x + fillWidth, y + barHeight, color or (textAlpha shl 24))
 }

 /**
  * Fills a disc one pixel at a time, keeping every point of the square grid whose squared distance
  * is within radius squared. A radius of 8 tests 17 × 17 points, and a radius of 0 draws only the
  * centre pixel.
  */
 private fun renderCircle(guiGraphics: class_332, centerX: Int, centerY: Int, radius: Int, color: Int) {
  for (y in -radius..radius) {
   for (x in -radius..radius) {
    if (x * x + y * y <= radius * radius) {
     guiGraphics.method_25294(centerX + x, centerY + y, centerX + x + 1, centerY + y + 1, color)
    }
   }
  }
 }

 /**
  * Builds six vertices at 60° steps, starting to the right of the centre, then fills the polygon
  * by scanlines. Vertex coordinates truncate toward zero, so the shape can be a pixel off
  * symmetry.
  */
 private fun renderHexagon(guiGraphics: class_332, centerX: Int, centerY: Int, radius: Int, color: Int) {
  val vertices = mutableListOf<Pair<Int, Int>>()
  for (i in 0..5) {
   val angle = Math.PI / 3.0 * i
   val x = (centerX + radius * kotlin.math.cos(angle)).toInt()
   val y = (centerY + radius * kotlin.math.sin(angle)).toInt()
   vertices.add(x to y)
  }
  
  val minY = vertices.minOf { it.second }
  val maxY = vertices.maxOf { it.second }
  
  for (y in minY..maxY) {
   val intersections = mutableListOf<Int>()
   val n = vertices.size
   for (i in vertices.indices) {
    val v1 = vertices[i]
    val v2 = vertices[(i + 1) % n]
    // An edge counts on a row when the row lies in [lower y, upper y). The half-open range keeps a
    // vertex shared by two edges from adding two crossings, and it skips horizontal edges, which
    // would otherwise divide by zero below.
    if ((v1.second <= y && v2.second > y) || (v2.second <= y && v1.second > y)) {
     // Integer arithmetic gives the crossing x on the edge, truncated toward zero.
     val x = v1.first + (y - v1.second) * (v2.first - v1.first) / (v2.second - v1.second)
     intersections.add(x)
    }
   }
   // After sorting, crossings pair up from left to right, and each pair is one span inside the
   // polygon.
   intersections.sort()
   
   for (i in 0 until intersections.size step 2) {
    if (i + 1 < intersections.size) {
     // The + 1 makes the span include its right crossing pixel.
     guiGraphics.method_25294(intersections[i], y, intersections[i + 1] + 1, y + 1, color)
    }
   }
  }
 }
}
