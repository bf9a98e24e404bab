/*
 * Draws a coloured vertical beam in the world and an on-screen marker on the HUD for each
 * objective in ClientJourneyData.objectives that has a position, is in the player's dimension and
 * is not completed. renderWorld filters objectives by distance and hands each one to renderBeacon,
 * which builds four textured quads around the block centre. renderHud prunes per-marker state,
 * then renderScreenMarker projects each waypoint to the screen, animates its fade and expansion,
 * and passes the result to renderMarkerBox. The marker state maps are keyed by
 * "taskId:objectiveId" and are shared across frames, so each marker animates frame by frame until
 * its objective leaves the list.
 */
package aster.amo.journey.client.render.objective

import aster.amo.journey.client.data.ClientJourneyData
import aster.amo.journey.client.render.RenderUtils
import aster.amo.journey.common.data.ClientTaskObjective
import com.mojang.blaze3d.systems.RenderSystem
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1921
import net.minecraft.class_2477
import net.minecraft.class_2561
import net.minecraft.class_2583
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_3532
import net.minecraft.class_332
import net.minecraft.class_4587
import net.minecraft.class_4588
import net.minecraft.class_4597
import net.minecraft.class_5455
import net.minecraft.class_5481
import org.joml.Matrix4f
import org.joml.Quaternionf
import org.joml.Vector3f
import net.minecraft.class_243

/**
 * Singleton holding mutable render state, so both entry points must run on the same render thread.
 */
@Environment(EnvType.CLIENT)
object ObjectiveRenderer {
    /**
     * Cutoff for beams only, measured from the player to the block centre; HUD markers are drawn
     * at any distance.
     */
    private const val MAX_RENDER_DISTANCE = 256.0
    private const val BEAM_RADIUS = 0.25f
    private const val BEAM_HEIGHT = 256f
    private const val LERP_SPEED = 0.05f
    private const val FADE_SPEED = 0.1f

    /**
     * Master switch checked by both entry points together with the per-feature flags in
     * ObjectiveRenderSettings.
     */
    var enabled = true

    /**
     * Per-marker animation state keyed by "taskId:objectiveId"; entries are created on first draw
     * and pruned in renderHud.
     */
    private val markerStates = mutableMapOf<String, MarkerState>()
    /**
     * fade climbs by FADE_SPEED each frame until it reaches 1; expansion eases toward 1 while the
     * marker sits near screen centre and toward 0 otherwise.
     */
    private data class MarkerState(
        var currentPos: class_243,
        var fade: Float = 0f,
        var expansion: Float = 0f
    )
    
    /**
     * Markers whose settings have already been printed once, so the println in renderMarkerBox
     * fires only once per marker.
     */
    private val loggedMarkers = mutableSetOf<String>()

    /**
     * Pixel distance from screen centre within which a marker starts to expand into its tooltip.
     */
    private const val EXPANSION_RADIUS = 30f
    private const val EXPANSION_SPEED = 0.03f

    /**
     * Called once per frame with the world pose stack; it does nothing when disabled, when no
     * player or level exists, or when there are no objectives.
     */
    fun renderWorld(poseStack: class_4587, bufferSource: class_4597, partialTicks: Float) {
        if (!enabled || !ObjectiveRenderSettings.renderBeacons) return
        
        val minecraft = class_310.method_1551()
        val player = minecraft.field_1724 ?: return
        val level = minecraft.field_1687 ?: return
        
        val camera = minecraft.field_1773.method_19418()
        val cameraPos = camera.method_19326()
        val playerPos = player.method_19538()
        // Dimension identifier as a string, compared by equality with objective.dimension.
        val playerDimension = level.method_27983().method_29177().toString()

        val activeObjectives = ClientJourneyData.objectives
        if (activeObjectives.isEmpty()) return

        for (objective in activeObjectives) {
            val pos = objective.position ?: continue

            if (objective.dimension != playerDimension || objective.completed) continue

            // The beam stands on the block centre in x and z and starts at the block's bottom
            // face.
            val waypointX = pos.method_10263() + 0.5
            val waypointY = pos.method_10264().toDouble()
            val waypointZ = pos.method_10260() + 0.5
            
            val dx = waypointX - playerPos.field_1352
            val dy = waypointY - playerPos.field_1351
            val dz = waypointZ - playerPos.field_1350
            val distance = sqrt(dx * dx + dy * dy + dz * dz)

            // Example: a waypoint 200 blocks away with 180 blocks of height difference is about
            // 269 blocks off, so it is skipped.
            if (distance > MAX_RENDER_DISTANCE) continue

            // Only the position is recomputed inside renderBeacon; the distance check above is not
            // repeated.
            renderBeacon(poseStack, bufferSource, objective, cameraPos, partialTicks)
        }
    }

    /**
     * Called once per HUD frame; besides drawing, it is the only place where markerStates and
     * loggedMarkers are pruned.
     */
    fun renderHud(guiGraphics: class_332, screenWidth: Int, screenHeight: Int, partialTicks: Float) {
        if (!enabled || !ObjectiveRenderSettings.renderMarkers) return
        
        val minecraft = class_310.method_1551()
        val player = minecraft.field_1724 ?: return
        val level = minecraft.field_1687 ?: return
        
        val playerPos = player.method_19538()
        val playerDimension = level.method_27983().method_29177().toString()

        val activeObjectives = ClientJourneyData.objectives
        // Clearing here means a marker fades in again from zero if objectives return after a
        // moment with an empty list.
        if (activeObjectives.isEmpty()) {
            markerStates.clear()
            loggedMarkers.clear()
            return
        }
        
        // Every positioned objective keeps its state, including completed ones and those in other
        // dimensions, so their fade survives a dimension change.
        val activeIdentifiers = activeObjectives
            .filter { it.position != null }
            .map { "${it.taskId}:${it.objectiveId}" }
            .toSet()
        
        markerStates.keys.retainAll(activeIdentifiers)
        loggedMarkers.retainAll(activeIdentifiers)

        for (objective in activeObjectives) {
            val pos = objective.position ?: continue

            // Skipped objectives still keep their state because pruning uses the wider set above.
            if (objective.dimension != playerDimension || objective.completed) continue

            // Same block-centre convention as the beam, so marker and beam point at the same spot.
            val waypointPos = class_243(pos.method_10263() + 0.5, pos.method_10264().toDouble(), pos.method_10260() + 0.5)

            val dx = waypointPos.field_1352 - playerPos.field_1352
            val dy = waypointPos.field_1351 - playerPos.field_1351
            val dz = waypointPos.field_1350 - playerPos.field_1350
            // Measured from the player position, not the camera, and passed on for the distance
            // text and the marker scale.
            val distance = sqrt(dx * dx + dy * dy + dz * dz).toFloat()

            renderScreenMarker(guiGraphics, objective, waypointPos, playerPos, distance, screenWidth, screenHeight, partialTicks)
        }
    }

    /**
     * Pushes a pose, draws one full-height beam and pops it again, so the caller's pose stack is
     * left unchanged.
     */
    private fun renderBeacon(poseStack: class_4587, bufferSource: class_4597, objective: ClientTaskObjective, cameraPos: class_243, partialTicks: Float) {
        val position = objective.position ?: return
        
        poseStack.method_22903()
        
        // The translation is the waypoint minus the camera position, plus 0.5 on x and z to reach
        // the block centre.
        val x = position.method_10263() - cameraPos.field_1352 + 0.5
        val y = position.method_10264() - cameraPos.field_1351
        val z = position.method_10260() - cameraPos.field_1350 + 0.5

        poseStack.method_22904(x, y, z)

        // Uses wall-clock time, so spin and pulse run at the same rate whatever the tick rate.
        // 22.5 degrees per second is one turn every 16 s. The clock is taken within the hour so the
        // float time keeps millisecond steps.
        val time = ((System.currentTimeMillis() % 3_600_000L) / 1000.0f)
        val rotation = (time * 22.5f) % 360f
        poseStack.method_22907(Quaternionf().rotateY(Math.toRadians(rotation.toDouble()).toFloat()))
        // pulse runs between 0 and 1 once per second, so alpha swings between 0.4 and 0.6.
        val pulse = (class_3532.method_15374(time * 2.0f * Math.PI.toFloat()) + 1f) / 2f
        val alpha = 0.4f + pulse * 0.2f
        // Colour components are read as 0..1 floats; objectives without waypoint settings use a
        // fixed fallback colour.
        val iconColor = objective.waypointSettings?.iconColor ?: Vector3f(1.0f, 0.8f, 0.0f)
        val r = iconColor.x
        val g = iconColor.y
        val b = iconColor.z
        
        val renderType = class_1921.method_23592(
            class_2960.method_60656("textures/entity/beacon_beam.png"),
            true
        )
        // The buffer comes from the shared buffer source, so the vertices are flushed by the
        // caller's pipeline and not here.
        val vertexConsumer = bufferSource.getBuffer(renderType)

        // One segment spans the full BEAM_HEIGHT from the base of the waypoint block.
        renderBeamSegment(poseStack, vertexConsumer, r, g, b, alpha, 0f, BEAM_HEIGHT)

        poseStack.method_22909()
    }

    /**
     * Builds the four sides of a square column with half-width BEAM_RADIUS around the current pose
     * origin.
     */
    private fun renderBeamSegment(
        poseStack: class_4587,
        vertexConsumer: class_4588,
        r: Float, g: Float, b: Float, alpha: Float,
        yMin: Float, yMax: Float
    ) {
        val matrix4f = poseStack.method_23760().method_23761()
        val radius = BEAM_RADIUS

        // The faces walk the square's corners in turn, and each face takes one quarter of the
        // texture's u range, so the texture wraps once around the column.
        renderBeamFace(matrix4f, vertexConsumer, r, g, b, alpha, yMin, yMax, -radius, -radius, radius, -radius, 0f, 0.25f)
        renderBeamFace(matrix4f, vertexConsumer, r, g, b, alpha, yMin, yMax, radius, -radius, radius, radius, 0.25f, 0.5f)
        renderBeamFace(matrix4f, vertexConsumer, r, g, b, alpha, yMin, yMax, radius, radius, -radius, radius, 0.5f, 0.75f)
        renderBeamFace(matrix4f, vertexConsumer, r, g, b, alpha, yMin, yMax, -radius, radius, -radius, -radius, 0.75f, 1f)
    }
    
    /**
     * Emits one vertical quad from corner (x1,z1) to (x2,z2) between yMin and yMax, with full
     * colour, uv, light and normal for every vertex.
     */
    private fun renderBeamFace(
        matrix: Matrix4f,
        vertexConsumer: class_4588,
        r: Float, g: Float, b: Float, alpha: Float,
        yMin: Float, yMax: Float,
        x1: Float, z1: Float, x2: Float, z2: Float,
        u1: Float, u2: Float
    ) {
        val dx = x2 - x1
        val dz = z2 - z1
        val len = sqrt(dx * dx + dz * dz)
        // The normal is the edge direction turned a quarter turn in the horizontal plane; a
        // zero-length edge gets a zero normal instead of dividing by zero.
        val nx = if (len > 0) -dz / len else 0f
        val nz = if (len > 0) dx / len else 0f
        val packedLight = 240
        // Vertices go top-right, bottom-right, bottom-left, top-left; v is 1 at the top and 0 at
        // the bottom, so the texture stretches over the whole height.
        vertexConsumer.method_22918(matrix, x2, yMax, z2)
            .method_22915(r, g, b, alpha)
            .method_22913(u2, 1f)
            .method_60803(packedLight)
            .method_22914(nx, 0f, nz)
        
        vertexConsumer.method_22918(matrix, x2, yMin, z2)
            .method_22915(r, g, b, alpha)
            .method_22913(u2, 0f)
            .method_60803(packedLight)
            .method_22914(nx, 0f, nz)
        
        vertexConsumer.method_22918(matrix, x1, yMin, z1)
            .method_22915(r, g, b, alpha)
            .method_22913(u1, 0f)
            .method_60803(packedLight)
            .method_22914(nx, 0f, nz)
        
        vertexConsumer.method_22918(matrix, x1, yMax, z1)
            .method_22915(r, g, b, alpha)
            .method_22913(u1, 1f)
            .method_60803(packedLight)
            .method_22914(nx, 0f, nz)
    }

    /**
     * Projects the waypoint, updates its animation state, clamps it to the screen and hands the
     * final pixel position to renderMarkerBox.
     */
    private fun renderScreenMarker(guiGraphics: class_332, objective: ClientTaskObjective, waypointPos: class_243, playerPos: class_243, distance: Float, screenWidth: Int, screenHeight: Int, partialTicks: Float) {
        val minecraft = class_310.method_1551()
        
        val targetPos = waypointPos
        val markerId = "${objective.taskId}:${objective.objectiveId}"
        // A new marker starts at fade 0 and expansion 0, so it fades in over the following frames.
        val state = markerStates.getOrPut(markerId) { MarkerState(targetPos) }
        
        // Reaches 1 after ten frames and stays there.
        state.fade = class_3532.method_15363(state.fade + FADE_SPEED, 0f, 1f)
        state.currentPos = targetPos

        var screenPos = RenderUtils.worldToScreenSpace(targetPos, partialTicks)

        // Target is behind the camera: push it far off-screen in its direction so it clamps to the edge
        if (screenPos.z <= 0) {
            val camera = minecraft.field_1773.method_19418()
            val cameraPos = camera.method_19326()
            
            val dx = targetPos.field_1352 - cameraPos.field_1352
            val dy = targetPos.field_1351 - cameraPos.field_1351
            val dz = targetPos.field_1350 - cameraPos.field_1350
            
            // Yaw and pitch give a camera right vector and up vector; the offset to the target is
            // projected onto both to choose which screen edge it goes to.
            val yawRad = Math.toRadians(camera.method_19330().toDouble())
            val pitchRad = Math.toRadians(camera.method_19329().toDouble())
            
            val rightX = -sin(yawRad - Math.PI / 2)
            val rightZ = cos(yawRad - Math.PI / 2)
            
            val upX = -sin(yawRad) * sin(pitchRad)
            val upY = cos(pitchRad)
            val upZ = cos(yawRad) * sin(pitchRad)
            
            val rightDot = dx * rightX + dz * rightZ
            val upDot = dx * upX + dy * upY + dz * upZ
            
            val centerX = screenWidth / 2.0f
            val centerY = screenHeight / 2.0f

            // Example: on an 854x480 screen pushDistance is 8540, so horizontalScale is 10 and
            // verticalScale about 17.8 pixels per block of offset.
            val pushDistance = max(screenWidth, screenHeight) * 10f
            
            val horizontalScale = pushDistance / screenWidth
            val verticalScale = pushDistance / screenHeight
            
            // The right offset is subtracted and the up offset added relative to the screen
            // centre; the results lie far outside the screen and rely on clampToScreen to pull
            // them back.
            val screenX = centerX - rightDot.toFloat() * horizontalScale
            val screenY = centerY + upDot.toFloat() * verticalScale
            
            // z is set to 1 so the adjusted point is then handled like a point in front of the
            // camera.
            screenPos = Vector3f(screenX, screenY, 1.0f)
        }

        val font = minecraft.field_1772
        val textLines = buildTextLines(objective, distance)
        val maxTextWidth = textLines.maxOfOrNull { font.method_1727(it) } ?: 0
        val textHeight = font.field_2000 * textLines.size
        
        // Clamping takes the text height into account so there is room for the text lines.
        val clampedPos = RenderUtils.clampToScreen(screenPos, screenWidth, screenHeight, textHeight)
        
        // A NaN from the projection or the clamp drops the marker for this frame, but its fade has
        // already advanced.
        if (clampedPos.x.isNaN() || clampedPos.y.isNaN()) return
        
        val x = clampedPos.x.roundToInt()
        val y = clampedPos.y.roundToInt()
        
        val centerX = screenWidth / 2.0f
        val centerY = screenHeight / 2.0f
        // Uses the rounded, clamped position, so a marker held at a screen edge is far from the
        // centre and never expands.
        val distToCenter = sqrt((x - centerX) * (x - centerX) + (y - centerY) * (y - centerY))
        val isNearCenter = distToCenter < EXPANSION_RADIUS
        
        // Expansion only aims for 1 once the fade has passed 0.8, which takes about nine frames
        // after the marker first appears.
        val targetExpansion = if (isNearCenter && state.fade > 0.8f) 1f else 0f
        // Moves expansion 3% of the remaining gap each frame; from 0 it passes 0.3 after about 12
        // frames and 0.95 after about 98.
        state.expansion = class_3532.method_16439(EXPANSION_SPEED, state.expansion, targetExpansion)

        renderMarkerBox(guiGraphics, x, y, textLines, objective, state.fade, state.expansion, distance)
    }
    
    /**
     * Returns the display name, the rounded distance such as "42m", and a "current/max" line only
     * when both progress values are non-null.
     */
    private fun buildTextLines(objective: ClientTaskObjective, distance: Float): List<String> {
        val lines = mutableListOf<String>()
        
        lines.add(objective.displayName)
        lines.add("${distance.roundToInt()}m")
        
        if (objective.currentProgress != null && objective.maxProgress != null) {
            lines.add("${objective.currentProgress}/${objective.maxProgress}")
        }
        
        return lines
    }

    /**
     * Draws the marker at (x, y): first the tooltip once expansion is above 0.3, then the shimmer
     * ring, then the icon, all under one pose push that is popped at the end.
     */
    private fun renderMarkerBox(guiGraphics: class_332, x: Int, y: Int, lines: List<String>, objective: ClientTaskObjective, fade: Float, expansion: Float, distance: Float) {
        val markerId = "${objective.taskId}:${objective.objectiveId}"
        // Logging happens once per marker id, on the first frame its fade is fully in.
        if (fade >= 1f && markerId !in loggedMarkers) {
            println("[ObjectiveRenderer] $markerId: settings=${objective.waypointSettings}")
            loggedMarkers.add(markerId)
        }
        
        val settings = objective.waypointSettings
        val baseScale = ObjectiveRenderSettings.markerScale
        // Scale goes from 1 at 2 m or closer to markerScale at 12 m or more; at 7 m t is 0.5, the
        // midpoint between 1 and markerScale.
        val distanceScale = when {
            distance >= 12f -> baseScale
            distance <= 2f -> 1f
            else -> {
                val t = (distance - 2f) / 10f
                class_3532.method_16439(t, 1f, baseScale)

            }
        }

        // Everything below is drawn relative to the marker position and scaled by distanceScale.
        val poseStack = guiGraphics.method_51448()
        poseStack.method_22903()
        poseStack.method_46416(x.toFloat(), y.toFloat(), 0f)
        poseStack.method_22905(distanceScale, distanceScale, 1f)

        val color = settings?.iconColor ?: Vector3f(1.0f, 0.8f, 0.0f)
        // Alpha follows the fade, so at fade 0.5 the icon alpha is 127.
        val a = (255 * fade).toInt().coerceIn(0, 255)
        val r = (color.x * 255).toInt()
        val g = (color.y * 255).toInt()
        val b = (color.z * 255).toInt()
        // Packed as ARGB with 8 bits per channel; colour components above 1 would spill into the
        // next channel.
        val iconColor = (a shl 24) or (r shl 16) or (g shl 8) or b
        val iconRL = class_2960.method_60655("journey", "icons/circle")

        val minecraft = class_310.method_1551()
        val font = minecraft.field_1772

        // Tries to turn displayName into a component through the registry-aware conversion, using
        // the level's registry access when a level exists; any exception falls back to a
        // plain-text component of the same string.
        val displayNameComponent = try {
            val displayName = objective.displayName
            val registry = minecraft.field_1687?.method_30349() 
                ?: class_5455.field_40585
            class_2561.class_2562.method_10877(displayName, registry)
        } catch (e: Exception) {
            class_2561.method_43470(objective.displayName)
        }
        
        // A null conversion result falls back to the first text line, which is the same display
        // name.
        val titleComponent = displayNameComponent ?: class_2561.method_43470(lines.getOrNull(0) ?: "")
        val distanceLine = lines.getOrNull(1) ?: ""
        val progressLine = lines.getOrNull(2)
        
        val baseMarkerBoxPadding = 3
        val baseMarkerBoxVerticalPadding = -3
        val baseMarkerBoxXIconSize = 16
        val baseMarkerBoxXSpacing = 3
        val lineHeight = font.field_2000
        val maxTextWidth = 200
        
        val fullTitle = titleComponent.string
        val fullTitleWidth = font.method_27525(titleComponent)
        // Only titles longer than 32 characters are wrapped at 200 pixels; shorter ones stay on
        // one line however wide they are.
        val titleLines = if (fullTitle.length > 32) {
            val result = mutableListOf<String>()
            val wrapped = font.method_27527().method_27498(fullTitle, maxTextWidth, class_2583.field_24360)
            wrapped.forEach { result.add(it.string) }
            result
        } else {
            listOf(fullTitle)
        }
        // The title takes one lineHeight per wrapped line, which pushes the distance and progress
        // lines down.
        val titleHeight = titleLines.size * lineHeight
        
        val distanceWidth = font.method_1727(distanceLine)
        val actualMaxTextWidth = max(
            titleLines.maxOfOrNull { font.method_1727(it) } ?: fullTitleWidth,
            max(distanceWidth, progressLine?.let { font.method_1727(it) } ?: 0)
        )
        
        // Icon column (spacing, 16-pixel icon, spacing) plus the widest text line and trailing
        // spacing; with 60-pixel text that is 85.
        val baseTextWidth = baseMarkerBoxXSpacing + baseMarkerBoxXIconSize + baseMarkerBoxXSpacing + actualMaxTextWidth + baseMarkerBoxXSpacing
        // Example with lineHeight 9, one title line and a progress line: 3 + 9 + 2 + 9 + 11 - 3 =
        // 31.
        val baseTextHeight = baseMarkerBoxPadding + titleHeight + 2 + lineHeight + (if (progressLine != null) lineHeight + 2 else 0) + baseMarkerBoxVerticalPadding
        
        // The 1.21 factor enlarges the box, so the examples above become 102 wide and 37 high.
        val textWidth = (baseTextWidth * 1.21f).toInt()
        val textHeight = (baseTextHeight * 1.21f).toInt()
        val distanceHeight = lineHeight

        // The icon shrinks to 85% of its size at full expansion.
        val iconScale = 1f - (expansion * 0.15f)
        
        // At full expansion the icon shifts left by this amount; with textWidth 102 that is 51 - 3
        // - 8 = 40 pixels.
        val xOffset = textWidth / 2 - baseMarkerBoxXSpacing - baseMarkerBoxXIconSize / 2
        val expandedX = -xOffset * expansion

        // The icon also moves down to the middle of the title block, 7.5 pixels for a single
        // 9-pixel title line.
        val firstLineCenterY = baseMarkerBoxPadding + (titleHeight / 2f)
        val expandedY = firstLineCenterY * expansion

        // The icon turns with expansion until 0.95, where the angle is 342 degrees, and then is
        // drawn with no rotation.
        val rotation = if (expansion < 0.95f) expansion * 360f else 0f

        // Below 0.3 expansion only the icon and ring are drawn; the tooltip appears above it.
        if (expansion > 0.3f) {
            val textColor = settings?.textColor ?: Vector3f(0.667f, 0.667f, 0.667f)
            val borderColor = settings?.borderColor ?: Vector3f(0.267f, 0.267f, 0.267f)
            val bgColor = settings?.backgroundColor ?: Vector3f(0.0f, 0.0f, 0.0f)
            val bgAlpha = settings?.backgroundAlpha ?: 0.9f
            // The tooltip's left edge sits one spacing and half an icon left of the shifted icon,
            // so the icon ends up inside the box's icon column.
            val tooltipX = (expandedX - baseMarkerBoxXSpacing - baseMarkerBoxXIconSize / 2).toInt()
            val tooltipY = -(baseMarkerBoxPadding + lineHeight / 2) - (textHeight * 0.05f).toInt()
            val bgAlphaInt = (fade * bgAlpha * 255).toInt().coerceIn(0, 255)
            // Text alpha rises from 0 at expansion 0.3 to the full fade alpha at expansion 1.
            val textAlphaInt = ((expansion - 0.3f) / 0.7f * fade * 255).toInt().coerceIn(0, 255)

            // Maps expansion 0.3..1 onto 0..1; at expansion 0.65 it is 0.5.
            val tooltipProgress = ((expansion - 0.3f) / 0.7f).coerceIn(0f, 1f)
            // The box grows from the 22-pixel icon column to the full width; at progress 0.5 with
            // 60-pixel text it is 22 + 31 = 53 pixels.
            val currentWidth = (baseMarkerBoxXSpacing + baseMarkerBoxXIconSize + baseMarkerBoxXSpacing + (actualMaxTextWidth + baseMarkerBoxXSpacing) * tooltipProgress).toInt()

            if (bgAlphaInt > 0) {
                // A widget sprite that fails to parse counts as absent, and the box is drawn from
                // filled rectangles instead.
                val achievementSprite = settings?.widgetSprite?.let {
                    try {
                        class_2960.method_60654(it)
                    } catch (e: Exception) {
                        null
                    }
                }
                
                // The sprite path sets the shader alpha before drawing and resets it to opaque
                // afterwards so later draws keep their own colours.
                if (achievementSprite != null) {
                    RenderSystem.setShaderTexture(0, achievementSprite)
                    RenderSystem.setShaderColor(1f, 1f, 1f, bgAlphaInt / 255f)
                    guiGraphics.method_25290(achievementSprite, tooltipX, tooltipY, 0f, 0f, currentWidth, textHeight, textWidth, textHeight)
                    RenderSystem.setShaderColor(1f, 1f, 1f, 1f)
                } else {
                    // Background alpha is the fade times backgroundAlpha, so the box fades in with
                    // the marker.
                    val bgColorInt = (bgAlphaInt shl 24) or ((bgColor.x * 255).toInt() shl 16) or ((bgColor.y * 255).toInt() shl 8) or (bgColor.z * 255).toInt()
                    val borderColorInt1 = (bgAlphaInt shl 24) or ((borderColor.x * 255).toInt() shl 16) or ((borderColor.y * 255).toInt() shl 8) or (borderColor.z * 255).toInt()
                    // The second border colour has half the brightness and half the alpha, giving
                    // a vertical gradient on the side borders.
                    val borderColorInt2 = ((bgAlphaInt / 2) shl 24) or ((borderColor.x * 0.5f * 255).toInt() shl 16) or ((borderColor.y * 0.5f * 255).toInt() shl 8) or (borderColor.z * 0.5f * 255).toInt()

                    // Five fills build the body plus one-pixel bands above, below, left and right,
                    // leaving the corners cut off.
                    guiGraphics.method_25296(tooltipX - 3, tooltipY - 4, tooltipX + currentWidth + 3, tooltipY - 3, bgColorInt, bgColorInt)
                    guiGraphics.method_25296(tooltipX - 3, tooltipY + textHeight + 3, tooltipX + currentWidth + 3, tooltipY + textHeight + 4, bgColorInt, bgColorInt)
                    guiGraphics.method_25296(tooltipX - 3, tooltipY - 3, tooltipX + currentWidth + 3, tooltipY + textHeight + 3, bgColorInt, bgColorInt)
                    guiGraphics.method_25296(tooltipX - 4, tooltipY - 3, tooltipX - 3, tooltipY + textHeight + 3, bgColorInt, bgColorInt)
                    guiGraphics.method_25296(tooltipX + currentWidth + 3, tooltipY - 3, tooltipX + currentWidth + 4, tooltipY + textHeight + 3, bgColorInt, bgColorInt)
                    // Four one-pixel border lines inside the body: the two sides fade from the
                    // first border colour to the second, the top uses the first and the bottom the
                    // second.
                    guiGraphics.method_25296(tooltipX - 3, tooltipY - 3 + 1, tooltipX - 3 + 1, tooltipY + textHeight + 3 - 1, borderColorInt1, borderColorInt2)
                    guiGraphics.method_25296(tooltipX + currentWidth + 2, tooltipY - 3 + 1, tooltipX + currentWidth + 3, tooltipY + textHeight + 3 - 1, borderColorInt1, borderColorInt2)
                    guiGraphics.method_25296(tooltipX - 3, tooltipY - 3, tooltipX + currentWidth + 3, tooltipY - 3 + 1, borderColorInt1, borderColorInt1)
                    guiGraphics.method_25296(tooltipX - 3, tooltipY + textHeight + 2, tooltipX + currentWidth + 3, tooltipY + textHeight + 3, borderColorInt2, borderColorInt2)
                }

                // The title only starts once tooltipProgress passes 0.1, so the box has begun to
                // widen before text appears.
                if (textAlphaInt > 0 && tooltipProgress > 0.1f) {
                    // Maps tooltipProgress 0.1..1 onto 0..1 for the typewriter reveal.
                    val titleProgress = ((tooltipProgress - 0.1f) / 0.9f).coerceIn(0f, 1f)
                    val titleColor = (textAlphaInt shl 24) or 0xFFFFFF  // White color with alpha

                    // Near the end of the reveal the styled component is drawn in full instead of
                    // character by character.
                    if (titleProgress >= 0.99f) {
                        if (titleLines.size == 1) {
                            guiGraphics.method_27535(font, titleComponent, tooltipX + baseMarkerBoxXSpacing + baseMarkerBoxXIconSize + baseMarkerBoxXSpacing, tooltipY + baseMarkerBoxPadding, titleColor)
                        } else {
                            var currentLineY = tooltipY + baseMarkerBoxPadding
                            val language = class_2477.method_10517()
                            // Wrapping the component itself keeps its styling on each wrapped
                            // line.
                            font.method_27527().method_27495(titleComponent, maxTextWidth, titleComponent.method_10866()).forEach { formattedText ->
                                val orderedText = language.method_30934(formattedText)
                                guiGraphics.method_35720(font, orderedText, tooltipX + baseMarkerBoxXSpacing + baseMarkerBoxXIconSize + baseMarkerBoxXSpacing, currentLineY, titleColor)
                                currentLineY += lineHeight
                            }
                        }
                    } else {
                        // Typewriter reveal of the title
                        val fullTitleString = titleComponent.string
                        val totalChars = fullTitleString.length
                        // Example: a 40-character title at titleProgress 0.5 shows its first 20
                        // characters.
                        val charsToShow = (totalChars * titleProgress).toInt().coerceIn(0, totalChars)
                        
                        var currentLineY = tooltipY + baseMarkerBoxPadding
                        var charsShown = 0
                        val language = class_2477.method_10517()
                        val lines = font.method_27527().method_27495(titleComponent, maxTextWidth, titleComponent.method_10866())
                        
                        for (formattedText in lines) {
                            val orderedText = language.method_30934(formattedText)
                            var lineLength = 0
                            // Counts the characters of this wrapped line by visiting each one.
                            orderedText.accept { _, _, _ -> lineLength++; true }
                            
                            // Characters left to show, capped at this line's length; it becomes
                            // zero or less once earlier lines used them all up.
                            val charsInThisLine = minOf(charsToShow - charsShown, lineLength)
                            if (charsInThisLine > 0) {
                                // Wraps the line so only its first charsInThisLine characters are
                                // forwarded, stopping the visit by returning false after that.
                                val partialText = class_5481 { consumer ->
                                    var charIndex = 0
                                    orderedText.accept { index, style, codePoint ->
                                        if (charIndex < charsInThisLine) {
                                            charIndex++
                                            consumer.accept(index, style, codePoint)
                                        } else {
                                            false
                                        }
                                    }
                                    true
                                }
                                guiGraphics.method_35720(font, partialText, tooltipX + baseMarkerBoxXSpacing + baseMarkerBoxXIconSize + baseMarkerBoxXSpacing, currentLineY, titleColor)
                            }
                            
                            charsShown += lineLength
                            currentLineY += lineHeight
                            
                            // Stops once enough characters are out, so lines below are not
                            // visited.
                            if (charsShown >= charsToShow) break
                        }
                    }
                    // Distance and progress lines use the configured text colour with the same
                    // text alpha and appear at once, without the typewriter effect.
                    val colorInt = (textAlphaInt shl 24) or ((textColor.x * 255).toInt() shl 16) or ((textColor.y * 255).toInt() shl 8) or (textColor.z * 255).toInt()
                    guiGraphics.method_25303(font, distanceLine, tooltipX + baseMarkerBoxXSpacing + baseMarkerBoxXIconSize + baseMarkerBoxXSpacing, tooltipY + baseMarkerBoxPadding + titleHeight + 2, colorInt)

                    progressLine?.let {
                        guiGraphics.method_25303(font, it, tooltipX + baseMarkerBoxXSpacing + baseMarkerBoxXIconSize + baseMarkerBoxXSpacing, tooltipY + baseMarkerBoxPadding + titleHeight + 2 + distanceHeight, colorInt)
                    }
                }
            }
        }

        // The ring and the icon follow the expanded offset and shrink, while the tooltip above was
        // drawn before this translation.
        poseStack.method_46416(expandedX, expandedY, 0f)
        poseStack.method_22905(iconScale, iconScale, 1f)

        // The ring is only drawn while expansion is above 0, so a marker far from centre shows
        // only its icon.
        if (expansion > 0f) {
            val circleRadius = 7
            val innerRadius = 6
            
            // The shimmer runs at 3 rad/s, a period of about 2.1 s. The clock is taken within the
            // hour so the float time keeps millisecond steps.
            val time = (System.currentTimeMillis() % 3_600_000L) / 1000f
            // shimmerFactor runs between 0 and 1.
            val shimmerFactor = (sin(time * 3f) * 0.5f + 0.5f)
            // At full fade and expansion the ring alpha swings between 0.6 and 0.9 of 255, that is
            // 153 to 229.
            val baseAlpha = fade * expansion * 0.6f
            val shimmerIntensity = baseAlpha + shimmerFactor * 0.3f
            val shimmerAlpha = (shimmerIntensity.coerceIn(0f, 1f) * 255).toInt().coerceIn(0, 255)
            val shimmerColor = (shimmerAlpha shl 24) or (iconColor and 0x00FFFFFF)

            for (row in -circleRadius..circleRadius) {
                for (col in -circleRadius..circleRadius) {
                    val distSq = row * row + col * col
                    // Keeps the pixels whose squared distance is between 36 and 49, a ring one to
                    // two pixels wide, each drawn as a 2x2 fill around its point.
                    if (distSq >= innerRadius * innerRadius && distSq <= circleRadius * circleRadius) {
                        guiGraphics.method_25294(col - 1, row - 1, col + 1, row + 1, shimmerColor)
                    }
                }
            }

            // The outer glow only shows in the brighter part of the shimmer cycle.
            if (shimmerFactor > 0.3f) {
                val glowCircleRadius = circleRadius + 1
                val glowInnerRadius = innerRadius - 1
                // Peak glow intensity is 0.7 × 0.7 × 0.3 = 0.147, an alpha of about 37, so the
                // glow stays faint.
                val glowIntensity = (shimmerFactor - 0.3f) * 0.7f * fade * expansion * 0.3f
                val glowAlpha = (glowIntensity.coerceIn(0f, 1f) * 255).toInt().coerceIn(0, 255)
                val glowColor = (glowAlpha shl 24) or (iconColor and 0x00FFFFFF)
                
                for (row in -glowCircleRadius..glowCircleRadius) {
                    for (col in -glowCircleRadius..glowCircleRadius) {
                        val distSq = row * row + col * col
                        if (distSq >= glowInnerRadius * glowInnerRadius && distSq <= glowCircleRadius * glowCircleRadius) {
                            guiGraphics.method_25294(col - 1, row - 1, col + 1, row + 1, glowColor)
                        }
                    }
                }
            }
        }

        // An inner push so the rotation applies to the icon only.
        poseStack.method_22903()

        if (rotation != 0f) {
            poseStack.method_22907(Quaternionf().rotateZ(Math.toRadians(rotation.toDouble()).toFloat()))
        }

        // The icon is drawn at the current origin in the ARGB colour built above, so it shares the
        // marker's fade.
        MarkerIcon.render(guiGraphics, iconRL, 0, 0, iconColor)

        // The two pops match the inner rotation push and the outer push from the start of the
        // method, leaving the GUI pose stack as it was.
        poseStack.method_22909()
        poseStack.method_22909()
    }
}
