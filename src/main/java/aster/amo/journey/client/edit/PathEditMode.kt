/*
 * Runs an in-world editor for one path. It keeps an untouched snapshot and a working copy, and
 * writes the working copy into ClientJourneyData.paths by id so the edits are drawn as they
 * happen. tick reads the mouse buttons once per tick and acts only when a button is first pressed.
 * Dragging, inserting and deleting change the working copy and two position maps keyed by node
 * index; the maps must be re-indexed whenever a node is inserted or removed. Enter sends the
 * working copy to the server as an UpdatePathPayload, and Escape puts the snapshot back into
 * ClientJourneyData.
 */
package aster.amo.journey.client.edit

import aster.amo.journey.client.data.ClientJourneyData
import aster.amo.journey.client.render.zone.RenderPrimitives
import aster.amo.journey.client.render.zone.ZoneRenderTypes
import aster.amo.journey.common.data.ClientPathData
import aster.amo.journey.common.data.ClientPathNode
import aster.amo.journey.common.network.payloads.UpdatePathPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_238
import net.minecraft.class_239
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_3532
import net.minecraft.class_3959
import net.minecraft.class_4587
import net.minecraft.class_4588
import net.minecraft.class_4597
import org.joml.Matrix4f
import org.joml.Vector3f
import org.lwjgl.glfw.GLFW
import kotlin.math.abs

/**
 * Edit mode for paths - provides rendering, UI, and packet handling for path editing.
 *
 * Controls:
 * - Right Click + Hold: Drag node
 * - Q/F while dragging: Adjust grab distance (closer/farther)
 * - Left Click: Select/Add node (smart insertion)
 * - Middle Click: Delete node
 * - Enter: Save changes
 * - ESC: Cancel editing
 */
@Environment(EnvType.CLIENT)
class PathEditMode : EditMode<ClientPathData>() {

    // State
    private var editingPathId: String? = null
    /**
     * Snapshot taken when editing starts. revertChanges writes it back, and getEditTarget returns
     * it.
     */
    private var originalPath: ClientPathData? = null
    /**
     * Copy that every edit replaces with a new ClientPathData. updateClientData publishes it under
     * editingPathId.
     */
    private var workingPath: ClientPathData? = null

    // Node interaction
    private var selectedNodeIndex: Int? = null
    /**
     * Node the view ray currently passes through, found by updateHoveredNode. It is not recomputed
     * while a drag is in progress.
     */
    private var hoveredNodeIndex: Int? = null
    private var draggingNodeIndex: Int? = null
    /**
     * Point that the dragged node follows. It is recomputed each tick from the eye position, the
     * view vector and dragDistance.
     */
    private var dragWorldPosition: class_243? = null
    /**
     * Distance from the eye at which the dragged node is held. tick keeps it between 1.0 and 50.0,
     * and it resets to 5.0 on start and stop.
     */
    private var dragDistance: Double = 5.0

    // Position interpolation for smooth following
    private val targetWorldPositions = mutableMapOf<Int, class_243>()
    /**
     * Both maps are keyed by node index. targetWorldPositions holds where each node should be, and
     * smoothedWorldPositions holds where its box is drawn, which moves toward the target each
     * tick.
     */
    private val smoothedWorldPositions = mutableMapOf<Int, class_243>()

    // Raycasting constants
    private val NODE_HALF_SIZE = 0.15
    /**
     * The hit box and the selection box extend NODE_HALF_SIZE + SELECTION_PADDING = 0.25 from a
     * node's centre on each axis.
     */
    private val SELECTION_PADDING = 0.1

    // Selection State
    private var wasRightClicking = false
    /**
     * These hold each button's state from the previous tick. A press counts only when a button is
     * down now and was up then, so holding a button does not repeat the action.
     */
    private var wasLeftClicking = false
    private var wasMiddleClicking = false
    /**
     * Counts ticks since the last publish to ClientJourneyData. tick publishes every fifth tick.
     */
    private var ticksSinceUpdate = 0

    override fun getEditTarget(): ClientPathData? = originalPath

    override fun startEditing(target: ClientPathData) {
        // originalPath and workingPath get separate copies of the node list, so edits to the
        // working copy never reach the snapshot used for reverting.
        originalPath = target.copy(nodes = target.nodes.map { it.copy() })
        workingPath = target.copy(nodes = target.nodes.map { it.copy() })
        editingPathId = target.id

        // Initialize smoothing buffers
        workingPath?.nodes?.forEachIndexed { index, node ->
            val pos = node.toVec3()
            // Target and smoothed positions start equal, so boxes appear at their nodes without
            // sliding in.
            targetWorldPositions[index] = pos
            smoothedWorldPositions[index] = pos
        }
        // Ensure visible immediately
        updateClientData()

        // All selection and drag state is cleared, so nothing from an earlier session is carried
        // over.
        isActive = true
        selectedNodeIndex = null
        hoveredNodeIndex = null
        draggingNodeIndex = null
        dragWorldPosition = null
        dragDistance = 5.0
        hasChanges = false
    }

    override fun stopEditing(save: Boolean) {
        // The server is sent an update only when something changed. Saving with no changes just
        // closes the editor.
        if (save && hasChanges) {
            sendToServer()
            originalPath = workingPath?.copy(nodes = workingPath!!.nodes.map { it.copy() })
        } else if (!save && hasChanges) {
            // Cancelling restores the snapshot in ClientJourneyData. Without this, the working
            // copy that updateClientData already published would stay on screen.
            revertChanges()
        }

        // Every field is cleared after the save or revert, so the next startEditing begins fresh.
        isActive = false
        editingPathId = null
        originalPath = null
        workingPath = null
        selectedNodeIndex = null
        hoveredNodeIndex = null
        draggingNodeIndex = null
        isDragging = false
        dragWorldPosition = null
        dragDistance = 5.0
        targetWorldPositions.clear()
        smoothedWorldPositions.clear()
        hasChanges = false
    }

    /**
     * Finds the entry whose id matches editingPathId and replaces it with the snapshot. Nothing
     * happens if either value is null.
     */
    override fun revertChanges() {
        originalPath?.let { original ->
            editingPathId?.let { pathId ->
                ClientJourneyData.paths = ClientJourneyData.paths.map { path ->
                    if (path.id == pathId) original else path
                }
            }
        }
        // Only the flag is cleared here; workingPath is left as it is.
        hasChanges = false
    }

    /**
     * Order each tick: hover raycast, drag start or end, drag movement, seeding of maps for new
     * nodes, smoothing, a throttled publish, left and middle clicks, and finally storing button
     * states.
     */
    override fun tick() {
        if (!isActive) return
        val working = workingPath ?: return

        val minecraft = class_310.method_1551()
        val player = minecraft.field_1724 ?: return
        // The three key bindings are read directly each tick, so a press is only noticed while
        // tick is being called.
        val isRightClicking = minecraft.field_1690.field_1904.method_1434()
        val isLeftClicking = minecraft.field_1690.field_1886.method_1434()
        val isMiddleClicking = minecraft.field_1690.field_1871.method_1434()

        // Calculate Vectors
        val eyePos = player.method_5836(1.0f)
        // The view vector and eye position are read with a partial tick of 1.0, so they match the
        // end of the tick.
        val viewVector = player.method_5828(1.0f)

        // Raycast for Hover (only when not dragging)
        if (!isDragging) {
            // The hovered index is frozen during a drag, which keeps the dragged node from being
            // lost when another box crosses the ray.
            updateHoveredNode(eyePos, viewVector)
        }

        // Handle Dragging State
        if (isRightClicking && !wasRightClicking) {
            // Started Dragging
            hoveredNodeIndex?.let { index ->
                selectedNodeIndex = index
                // A right press only starts a drag if a node is hovered; pressing on empty space
                // does nothing.
                draggingNodeIndex = index
                isDragging = true
                dragWorldPosition = targetWorldPositions[index]
                // Starting the distance at the node's current distance keeps it from jumping
                // toward or away from the eye when the drag begins.
                dragWorldPosition?.let { pos -> dragDistance = eyePos.method_1022(pos) }
            }
        } else if (!isRightClicking && wasRightClicking) {
            // Stopped Dragging - commit position change
            if (isDragging) {
                // On release, the last drag point is written once more and published right away,
                // rather than waiting for the five-tick publish.
                val worldPos = dragWorldPosition
                val idx = draggingNodeIndex
                if (worldPos != null && idx != null) {
                    updateNodePosition(idx, worldPos)
                }
                updateClientData()
            }
            isDragging = false
            draggingNodeIndex = null
            dragWorldPosition = null
        }

        // Handle drag update
        val dragIdx = draggingNodeIndex
        // This runs while the right button is held. The node's position is updated every tick, and
        // hasChanges is set even if the view has not moved.
        if (isDragging && dragIdx != null) {
            // Adjust distance with Q/F keys
            if (minecraft.field_1690.field_1869.method_1434() && dragDistance > 1.0) dragDistance = (dragDistance - 0.2).coerceIn(1.0, 50.0)
            if (minecraft.field_1690.field_1831.method_1434() && dragDistance < 50.0) dragDistance = (dragDistance + 0.2).coerceIn(1.0, 50.0)

            // Calculate new position
            val newPos = eyePos.method_1019(viewVector.method_1021(dragDistance))
            // The node is placed dragDistance blocks out along the view direction, the same value
            // the GUI shows as Distance.
            dragWorldPosition = newPos
            updateNodePosition(dragIdx, newPos)
            hasChanges = true
        }

        // Track positions for any nodes not yet known
        working.nodes.forEachIndexed { index, node ->
            if (!targetWorldPositions.containsKey(index)) {
                // Nodes added to the working path without an entry in the maps, for example right
                // after editing starts, are given entries at their stored coordinates.
                val pos = node.toVec3()
                targetWorldPositions[index] = pos
                smoothedWorldPositions[index] = pos
            }
        }

        // Move smoothed positions toward their targets
        val smoothingFactor = 0.3f
        // Each axis of each smoothed position moves toward its target by smoothingFactor per tick.
        // This is what makes the boxes follow a drag smoothly instead of jumping.
        targetWorldPositions.forEach { (index, target) ->
            val current = smoothedWorldPositions[index] ?: target
            val newX = class_3532.method_16436(smoothingFactor.toDouble(), current.field_1352, target.field_1352)
            val newY = class_3532.method_16436(smoothingFactor.toDouble(), current.field_1351, target.field_1351)
            val newZ = class_3532.method_16436(smoothingFactor.toDouble(), current.field_1350, target.field_1350)
            smoothedWorldPositions[index] = class_243(newX, newY, newZ)
        }

        // Sync client data for rendering (throttled)
        ticksSinceUpdate++
        if (ticksSinceUpdate >= 5) {
            // The full path list is rebuilt every fifth tick, not every tick, to push drag
            // movement to the path rendering.
            updateClientData()
            ticksSinceUpdate = 0
        }

        // Selection / Deletion Logic
        if (isLeftClicking && !wasLeftClicking) {
            // A left press on a hovered node only selects it. A left press on empty space inserts
            // a new node instead.
            hoveredNodeIndex?.let {
                selectedNodeIndex = it
            } ?: run {
                addNodeAtSmartPosition(eyePos, viewVector)
            }
        }

        // Deletion needs a hovered node. deleteNode refuses when only one node is left.
        if (isMiddleClicking && !wasMiddleClicking) {
            hoveredNodeIndex?.let { deleteNode(it) }
        }

        // Button states are stored last, so the press checks above compare against the previous
        // tick.
        wasRightClicking = isRightClicking
        wasLeftClicking = isLeftClicking
        wasMiddleClicking = isMiddleClicking
    }
    

    /**
     * Replaces the node at index with one at the new coordinates, keeping its dimension and
     * waitTicks. The old node is not modified.
     */
    private fun updateNodePosition(index: Int, worldPos: class_243) {
        val working = workingPath ?: return
        val updatedNodes = working.nodes.toMutableList()
        val oldNode = updatedNodes[index]

        updatedNodes[index] = ClientPathNode(
            x = worldPos.field_1352,
            y = worldPos.field_1351,
            z = worldPos.field_1350,
            dimension = oldNode.dimension,
            waitTicks = oldNode.waitTicks
        )

        workingPath = working.copy(nodes = updatedNodes)
        targetWorldPositions[index] = worldPos
        // The smoothed position is seeded only when missing. Otherwise the drawn box eases toward
        // the new target instead of jumping there.
        if (!smoothedWorldPositions.containsKey(index)) {
            smoothedWorldPositions[index] = worldPos
        }
    }

    /**
     * Returns true only for Enter and Escape, which both end the session. All other keys are left
     * unhandled.
     */
    override fun onKeyPress(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        if (!isActive) return false

        return when (keyCode) {
            GLFW.GLFW_KEY_ENTER -> {
                stopEditing(save = true)
                true
            }
            GLFW.GLFW_KEY_ESCAPE -> {
                stopEditing(save = false)
                true
            }
            else -> false
        }
    }

    override fun renderWorld(poseStack: class_4587, bufferSource: class_4597, partialTicks: Float) {
        if (!isActive) return
        val working = workingPath ?: return
        val minecraft = class_310.method_1551()
        // Boxes are drawn relative to the camera position, because the pose matrix is expected to
        // be camera-relative.
        val cameraPos = minecraft.field_1773.method_19418().method_19326()
        val matrix = poseStack.method_23760().method_23761()
        val quadBuffer = bufferSource.getBuffer(ZoneRenderTypes.quads())

        // Render selection boxes for nodes
        working.nodes.forEachIndexed { index, _ ->
            val worldPos = smoothedWorldPositions[index] ?: return@forEachIndexed

            // Nodes without a smoothed position are skipped. A selected node is drawn yellow, and
            // a node that is hovered but not selected is drawn cyan.
            val isSelected = index == selectedNodeIndex

            val isHovered = index == hoveredNodeIndex

            if (isSelected) {
                drawSelectionBox(worldPos, cameraPos, Vector3f(1.0f, 1.0f, 0.0f), matrix, quadBuffer)
            } else if (isHovered && selectedNodeIndex != index) {
                drawSelectionBox(worldPos, cameraPos, Vector3f(0.0f, 1.0f, 1.0f), matrix, quadBuffer)
            }
        }

        // Render dragging cursor if dragging
        val dragIdx = draggingNodeIndex
        // While dragging, a white box with half-size 0.3 is also drawn at the drag point, slightly
        // larger than the 0.25 node boxes.
        if (isDragging && dragIdx != null && dragWorldPosition != null) {
            drawSelectionBox(dragWorldPosition!!, cameraPos, Vector3f(1.0f, 1.0f, 1.0f), matrix, quadBuffer, NODE_HALF_SIZE * 2)
        }
    }

    override fun renderGui(poseStack: class_4587, screenWidth: Int, screenHeight: Int, partialTicks: Float) {
        // A new class_332 is built on each call from the client's buffer source. The poseStack
        // argument is not used.
        val guiGraphics = class_332(class_310.method_1551(), class_310.method_1551().method_22940().method_23000())
        val working = workingPath ?: return
        val font = class_310.method_1551().field_1772

        // Title
        val title = "Editing: ${working.name}"
        val titleWidth = font.method_1727(title)
        // The title is centred horizontally at y = 10. The instruction lines follow at y = 30, 40,
        // 50, 60 and 70.
        val titleX = (screenWidth - titleWidth) / 2
        guiGraphics.method_51433(font, title, titleX, 10, 0xFFFFFF, true)

        // Instructions
        var y = 30
        val instructions = listOf(
            "Right Click & Hold - Drag node",
            "Q/F While Dragging - Adjust distance",
            "Left Click - Select/Add node (smart placement)",
            "Middle Click - Delete node",
            "Enter - Save | ESC - Cancel"
        )
        instructions.forEach { line ->
            val lineWidth = font.method_1727(line)
            val lineX = (screenWidth - lineWidth) / 2
            guiGraphics.method_51433(font, line, lineX, y, 0xAAAAAA, false)
            y += 10
        }

        // Selected node info
        val selectedIdx = selectedNodeIndex
        if (selectedIdx != null) {
            // Uses the drawn position when one exists and falls back to the stored node
            // coordinates. The node number is shown 1-based, for example "Node 3/7".
            val pos = smoothedWorldPositions[selectedIdx] ?: working.nodes[selectedIdx].toVec3()
            // While the selected node is being dragged, the grab distance is shown instead of the
            // position.
            val nodeInfo = if (isDragging && draggingNodeIndex == selectedIdx) {
                "Node ${selectedIdx + 1}/${working.nodes.size} | Distance: %.1f blocks".format(dragDistance)
            } else {
                "Node ${selectedIdx + 1}/${working.nodes.size} | Pos: ${formatPosition(pos)}"
            }
            guiGraphics.method_51433(font, nodeInfo, 10, screenHeight - 20, 0xFFFFFF, true)
        }

        // Changes indicator
        if (hasChanges) {
            val changesText = "UNSAVED CHANGES"
            val changesWidth = font.method_1727(changesText)
            // The warning is right-aligned with a 10-pixel margin, on the same row as the title.
            guiGraphics.method_51433(font, changesText, screenWidth - changesWidth - 10, 10, 0xFF5555, true)
        }
    }

    override fun sendToServer() {
        val working = workingPath ?: return
        val minecraft = class_310.method_1551()
        // The chat message appears before the payload is sent; the code here does not wait for any
        // reply.
        minecraft.field_1724?.method_7353(class_2561.method_43470("Sending path update to server..."), false)
        // The payload is built from the working copy, not the snapshot.
        val payload = UpdatePathPayload.fromClientPathData(working)
        ClientPlayNetworking.send(payload)
    }

    // Logic

    fun updateHoveredNode(eyePos: class_243, viewVector: class_243) {
        // Boxes are tested where they are drawn (smoothed positions), so hovering matches what the
        // player sees. Among the boxes the ray hits, the nearest to the eye is kept.
        val working = workingPath ?: return
        var closestIndex: Int? = null
        var closestDist = Double.MAX_VALUE
        // Nodes farther than 12 from the eye are skipped before any box test, and the ray itself
        // is 12 long.
        val reach = 12.0

        working.nodes.forEachIndexed { index, node ->
            val nodePos = smoothedWorldPositions[index] ?: node.toVec3()

            // Check distance first
            val distToPlayer = eyePos.method_1022(nodePos)
            if (distToPlayer > reach) return@forEachIndexed

            // Ray -> AABB
            val size = NODE_HALF_SIZE + SELECTION_PADDING
            // This is a cube with half-size 0.25, the same size as the drawn box.
            val nodeAABB = class_238(
                nodePos.field_1352 - size, nodePos.field_1351 - size, nodePos.field_1350 - size,
                nodePos.field_1352 + size, nodePos.field_1351 + size, nodePos.field_1350 + size
            )

            val end = eyePos.method_1019(viewVector.method_1021(reach))

            // An empty result means the ray misses this box. If no box is hit, hoveredNodeIndex
            // becomes null.
            val hit = nodeAABB.method_992(eyePos, end)
            if (hit.isPresent) {
                val hitPos = hit.get()
                val dist = eyePos.method_1022(hitPos)
                if (dist < closestDist) {
                    closestDist = dist
                    closestIndex = index
                }
            }
        }
        hoveredNodeIndex = closestIndex
    }

    /**
     * Sync working path back to client data for rendering.
     */
    private fun updateClientData() {
        // The path list is rebuilt with the working copy in place of the entry whose id matches.
        // If no entry matches, the list stays the same.
        val working = workingPath ?: return
        val pathId = editingPathId ?: return
        ClientJourneyData.paths = ClientJourneyData.paths.map { path ->
            if (path.id == pathId) working else path
        }
    }

    /**
     * Add node on the path segment nearest to the view ray, or at the ground or free space
     * when the path has fewer than two nodes.
     */
    private fun addNodeAtSmartPosition(eyePos: class_243, viewVector: class_243) {
        // With fewer than two nodes there is no segment to split, so the new node is appended at
        // the block under the cursor. If no block is hit, it goes 5 blocks ahead of the eye.
        val working = workingPath ?: return

        // If path has fewer than two nodes, just add at ground or free space
        if (working.nodes.size < 2) {
            val groundPos = getWorldPositionUnderCursor() ?: eyePos.method_1019(viewVector.method_1021(5.0))
            addNodeAtPosition(groundPos, working.nodes.size)
            return
        }

        // Try to find closest intersection with path segments
        var closestSegment: Pair<Int, Int>? = null
        var closestDistance = Double.MAX_VALUE
        var closestPoint: class_243? = null

        for (i in working.nodes.indices) {
            // An open path has one segment fewer than it has nodes. For example, 3 nodes give
            // (0,1) and (1,2), and a loop also adds (2,0).
            if (i == working.nodes.size - 1 && !working.loop) continue

            val nextIdx = if (i == working.nodes.size - 1) 0 else i + 1
            // Targets are used here rather than smoothed positions, so the split is based on where
            // the nodes actually are, not where their boxes are drawn.
            val p1 = targetWorldPositions[i] ?: working.nodes[i].toVec3()
            val p2 = targetWorldPositions[nextIdx] ?: working.nodes[nextIdx].toVec3()

            // Find closest points between Ray and Line Segment
            val farPoint = eyePos.method_1019(viewVector.method_1021(50.0))
            // The ray used here is 50 long, which is much longer than the 12 used for hovering.
            val segmentPoint = findClosestPointBetweenLines(eyePos, farPoint, p1, p2)

            // Segments are ranked by how far their closest point is from the view ray, so the
            // segment aimed at is split, not the one nearest the eye.
            val along = segmentPoint.method_1020(eyePos).method_1026(viewVector) / viewVector.method_1026(viewVector)
            // along is where the segment point projects onto the view line. Clamping it to zero
            // means points behind the eye are measured to the eye itself.
            val dist = segmentPoint.method_1022(eyePos.method_1019(viewVector.method_1021(along.coerceAtLeast(0.0))))
            if (dist < closestDistance) {
                closestDistance = dist
                closestSegment = i to nextIdx
                closestPoint = segmentPoint
            }
        }

        // Split the closest segment, otherwise fall back to ground or free space
        val splitPoint = closestPoint
        val splitSegment = closestSegment
        if (splitPoint != null && splitSegment != null) {
             val insertIndex = splitSegment.second
             // The node goes between the segment's ends. For example, splitting (1,2) inserts at
             // index 2. The wrap segment (last, 0) of a loop appends at the end rather than at
             // index 0, which still places the node between the last node and node 0.
             addNodeAtPosition(splitPoint, if (insertIndex == 0 && working.loop) working.nodes.size else insertIndex)
        } else {
             // This fallback matches the one used for paths with fewer than two nodes.
             val groundPos = getWorldPositionUnderCursor() ?: eyePos.method_1019(viewVector.method_1021(5.0))
             addNodeAtPosition(groundPos, working.nodes.size)
        }
    }

    /**
     * Finds the point on the segment (line 2) closest to the ray (line 1).
     * Line 1: lineP1 -> lineP2
     * Line 2: segP1 -> segP2
     */
    private fun findClosestPointBetweenLines(lineP1: class_243, lineP2: class_243, segP1: class_243, segP2: class_243): class_243 {
        // u is the ray direction, v is the segment direction, and w runs from the segment start to
        // the ray start.
        val u = lineP2.method_1020(lineP1)
        val v = segP2.method_1020(segP1)
        val w = lineP1.method_1020(segP1)
        
        val a = u.method_1026(u)
        val b = u.method_1026(v)
        val c = v.method_1026(v)
        val d = u.method_1026(w)
        val e = v.method_1026(w)
        
        // det = |u|²|v|² − (u·v)², which is |u|²|v|²·sin²θ. It is near zero when the ray and segment
        // are parallel, or when the segment has zero length (c = 0); either case falls back to the
        // midpoint.
        val det = a * c - b * b
        
        // Lines are parallel: use the segment midpoint
        if (abs(det) < 1e-5) {
            return segP1.method_1019(v.method_1021(0.5))
        }

        // Compute the segment parameter of the closest point
        var tc = (a * e - b * d) / det
        
        // Clamp segment parameter tc to [0, 1] to stay on the segment
        tc = tc.coerceIn(0.0, 1.0)
        
        // Example: a ray from (0,0,0) to (10,0,0) and a segment from (5,-1,1) to (5,1,1) give
        // a=100, b=0, c=4, d=-50, e=2, det=400 and tc=0.5, so the result is (5,0,1). Only tc is
        // clamped; the ray is treated as an unbounded line.
        return segP1.method_1019(v.method_1021(tc))
    }

    private fun addNodeAtPosition(pos: class_243, index: Int) {
        val working = workingPath ?: return
        val updatedNodes = working.nodes.toMutableList()
        // New nodes start with waitTicks 0.
        val newNode = ClientPathNode(
            x = pos.field_1352,
            y = pos.field_1351,
            z = pos.field_1350,
            dimension = "",
            waitTicks = 0
        )
        // The index is clamped to 0..size, so an index one past the end appends the node.
        updatedNodes.add(index.coerceIn(0, updatedNodes.size), newNode)

        // Re-map indices in the interpolation maps
        val newTargetMap = mutableMapOf<Int, class_243>()
        val newSmoothedMap = mutableMapOf<Int, class_243>()

        // The maps are rebuilt from scratch. Entries before the insert point keep their index, the
        // new node gets the insert position, and later entries shift up by one. For example,
        // inserting at 2 into 4 nodes gives 3 from old 2 and 4 from old 3.
        updatedNodes.forEachIndexed { newIdx, n ->
            if (newIdx < index) {
                newTargetMap[newIdx] = targetWorldPositions[newIdx] ?: n.toVec3()
                newSmoothedMap[newIdx] = smoothedWorldPositions[newIdx] ?: n.toVec3()
            } else if (newIdx == index) {
                newTargetMap[newIdx] = pos
                newSmoothedMap[newIdx] = pos
            } else {
                // Shift others
                newTargetMap[newIdx] = targetWorldPositions[newIdx - 1] ?: n.toVec3()
                // If an entry is missing, the node's stored coordinates are used, so every index
                // ends up with an entry.
                newSmoothedMap[newIdx] = smoothedWorldPositions[newIdx - 1] ?: n.toVec3()
            }
        }

        targetWorldPositions.clear()
        targetWorldPositions.putAll(newTargetMap)
        smoothedWorldPositions.clear()
        smoothedWorldPositions.putAll(newSmoothedMap)

        // The new node becomes selected, so its info shows at once in the GUI.
        selectedNodeIndex = index
        hasChanges = true

        // The new node list and its maps are published together right away.
        workingPath = working.copy(nodes = updatedNodes)
        updateClientData()
    }

    private fun deleteNode(index: Int) {
        val working = workingPath ?: return
        // A path always keeps at least one node, so deleting the only node does nothing.
        if (working.nodes.size > 1) {
            // A node deleted while it is dragged ends the drag, so no stale index is moved.
            if (draggingNodeIndex == index) { isDragging = false; draggingNodeIndex = null; dragWorldPosition = null }
            val updatedNodes = working.nodes.toMutableList()
            // The maps still use the old indices until they are rebuilt below.
            updatedNodes.removeAt(index)

            // Re-map indices in the interpolation maps
            val newTargetMap = mutableMapOf<Int, class_243>()
            val newSmoothedMap = mutableMapOf<Int, class_243>()

            updatedNodes.forEachIndexed { newIdx, n ->
                // Since we removed 'index', items after it move down by 1
                val oldIdx = if (newIdx >= index) newIdx + 1 else newIdx
                // Entries at or after the removed index are taken from one position higher. For
                // example, deleting 1 of 4 gives new 1 from old 2 and new 2 from old 3.
                newTargetMap[newIdx] = targetWorldPositions[oldIdx] ?: n.toVec3()
                newSmoothedMap[newIdx] = smoothedWorldPositions[oldIdx] ?: n.toVec3()
            }

            targetWorldPositions.clear()
            targetWorldPositions.putAll(newTargetMap)
            smoothedWorldPositions.clear()
            smoothedWorldPositions.putAll(newSmoothedMap)

            // Selection follows the node it pointed to. It is cleared if that node was deleted,
            // and moved down by one if it came after the deleted node.
            if (selectedNodeIndex != null) {
                if (selectedNodeIndex == index) selectedNodeIndex = null
                else if (selectedNodeIndex!! > index) selectedNodeIndex = selectedNodeIndex!! - 1
            }

            hasChanges = true
            // The hovered index is not adjusted here; the next tick's raycast recomputes it.
            workingPath = working.copy(nodes = updatedNodes)
            updateClientData()
        }
    }

    /**
     * Draws a translucent cube with half-size `size` around center. Each of the six faces is one
     * quad with four corners at alpha 0.4.
     */
    private fun drawSelectionBox(
        center: class_243, cameraPos: class_243, color: Vector3f,
        matrix: Matrix4f, buffer: class_4588, size: Double = NODE_HALF_SIZE + SELECTION_PADDING
    ) {
        val relX = center.field_1352 - cameraPos.field_1352
        val relY = center.field_1351 - cameraPos.field_1351
        val relZ = center.field_1350 - cameraPos.field_1350

        // The box is built in camera-relative coordinates, so the vertex values stay small when
        // the camera is far from the origin.
        val minX = relX - size; val maxX = relX + size
        val minY = relY - size; val maxY = relY + size
        val minZ = relZ - size; val maxZ = relZ + size
        val alpha = 0.4f

        // Draw 6 faces
        // Top
        RenderPrimitives.drawQuad(minX, maxY, minZ, alpha, maxX, maxY, minZ, alpha, maxX, maxY, maxZ, alpha, minX, maxY, maxZ, alpha, color, matrix, buffer)
        // Bottom
        RenderPrimitives.drawQuad(minX, minY, maxZ, alpha, maxX, minY, maxZ, alpha, maxX, minY, minZ, alpha, minX, minY, minZ, alpha, color, matrix, buffer)
        // Front (+Z)
        RenderPrimitives.drawQuad(minX, minY, maxZ, alpha, minX, maxY, maxZ, alpha, maxX, maxY, maxZ, alpha, maxX, minY, maxZ, alpha, color, matrix, buffer)
        // Back (-Z)
        RenderPrimitives.drawQuad(maxX, minY, minZ, alpha, maxX, maxY, minZ, alpha, minX, maxY, minZ, alpha, minX, minY, minZ, alpha, color, matrix, buffer)
        // Right (+X)
        RenderPrimitives.drawQuad(maxX, minY, minZ, alpha, maxX, minY, maxZ, alpha, maxX, maxY, maxZ, alpha, maxX, maxY, minZ, alpha, color, matrix, buffer)
        // Left (-X)
        RenderPrimitives.drawQuad(minX, minY, maxZ, alpha, minX, minY, minZ, alpha, minX, maxY, minZ, alpha, minX, maxY, maxZ, alpha, color, matrix, buffer)
    }

    /**
     * Returns the hit location only when the 50-block raycast from the eye reports the type
     * class_239.class_240.field_1332. Otherwise it returns null, and callers fall back to a point
     * 5 ahead.
     */
    private fun getWorldPositionUnderCursor(): class_243? {
        val minecraft = class_310.method_1551()
        val player = minecraft.field_1724 ?: return null
        val level = minecraft.field_1687 ?: return null

        val eyePos = player.method_5836(1.0f)
        val viewVector = player.method_5828(1.0f)
        val reach = 50.0

        val endPos = eyePos.method_1019(viewVector.method_1021(reach))
        // The raycast context is built with the player as its entity, using the shape and fluid
        // options given here.
        val context = class_3959(eyePos, endPos, class_3959.class_3960.field_17559, class_3959.class_242.field_1348, player)
        val hitResult = level.method_17742(context)

        return if (hitResult.method_17783() == class_239.class_240.field_1332) hitResult.method_17784() else null
    }

    /**
     * Rounds each coordinate to one decimal place, for example "12.3, 64.0, -5.5".
     */
    private fun formatPosition(pos: class_243): String {
        return "%.1f, %.1f, %.1f".format(pos.field_1352, pos.field_1351, pos.field_1350)
    }
}
