/*
 * Draws the travel paths held in ClientJourneyData as lines between consecutive nodes and small
 * cubes at each node, and shows a text panel for the node that the player's view ray hits.
 * renderWorld forwards to render, which passes every path through renderPath. renderPath skips
 * paths that are too far away, works out one alpha for the whole path, then hands that alpha to
 * renderLines and renderNodes. All vertex positions are made camera-relative by subtracting the
 * camera position. PathRenderSettings is read on every call, so a changed setting takes effect on
 * the next frame.
 */
package aster.amo.journey.client.render.path

import aster.amo.journey.client.config.PathRenderSettings
import aster.amo.journey.client.data.ClientJourneyData
import aster.amo.journey.client.render.RenderUtils
import aster.amo.journey.client.render.zone.RenderPrimitives
import aster.amo.journey.client.render.zone.ZoneRenderTypes
import aster.amo.journey.common.data.ClientPathData
import aster.amo.journey.common.data.ClientPathNode

import kotlin.math.min

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1921
import net.minecraft.class_238
import net.minecraft.class_243
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_4587
import net.minecraft.class_4588
import net.minecraft.class_4597

import org.joml.Matrix4f
import org.joml.Vector3f

/**
 * Renderer for travel paths/lines throughout the world.
 */
@Environment(EnvType.CLIENT)
object PathRenderer {
    
    /**
     * Half the edge length of a node cube in blocks, before nodeScale is applied. The HUD hit box
     * also uses it as its base and adds 0.1.
     */
    private const val NODE_HALF_SIZE = 0.15 // Half size of node markers
    private val LINE_COLOR = Vector3f(0.2f, 0.8f, 1.0f) // Cyan
    private val NODE_COLOR = Vector3f(0.3f, 0.9f, 1.0f) // Light cyan
    
    /**
     * Returns before requesting any buffer when path rendering is disabled. The matrix taken from
     * the top of the pose stack is shared by every path drawn in this call.
     */
    fun render(poseStack: class_4587, bufferSource: class_4597) {
        if (!PathRenderSettings.enabled) return
        
        val mc = class_310.method_1551()
        val camera = mc.field_1773.method_19418()
        val cameraPos = camera.method_19326()
        
        val matrix = poseStack.method_23760().method_23761()
        
        // Render all paths
        for (path in ClientJourneyData.paths) {
            renderPath(path, cameraPos, matrix, bufferSource)
        }
    }
    
    private fun renderPath(path: ClientPathData, cameraPos: class_243, matrix: Matrix4f, bufferSource: class_4597) {
        // A path with no nodes has nothing to draw, and without this return the first() call below
        // would throw.
        if (path.nodes.isEmpty()) return
        
        // Check if path is within render distance (check closest distance to any node)
        val mc = class_310.method_1551()
        // Without a player there is no reference point for the distance cull, so nothing is drawn.
        val player = mc.field_1724 ?: return
        val playerPos = player.method_19538()
        
        // Check distance to nearest node in the path
        val minDistance = path.nodes.fold(playerPos.method_1022(path.nodes.first().toVec3())) { acc, node ->
            min(acc, playerPos.method_1022(node.toVec3()))
        }
        
        // minDistance is the shortest distance from the player's position, not the camera's, to
        // any node. The whole path is skipped only when even its closest node is beyond
        // maxRenderDistance, so a long path stays visible while any one of its nodes is near.
        if (minDistance > PathRenderSettings.maxRenderDistance) return
        
        // Calculate fade-based alpha from settings
        val alpha = if (PathRenderSettings.fadeWithDistance) {
            // Example: with maxRenderDistance 64, fading starts at 32 and fadeRange is 32. A
            // closest node at 48 gives fadeProgress 1 - 16/32 = 0.5.
            val fadeStartDistance = PathRenderSettings.maxRenderDistance * 0.5 // Start fading at 50% distance
            val fadeRange = PathRenderSettings.maxRenderDistance - fadeStartDistance
            val fadeProgress = if (minDistance < fadeStartDistance) {
                1.0f
            } else {
                1.0f - ((minDistance - fadeStartDistance) / fadeRange).toFloat()
            }
            // Linear blend between the two alphas. With minAlpha 0.2, maxAlpha 0.8 and progress
            // 0.5 the result is 0.5. A path right at maxRenderDistance ends at minAlpha.
            PathRenderSettings.minAlpha + (PathRenderSettings.maxAlpha - PathRenderSettings.minAlpha) * fadeProgress
        } else {
            PathRenderSettings.maxAlpha
        }
        
        // Render connecting lines between nodes
        if (PathRenderSettings.renderLines) {
            // Lines go to a separate buffer from the node quads, so each setting turns on only its
            // own geometry.
            val lineBuffer = bufferSource.getBuffer(class_1921.method_23594())
            renderLines(path, cameraPos, alpha, matrix, lineBuffer)
        }
        
        // Render node markers at waypoints
        if (PathRenderSettings.renderNodes) {
            val quadBuffer = bufferSource.getBuffer(ZoneRenderTypes.quads())
            renderNodes(path, cameraPos, alpha, matrix, quadBuffer)
        }
    }
    
    private fun renderLines(path: ClientPathData, cameraPos: class_243, alpha: Float, matrix: Matrix4f, buffer: class_4588) {
        // Draws one segment for each adjacent pair of nodes, so n nodes give n-1 segments. A
        // single node gives an empty range and no line.
        for (i in 0 until path.nodes.size - 1) {
            val start = path.nodes[i].toVec3()
            val end = path.nodes[i + 1].toVec3()
            
            RenderPrimitives.drawLine(
                start.field_1352 - cameraPos.field_1352, start.field_1351 - cameraPos.field_1351, start.field_1350 - cameraPos.field_1350,
                end.field_1352 - cameraPos.field_1352, end.field_1351 - cameraPos.field_1351, end.field_1350 - cameraPos.field_1350,
                LINE_COLOR, matrix, buffer, alpha
            )
        }
        
        // If looping, connect last to first
        if (path.loop && path.nodes.size > 1) {
            // The closing segment needs at least two nodes. With exactly two, it retraces the
            // segment already drawn in the opposite direction.
            val start = path.nodes.last().toVec3()
            val end = path.nodes.first().toVec3()
            RenderPrimitives.drawLine(
                start.field_1352 - cameraPos.field_1352, start.field_1351 - cameraPos.field_1351, start.field_1350 - cameraPos.field_1350,
                end.field_1352 - cameraPos.field_1352, end.field_1351 - cameraPos.field_1351, end.field_1350 - cameraPos.field_1350,
                LINE_COLOR, matrix, buffer, alpha
            )
        }
    }
    
    private fun renderNodes(path: ClientPathData, cameraPos: class_243, alpha: Float, matrix: Matrix4f, buffer: class_4588) {
        // nodeScale multiplies the half size. For example, a scale of 2 gives 0.3, which is a cube
        // 0.6 blocks wide.
        val halfSize = NODE_HALF_SIZE * PathRenderSettings.nodeScale
        
        for (node in path.nodes) {
            val pos = node.toVec3()
            // Every node uses the same colour and the same alpha that the path's distance fade
            // chose.
            drawNode(pos, cameraPos, NODE_COLOR, alpha, halfSize, matrix, buffer)
        }
    }
    
    private fun drawNode(center: class_243, cameraPos: class_243, color: Vector3f, alpha: Float, size: Double, matrix: Matrix4f, buffer: class_4588) {
        // The box bounds are computed around the camera-relative centre, matching the coordinates
        // renderLines passes.
        val relPos = center.method_1020(cameraPos)
        val minX = relPos.field_1352 - size
        val maxX = relPos.field_1352 + size
        val minY = relPos.field_1351 - size
        val maxY = relPos.field_1351 + size
        val minZ = relPos.field_1350 - size
        // The six calls below emit the cube as six separate quads. Each quad repeats the same
        // alpha at all four corners, so the whole cube is uniformly faded.
        val maxZ = relPos.field_1350 + size
        
        // Top face
        RenderPrimitives.drawQuad(minX, maxY, minZ, alpha, maxX, maxY, minZ, alpha, maxX, maxY, maxZ, alpha, minX, maxY, maxZ, alpha, color, matrix, buffer)
        // Bottom face
        RenderPrimitives.drawQuad(minX, minY, maxZ, alpha, maxX, minY, maxZ, alpha, maxX, minY, minZ, alpha, minX, minY, minZ, alpha, color, matrix, buffer)
        // South face
        RenderPrimitives.drawQuad(minX, minY, maxZ, alpha, minX, maxY, maxZ, alpha, maxX, maxY, maxZ, alpha, maxX, minY, maxZ, alpha, color, matrix, buffer)
        // North face
        RenderPrimitives.drawQuad(maxX, minY, minZ, alpha, maxX, maxY, minZ, alpha, minX, maxY, minZ, alpha, minX, minY, minZ, alpha, color, matrix, buffer)
        // East face
        RenderPrimitives.drawQuad(maxX, minY, minZ, alpha, maxX, minY, maxZ, alpha, maxX, maxY, maxZ, alpha, maxX, maxY, minZ, alpha, color, matrix, buffer)
        // West face
        RenderPrimitives.drawQuad(minX, minY, maxZ, alpha, minX, minY, minZ, alpha, minX, maxY, minZ, alpha, minX, maxY, maxZ, alpha, color, matrix, buffer)
    }
    
    /**
     * Forwards straight to render. partialTicks is not used for world geometry.
     */
    fun renderWorld(poseStack: class_4587, bufferSource: class_4597, partialTicks: Float) {
        render(poseStack, bufferSource)
    }
    
    /**
     * Shows info about the path node the player is looking at.
     */
    fun renderHud(guiGraphics: class_332, screenWidth: Int, screenHeight: Int, partialTicks: Float) {
        // The panel needs both the global switch and showNodeInfo.
        if (!PathRenderSettings.enabled || !PathRenderSettings.showNodeInfo) return
        
        val mc = class_310.method_1551()
        val player = mc.field_1724 ?: return
        
        // Ray trace from the player's eyes
        val eyePos = player.method_5836(partialTicks)
        // The eye position and look direction are interpolated with partialTicks, so the hit test
        // follows the view smoothly between ticks.
        val lookVec = player.method_5828(partialTicks)
        
        var closestNode: Triple<ClientPathData, Int, ClientPathNode>? = null
        // Because closestDist starts at widgetDistance, only hits nearer than that range count. A
        // later hit replaces an earlier one only when it is strictly nearer, so on a tie the first
        // path and node in iteration order win.
        var closestDist = PathRenderSettings.widgetDistance
        
        for (path in ClientJourneyData.paths) {
            for ((idx, node) in path.nodes.withIndex()) {
                val nodePos = node.toVec3()
                val dist = eyePos.method_1022(nodePos)
                
                // This cheap distance check skips nodes before any box test is done.
                if (dist > PathRenderSettings.widgetDistance) continue
                
                // Check if looking at node (simple box check)
                val halfSize = NODE_HALF_SIZE + 0.1
                val nodeAABB = class_238(
                    nodePos.field_1352 - halfSize, nodePos.field_1351 - halfSize, nodePos.field_1350 - halfSize,
                    nodePos.field_1352 + halfSize, nodePos.field_1351 + halfSize, nodePos.field_1350 + halfSize
                )
                
                // The ray runs from the eye to eye + lookVec * widgetDistance. The optional result
                // is the hit point, and its distance from the eye ranks the candidates.
                val hitResult = nodeAABB.method_992(eyePos, eyePos.method_1019(lookVec.method_1021(PathRenderSettings.widgetDistance)))
                if (hitResult.isPresent) {
                    val hitDist = eyePos.method_1022(hitResult.get())
                    if (hitDist < closestDist) {
                        closestDist = hitDist
                        closestNode = Triple(path, idx, node)
                    }
                }
            }
        }
        
        if (closestNode != null) {
            val (path, idx, node) = closestNode
            val nodePos = node.toVec3()
            val font = mc.field_1772
            
            // Calculate screen position for the world position
            val screenPos = RenderUtils.worldToScreenSpace(nodePos, partialTicks)
            // The panel is drawn only when the z component returned by
            // RenderUtils.worldToScreenSpace is positive.
            if (screenPos.z() > 0) {
                val lines = mutableListOf<String>()
                lines.add("§b${path.name}")
                // Node numbers are shown one-based. For example, index 0 of a 5-node path reads
                // "1/5".
                lines.add("§7Node ${idx + 1}/${path.nodes.size}")
                lines.add("§7Pos: §f%.1f, %.1f, %.1f".format(node.x, node.y, node.z))
                
                // The wait line appears only when the node has a positive waitTicks.
                if (node.waitTicks > 0) {
                    lines.add("§7Wait: §f${node.waitTicks} ticks")
                }
                
                // The panel width follows the widest line as measured by the client font.
                val maxWidth = lines.maxOf { font.method_1727(it) }
                val padding = 4
                val widgetWidth = maxWidth + padding * 2
                val widgetHeight = lines.size * 10 + padding * 2
                
                val x = (screenPos.x() - widgetWidth / 2).toInt()
                // The panel is centred horizontally on the projected point, with its bottom edge
                // 10 px above it.
                val y = (screenPos.y() - widgetHeight - 10).toInt()
                
                // Background and border
                guiGraphics.method_25294(x, y, x + widgetWidth, y + widgetHeight, 0xCC000000.toInt())
                // The four 1-pixel border strips are drawn after the background fill, so they lie
                // on top of its edges.
                guiGraphics.method_25294(x, y, x + widgetWidth, y + 1, 0xFF00AAAA.toInt())
                guiGraphics.method_25294(x, y + widgetHeight - 1, x + widgetWidth, y + widgetHeight, 0xFF00AAAA.toInt())
                guiGraphics.method_25294(x, y, x + 1, y + widgetHeight, 0xFF00AAAA.toInt())
                guiGraphics.method_25294(x + widgetWidth - 1, y, x + widgetWidth, y + widgetHeight, 0xFF00AAAA.toInt())
                
                var textY = y + padding
                for (line in lines) {
                    // Shadow is off. Colours come from the formatting codes inside each line, and
                    // the white base colour applies where no code is set.
                    guiGraphics.method_51433(font, line, x + padding, textY, 0xFFFFFF, false)
                    textY += 10
                }
            }
        }
    }
}
