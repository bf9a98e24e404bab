/*
 * Draws a small marker icon centred on a GUI point, either as a texture sprite or as a solid shape
 * built from filled rectangles. render picks the path. Each shape method unpacks the packed ARGB
 * colour, sets the position-colour shader and blending, and adds four corners per rectangle to one
 * buffer. It then draws the whole shape in a single call and turns blending off again. The star
 * and hexagon compute polygon corners and fill them row by row, the other shapes use fixed row or
 * cell patterns, and the sprite path tints through the global shader colour and resets it
 * afterwards.
 */
package aster.amo.journey.client.render.objective

import com.mojang.blaze3d.systems.RenderSystem
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_286
import net.minecraft.class_289
import net.minecraft.class_290
import net.minecraft.class_293
import net.minecraft.class_2960
import net.minecraft.class_332
import net.minecraft.class_757

/**
 * Small helper for rendering marker icons: icons under "journey:icons/" with a known shape name
 * are drawn as simple programmatic shapes, any other icon is drawn as a sprite texture.
 * If no icon is given, we draw a simple shape (diamond).
 */
@Environment(EnvType.CLIENT)
object MarkerIcon {
    /**
     * A null icon draws the diamond. An id in namespace "journey" whose path starts with "icons/"
     * is matched by its shape name, and any other id, or an unknown shape name, is drawn as a
     * 16×16 sprite from that same id. centerX and centerY are the icon's centre and color is
     * packed as 0xAARRGGBB.
     */
    fun render(guiGraphics: class_332, icon: class_2960?, centerX: Int, centerY: Int, color: Int) {
        if (icon == null) {
            renderDiamond(guiGraphics, centerX, centerY, color)
            return
        }

        if (icon.method_12836() == "journey" && icon.method_12832().startsWith("icons/")) {
            // Lower-casing makes the match case-insensitive, so journey:icons/Star draws the star
            // shape, while journey:icons/flag matches no shape and falls through to the sprite
            // path.
            val shapeName = icon.method_12832().removePrefix("icons/").lowercase()
            when (shapeName) {
                "circle" -> renderCircle(guiGraphics, centerX, centerY, color)
                "square" -> renderSquare(guiGraphics, centerX, centerY, color)
                "hexagon" -> renderHexagon(guiGraphics, centerX, centerY, color)
                "star" -> renderStar(guiGraphics, centerX, centerY, color)
                "diamond" -> renderDiamond(guiGraphics, centerX, centerY, color)
                "triangle" -> renderTriangle(guiGraphics, centerX, centerY, color)
                else -> renderSprite(guiGraphics, icon, centerX, centerY, color)
            }
        } else {
            // Use the icon as a sprite texture
            renderSprite(guiGraphics, icon, centerX, centerY, color)
        }
    }

    /**
     * The shape is seven one-pixel rows with half-width 4 - |dy| for dy from -3 to 3. The middle
     * row spans centerX-4 to centerX+5 (nine pixels), and the rows at dy = ±3 span three pixels.
     */
    private fun renderDiamond(guiGraphics: class_332, centerX: Int, centerY: Int, color: Int) {
        // This matrix is passed with every vertex, so any transform already applied to
        // guiGraphics' pose also moves or scales the shape.
        val pose = guiGraphics.method_51448().method_23760().method_23761()
        val size = 4f

        // Each channel is masked to one byte before dividing, so the sign of a colour with the top
        // bit set does not matter. For example, 0x80FF0000 gives alpha ≈ 0.502, red 1, green 0 and
        // blue 0.
        val alpha = ((color shr 24) and 0xFF) / 255f
        val red = ((color shr 16) and 0xFF) / 255f
        val green = ((color shr 8) and 0xFF) / 255f
        val blue = (color and 0xFF) / 255f

        // Shader and blend state must be set before the buffer is drawn. Without blending, the
        // alpha channel would have no visible effect.
        RenderSystem.setShader { class_757.method_34540() }
        RenderSystem.enableBlend()
        RenderSystem.defaultBlendFunc()

        val tesselator = class_289.method_1348()
        // The buffer holds position plus colour per vertex, and every four vertices added below
        // form one filled rectangle.
        val bufferBuilder = tesselator.method_60827(class_293.class_5596.field_27382, class_290.field_1576)

        for (dy in -size.toInt()..size.toInt()) {
            // At dy = ±4 the width is 0, so the single-point tips are skipped rather than drawn as
            // empty rows.
            val width = size - kotlin.math.abs(dy)
            if (width > 0) {
                val fdy = dy.toFloat()
                // The corners go bottom-left, bottom-right, top-right, top-left, the same order
                // every shape here uses. The +1 on the right and bottom edges makes the rectangle
                // cover the last pixel column and row.
                bufferBuilder.method_22918(pose, centerX - width, centerY + fdy + 1, 0f).method_22915(red, green, blue, alpha)
                bufferBuilder.method_22918(pose, centerX + width + 1, centerY + fdy + 1, 0f).method_22915(red, green, blue, alpha)
                bufferBuilder.method_22918(pose, centerX + width + 1, centerY + fdy, 0f).method_22915(red, green, blue, alpha)
                bufferBuilder.method_22918(pose, centerX - width, centerY + fdy, 0f).method_22915(red, green, blue, alpha)
            }
        }

        // All rows are submitted in one draw. Blending is switched off afterwards so it does not
        // carry over into later GUI drawing.
        class_286.method_43433(bufferBuilder.method_60800())
        RenderSystem.disableBlend()
    }

    /**
     * The circle is built from one-pixel cells whose offsets satisfy x² + y² ≤ 9. Rows have 1, 5,
     * 5, 7, 5, 5 and 1 cells from top to bottom, giving 29 cells in total.
     */
    private fun renderCircle(guiGraphics: class_332, centerX: Int, centerY: Int, color: Int) {
        val pose = guiGraphics.method_51448().method_23760().method_23761()
        val radius = 3

        val alpha = ((color shr 24) and 0xFF) / 255f
        val red = ((color shr 16) and 0xFF) / 255f
        val green = ((color shr 8) and 0xFF) / 255f
        val blue = (color and 0xFF) / 255f

        RenderSystem.setShader { class_757.method_34540() }
        RenderSystem.enableBlend()
        RenderSystem.defaultBlendFunc()

        val tesselator = class_289.method_1348()
        val bufferBuilder = tesselator.method_60827(class_293.class_5596.field_27382, class_290.field_1576)

        // Calculate the center point, offset by half a pixel
        val cx = centerX - 0.5f
        // With the half-pixel shift, the middle cell spans centerX-0.5 to centerX+0.5, so the
        // circle is centred on the point itself.
        val cy = centerY - 0.5f
        
        // Draw circle using filled pixels within radius
        for (y in -radius..radius) {
            for (x in -radius..radius) {
                // Check if this pixel is within the circle using distance formula
                if (x * x + y * y <= radius * radius) {
                    // Each passing offset becomes a 1×1 cell from (cx+x, cy+y) to one unit right
                    // and down.
                    val x1 = cx + x
                    val y1 = cy + y
                    val x2 = cx + x + 1f
                    val y2 = cy + y + 1f
                    
                    bufferBuilder.method_22918(pose, x1, y2, 0f).method_22915(red, green, blue, alpha)
                    bufferBuilder.method_22918(pose, x2, y2, 0f).method_22915(red, green, blue, alpha)
                    bufferBuilder.method_22918(pose, x2, y1, 0f).method_22915(red, green, blue, alpha)
                    bufferBuilder.method_22918(pose, x1, y1, 0f).method_22915(red, green, blue, alpha)
                }
            }
        }

        class_286.method_43433(bufferBuilder.method_60800())
        RenderSystem.disableBlend()
    }

    /**
     * The star is a ten-corner polygon that alternates an outer radius of 8 and an inner radius of
     * 3.2, filled by scanning one-pixel rows. It reaches 8 above the centre and about 6.5 below
     * it.
     */
    private fun renderStar(guiGraphics: class_332, centerX: Int, centerY: Int, color: Int) {
        val pose = guiGraphics.method_51448().method_23760().method_23761()
        val outerRadius = 8f
        val innerRadius = 3.2f
        val points = 5

        // The local Point type only holds corner coordinates for the fill below.
        data class Point(val x: Float, val y: Float)
        val vertices = mutableListOf<Point>()
        for (i in 0 until points * 2) {
            /**
             * Corners are 36° apart starting at -90°. Because GUI y grows downward, corner 0 is
             * the top tip at (centerX, centerY-8), and corners alternate between tips and inner
             * notches.
             */
            val angle = -Math.PI / 2 + (i * Math.PI / points)
            val radius = if (i % 2 == 0) outerRadius else innerRadius
            val x = centerX.toFloat() + (kotlin.math.cos(angle) * radius).toFloat()
            val y = centerY.toFloat() + (kotlin.math.sin(angle) * radius).toFloat()
            vertices.add(Point(x, y))
        }

        val alpha = ((color shr 24) and 0xFF) / 255f
        val red = ((color shr 16) and 0xFF) / 255f
        val green = ((color shr 8) and 0xFF) / 255f
        val blue = (color and 0xFF) / 255f

        RenderSystem.setShader { class_757.method_34540() }
        RenderSystem.enableBlend()
        RenderSystem.defaultBlendFunc()

        val tesselator = class_289.method_1348()
        val bufferBuilder = tesselator.method_60827(class_293.class_5596.field_27382, class_290.field_1576)

        // Rows run from the truncated top of the polygon to the truncated bottom.
        val minY = vertices.minOf { it.y }.toInt()
        val maxY = vertices.maxOf { it.y }.toInt()

        // For the top row y = centerY-8, both edges from the tip cross, each at x = centerX, so
        // the row gets a single one-pixel span there.
        for (y in minY..maxY) {
            val intersections = mutableListOf<Float>()
            for (i in vertices.indices) {
                val p1 = vertices[i]
                val p2 = vertices[(i + 1) % vertices.size]

                // Each edge counts only when one end is at or above the row and the other is
                // strictly below it. As a result, a corner lying exactly on the row is counted
                // once for the edge leaving it downward, and horizontal edges are never counted.
                if ((p1.y <= y && p2.y > y) || (p2.y <= y && p1.y > y)) {
                    // The crossing condition guarantees p1.y != p2.y, so this division cannot be
                    // by zero, and t lies in [0, 1).
                    val t = (y - p1.y) / (p2.y - p1.y)
                    val x = p1.x + t * (p2.x - p1.x)
                    intersections.add(x)
                }
            }

            // Sorted crossings pair up as inside spans. A row through two star arms yields four
            // crossings and so two separate spans.
            intersections.sort()

            // An odd trailing crossing has no partner and is skipped by the j + 1 check.
            for (j in 0 until intersections.size step 2) {
                if (j + 1 < intersections.size) {
                    // Each span is one pixel tall and runs from the left crossing to one pixel
                    // past the right crossing.
                    bufferBuilder.method_22918(pose, intersections[j], y.toFloat() + 1, 0f).method_22915(red, green, blue, alpha)
                    bufferBuilder.method_22918(pose, intersections[j + 1] + 1, y.toFloat() + 1, 0f).method_22915(red, green, blue, alpha)
                    bufferBuilder.method_22918(pose, intersections[j + 1] + 1, y.toFloat(), 0f).method_22915(red, green, blue, alpha)
                    bufferBuilder.method_22918(pose, intersections[j], y.toFloat(), 0f).method_22915(red, green, blue, alpha)
                }
            }
        }

        class_286.method_43433(bufferBuilder.method_60800())
        RenderSystem.disableBlend()
    }

    /**
     * A single rectangle covers columns and rows centre-4 through centre+4, giving a 9×9 block.
     */
    private fun renderSquare(guiGraphics: class_332, centerX: Int, centerY: Int, color: Int) {
        val pose = guiGraphics.method_51448().method_23760().method_23761()
        val size = 4

        val alpha = ((color shr 24) and 0xFF) / 255f
        val red = ((color shr 16) and 0xFF) / 255f
        val green = ((color shr 8) and 0xFF) / 255f
        val blue = (color and 0xFF) / 255f

        RenderSystem.setShader { class_757.method_34540() }
        RenderSystem.enableBlend()
        RenderSystem.defaultBlendFunc()

        val tesselator = class_289.method_1348()
        val bufferBuilder = tesselator.method_60827(class_293.class_5596.field_27382, class_290.field_1576)

        val x1 = centerX - size.toFloat()
        val y1 = centerY - size.toFloat()
        val x2 = (centerX + size + 1).toFloat()
        val y2 = (centerY + size + 1).toFloat()

        bufferBuilder.method_22918(pose, x1, y2, 0f).method_22915(red, green, blue, alpha)
        bufferBuilder.method_22918(pose, x2, y2, 0f).method_22915(red, green, blue, alpha)
        bufferBuilder.method_22918(pose, x2, y1, 0f).method_22915(red, green, blue, alpha)
        bufferBuilder.method_22918(pose, x1, y1, 0f).method_22915(red, green, blue, alpha)

        class_286.method_43433(bufferBuilder.method_60800())
        RenderSystem.disableBlend()
    }

    /**
     * The triangle is eight one-pixel rows pointing up, from centerY-4 down to centerY+3, with
     * half-widths 0, 0, 1, 1, 2, 3, 3, 4.
     */
    private fun renderTriangle(guiGraphics: class_332, centerX: Int, centerY: Int, color: Int) {
        val pose = guiGraphics.method_51448().method_23760().method_23761()
        val size = 8
        val width = 5

        val alpha = ((color shr 24) and 0xFF) / 255f
        val red = ((color shr 16) and 0xFF) / 255f
        val green = ((color shr 8) and 0xFF) / 255f
        val blue = (color and 0xFF) / 255f

        RenderSystem.setShader { class_757.method_34540() }
        RenderSystem.enableBlend()
        RenderSystem.defaultBlendFunc()

        val tesselator = class_289.method_1348()
        val bufferBuilder = tesselator.method_60827(class_293.class_5596.field_27382, class_290.field_1576)
        
        // Draw triangle using horizontal slices
        for (i in 0 until size) {
            // Calculate width of triangle at this height
            val sliceWidth = width * i / size
            // sliceWidth uses integer division, for example 5*7/8 = 4. Rows are therefore
            // 2*sliceWidth+1 pixels wide, growing 1, 1, 3, 3, 5, 7, 7, 9 from the apex down.
            val x1 = centerX - sliceWidth.toFloat()
            // size/2 is integer division (4), so row i starts at centerY-4+i.
            val y1 = centerY - size/2 + i.toFloat()
            val x2 = centerX + sliceWidth + 1f
            val y2 = centerY - size/2 + i + 1f
            
            bufferBuilder.method_22918(pose, x1, y2, 0f).method_22915(red, green, blue, alpha)
            bufferBuilder.method_22918(pose, x2, y2, 0f).method_22915(red, green, blue, alpha)
            bufferBuilder.method_22918(pose, x2, y1, 0f).method_22915(red, green, blue, alpha)
            bufferBuilder.method_22918(pose, x1, y1, 0f).method_22915(red, green, blue, alpha)
        }

        class_286.method_43433(bufferBuilder.method_60800())
        RenderSystem.disableBlend()
    }

    /**
     * The hexagon has corners on a radius of 7 and is filled with the same row scan as the star.
     */
    private fun renderHexagon(guiGraphics: class_332, centerX: Int, centerY: Int, color: Int) {
        val pose = guiGraphics.method_51448().method_23760().method_23761()
        val radius = 7f

        data class Point(val x: Float, val y: Float)
        val vertices = mutableListOf<Point>()
        for (i in 0 until 6) {
            /**
             * Starting at 30° and stepping 60° gives corners at 30°, 90°, 150°, 210°, 270° and
             * 330°. The 90° and 270° corners sit about 7 below and above the centre, so a corner
             * points up and down. The other four corners sit about 3.5 rows from the centre and
             * about 6.06 to each side.
             */
            val angle = Math.PI / 6 + (i * Math.PI / 3)
            val x = centerX.toFloat() + (kotlin.math.cos(angle) * radius).toFloat()
            val y = centerY.toFloat() + (kotlin.math.sin(angle) * radius).toFloat()
            vertices.add(Point(x, y))
        }

        val alpha = ((color shr 24) and 0xFF) / 255f
        val red = ((color shr 16) and 0xFF) / 255f
        val green = ((color shr 8) and 0xFF) / 255f
        val blue = (color and 0xFF) / 255f

        RenderSystem.setShader { class_757.method_34540() }
        RenderSystem.enableBlend()
        RenderSystem.defaultBlendFunc()

        val tesselator = class_289.method_1348()
        val bufferBuilder = tesselator.method_60827(class_293.class_5596.field_27382, class_290.field_1576)

        val minY = vertices.minOf { it.y }.toInt()
        val maxY = vertices.maxOf { it.y }.toInt()

        // Every row between the top and bottom corners crosses exactly two edges except at the
        // corner heights, so each row usually draws one span.
        for (y in minY..maxY) {
            val intersections = mutableListOf<Float>()
            for (i in vertices.indices) {
                val p1 = vertices[i]
                val p2 = vertices[(i + 1) % vertices.size]

                if ((p1.y <= y && p2.y > y) || (p2.y <= y && p1.y > y)) {
                    val t = (y - p1.y) / (p2.y - p1.y)
                    val x = p1.x + t * (p2.x - p1.x)
                    intersections.add(x)
                }
            }

            intersections.sort()

            for (j in 0 until intersections.size step 2) {
                if (j + 1 < intersections.size) {
                    bufferBuilder.method_22918(pose, intersections[j], y.toFloat() + 1, 0f).method_22915(red, green, blue, alpha)
                    bufferBuilder.method_22918(pose, intersections[j + 1] + 1, y.toFloat() + 1, 0f).method_22915(red, green, blue, alpha)
                    bufferBuilder.method_22918(pose, intersections[j + 1] + 1, y.toFloat(), 0f).method_22915(red, green, blue, alpha)
                    bufferBuilder.method_22918(pose, intersections[j], y.toFloat(), 0f).method_22915(red, green, blue, alpha)
                }
            }
        }

        class_286.method_43433(bufferBuilder.method_60800())
        RenderSystem.disableBlend()
    }

    /**
     * The whole texture is drawn at 16×16 pixels, with u and v at 0, a region of 16 and a texture
     * size of 16. Its top-left corner is placed 8 pixels left of and above the centre.
     */
    private fun renderSprite(guiGraphics: class_332, texture: class_2960, centerX: Int, centerY: Int, color: Int) {
        val size = 16
        val x = centerX - size / 2
        val y = centerY - size / 2

        // Extract color components
        val red = ((color shr 16) and 0xFF) / 255f
        val green = ((color shr 8) and 0xFF) / 255f
        val blue = (color and 0xFF) / 255f
        // The colour is applied as a global shader tint that multiplies the texture, so an alpha
        // byte of 0 hides the sprite. The tint is reset to opaque white after drawing so that
        // later draws are not tinted.
        val alpha = ((color shr 24) and 0xFF) / 255f

        // Apply color tint
        RenderSystem.setShaderColor(red, green, blue, alpha)

        // Render the sprite at the marker position
        guiGraphics.method_25290(
            texture,
            x,
            y,
            0f, 0f,
            size,
            size,
            size,
            size
        )

        // Reset shader color
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f)
    }
}
