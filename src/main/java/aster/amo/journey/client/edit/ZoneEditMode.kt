/*
 * Drives in-world editing of one zone's areas on the client. startEditing makes two deep copies of
 * the zone: an untouched original and a working copy that receives every edit. Each tick reads the
 * player's eye position, look direction and held bindings, finds the handle the look ray hits, and
 * moves that handle while one button is held. applyHandlesToArea turns handle positions into area
 * fields, and the result is written into ClientJourneyData.zones under the zone's UUID. Two maps
 * keyed by handle index hold that state between calls. Enter keeps the edit through
 * stopEditing(true), which sends only when there are changes, and Escape restores the original;
 * both clear all state.
 */
package aster.amo.journey.client.edit

import aster.amo.journey.client.data.ClientJourneyData
import aster.amo.journey.client.render.zone.RenderPrimitives
import aster.amo.journey.client.render.zone.ZoneRenderTypes
import aster.amo.journey.client.render.zone.ZoneRenderer
import aster.amo.journey.common.data.ClientZoneArea
import aster.amo.journey.common.data.ClientZoneData
import aster.amo.journey.common.network.payloads.UpdateZonePayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_238
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_3532
import net.minecraft.class_4587
import net.minecraft.class_4588
import net.minecraft.class_4597
import org.joml.Matrix4f
import org.joml.Vector3f
import org.lwjgl.glfw.GLFW
import java.util.UUID
import kotlin.math.abs

/**
 * Edit mode for Zone Areas with advanced editing features
 */
@Environment(EnvType.CLIENT)
class ZoneEditMode : EditMode<ClientZoneData>() {

    /**
     * UUID used to find and replace this zone's entry in ClientJourneyData.zones; null whenever no
     * edit session is running.
     */
    private var editingZoneUuid: UUID? = null
    /**
     * Snapshot taken at startEditing. revertChanges writes it back into the client zone list, and
     * getEditTarget returns it.
     */
    private var originalZone: ClientZoneData? = null
    /**
     * Copy that receives all edits. updateArea replaces it wholesale with copy instead of changing
     * it in place.
     */
    private var workingZone: ClientZoneData? = null
    /**
     * Index into workingZone.areas of the area whose handles are shown. A zone with no areas
     * leaves it null, which makes tick and renderWorld return early.
     */
    private var selectedAreaIndex: Int? = null

    /**
     * Handle key under the look ray. tick recomputes it only while not dragging, so it stays fixed
     * for the whole drag.
     */
    private var hoveredHandleIndex: Int? = null
    private var draggingHandleIndex: Int? = null
    /**
     * Point the dragged handle is pulled to: the eye position plus the look direction scaled by
     * dragDistance.
     */
    private var dragWorldPosition: class_243? = null
    /**
     * Distance along the look ray at which the dragged handle is held. startDragging sets it to
     * the handle's current distance, and tick's key adjustments keep it within 1 to 100.
     */
    private var dragDistance = 5.0

    /**
     * Handle index to position. Sphere: 0 center, 1 radius point. Cylinder adds 2 as the height
     * point. Box: 0 center, 1..3 the +X, +Y and +Z face points. Polygon: 0 center, 1..n vertices,
     * n+1 height. When the vertex count changes, initializeHandles must rebuild this map, or the
     * polygon indices shift.
     */
    private val targetHandlePositions = mutableMapOf<Int, class_243>()
    /**
     * Trailing copies of the targets, used for hover picking and drawing. tick moves them toward
     * their targets, so handles glide instead of jumping.
     */
    private val smoothedHandlePositions = mutableMapOf<Int, class_243>()

    /**
     * Half-width of a drawn handle cube. Picking adds SELECTION_PADDING, giving a pick box
     * half-width of 0.25.
     */
    private val HANDLE_SIZE = 0.15
    private val SELECTION_PADDING = 0.1
    /**
     * Caps both how far a handle may be from the eye to be picked and the length of the pick ray.
     */
    private val SELECTION_RANGE = 12.0

    /**
     * Button states from the previous tick. Comparing them with the current states finds press and
     * release edges.
     */
    private var wasRightClicking = false
    private var wasLeftClicking = false

    /**
     * Returns the snapshot, so callers see the zone as it was when editing began rather than the
     * working copy.
     */
    override fun getEditTarget(): ClientZoneData? = originalZone

    override fun startEditing(target: ClientZoneData) {
        // Each copy gets its own mapped area list, so replacing areas in the working copy leaves
        // the original's list untouched.
        originalZone = target.copy(areas = target.areas.map { it.copy() })
        workingZone = target.copy(areas = target.areas.map { it.copy() })
        editingZoneUuid = target.uuid
        // Editing starts on the first area. An empty zone gets no selection and no handles.
        selectedAreaIndex = if (target.areas.isNotEmpty()) 0 else null

        selectedAreaIndex?.let { index ->
            workingZone?.areas?.getOrNull(index)?.let { initializeHandles(it) }
        }

        // Publishes the working copy into the client list at once, replacing the stored entry with
        // the same UUID.
        updateClientData()

        isActive = true
        hoveredHandleIndex = null
        draggingHandleIndex = null
        dragWorldPosition = null
        dragDistance = 5.0
        // Cleared after publishing, because pushing an unedited copy is not a change.
        hasChanges = false
    }

    override fun stopEditing(save: Boolean) {
        // A save sends the edit and makes the working copy the new original. A cancel restores the
        // client list from the original. With no changes, nothing is sent or restored.
        if (save && hasChanges) {
            sendToServer()
            originalZone = workingZone?.copy(areas = workingZone!!.areas.map { it.copy() })
        } else if (!save && hasChanges) {
            revertChanges()
        }

        // Clears every per-session field, including both handle maps, so the next startEditing
        // begins from nothing.
        isActive = false
        editingZoneUuid = null
        originalZone = null
        workingZone = null
        selectedAreaIndex = null
        hoveredHandleIndex = null
        draggingHandleIndex = null
        isDragging = false
        dragWorldPosition = null
        targetHandlePositions.clear()
        smoothedHandlePositions.clear()
        hasChanges = false
    }

    override fun revertChanges() {
        // Puts the original back in place of the entry with the editing UUID. If either is null,
        // the list is left alone, but hasChanges is still cleared.
        originalZone?.let { original ->
            editingZoneUuid?.let { uuid ->
                ClientJourneyData.zones =
                    ClientJourneyData.zones.map { if (it.uuid == uuid) original else it }
            }
        }
        hasChanges = false
    }

    /**
     * Per-tick order: hover pick, press and release handling, drag update, smoothing, polygon
     * vertex insertion, and finally storing the button states. Any early return also skips that
     * final store, so the stored states only update while an area is selected.
     */
    override fun tick() {
        if (!isActive) return
        val workingZone = workingZone ?: return
        val selectedIndex = selectedAreaIndex ?: return
        val currentArea = workingZone.areas.getOrNull(selectedIndex) ?: return

        val minecraft = class_310.method_1551()
        val player = minecraft.field_1724 ?: return
        // Held states of two bindings from the game options. Holds, not click events, are read
        // here, so presses and releases come from comparing against the previous tick.
        val isRightClicking = minecraft.field_1690.field_1904.method_1434()
        val isLeftClicking = minecraft.field_1690.field_1886.method_1434()
        val eyePos = player.method_5836(1.0f)
        val viewVector = player.method_5828(1.0f)

        // Hover is frozen during a drag, so the highlight cannot jump to another handle passed on
        // the way.
        if (!isDragging) {
            updateHoveredHandle(eyePos, viewVector)
        }

        // A press starts a drag on the hovered handle, and startDragging ignores it when nothing
        // is hovered. A release ends the drag.
        if (isRightClicking && !wasRightClicking) {
            startDragging(eyePos)
        } else if (!isRightClicking && wasRightClicking) {
            stopDragging()
        }

        val handleIndex = draggingHandleIndex
        if (isDragging && handleIndex != null) {
            // While dragging, two more bindings shrink or grow dragDistance by 0.2 per tick within
            // 1 to 100. For example, holding one for 10 ticks moves the aim point 2 blocks along
            // the ray.
            if (minecraft.field_1690.field_1869.method_1434() && dragDistance > 1.0) dragDistance = (dragDistance - 0.2).coerceIn(1.0, 100.0)
            if (minecraft.field_1690.field_1831.method_1434() && dragDistance < 100.0) dragDistance = (dragDistance + 0.2).coerceIn(1.0, 100.0)

            // The aim point rides dragDistance along the look ray, so turning the head sweeps the
            // handle around the player.
            dragWorldPosition = eyePos.method_1019(viewVector.method_1021(dragDistance))
            dragWorldPosition?.let { updateHandlePosition(handleIndex, it, currentArea) }
            // Set on every dragging tick, even when the point did not move.
            hasChanges = true
        }

        // Each smoothed position closes 30% of the remaining gap to its target per tick. A 1.0
        // jump leaves a gap of 0.7, then 0.49, and so on. A handle with no smoothed entry starts
        // at its target.
        val lerpFactor = 0.3f
        targetHandlePositions.forEach { (index, targetPos) ->
            val currentSmoothed = smoothedHandlePositions[index] ?: targetPos
            val newSmoothed = class_243(
                class_3532.method_16436(lerpFactor.toDouble(), currentSmoothed.field_1352, targetPos.field_1352),
                class_3532.method_16436(lerpFactor.toDouble(), currentSmoothed.field_1351, targetPos.field_1351),
                class_3532.method_16436(lerpFactor.toDouble(), currentSmoothed.field_1350, targetPos.field_1350)
            )
            smoothedHandlePositions[index] = newSmoothed
        }

        // Only polygon areas take new vertices. This runs after smoothing, and addSmartVertex
        // rebuilds both maps itself.
        if (isLeftClicking && !wasLeftClicking && currentArea.shape == "polygon") {
            addSmartVertex(eyePos, viewVector, currentArea)
        }

        wasRightClicking = isRightClicking
        wasLeftClicking = isLeftClicking
    }

    /**
     * Clears and refills both maps from the area's stored fields. Smoothed starts equal to target,
     * so nothing animates in. A shape other than the four listed leaves the maps empty, so it has
     * no handles to hover or drag.
     */
    private fun initializeHandles(area: ClientZoneArea) {
        targetHandlePositions.clear()
        smoothedHandlePositions.clear()

        when (area.shape) {
            "sphere" -> {
                targetHandlePositions[0] = area.center
                smoothedHandlePositions[0] = area.center

                // The radius handle sits radius units along +X from the center. A missing radius
                // is shown as 5.
                val radiusPos = area.center.method_1031(area.radius ?: 5.0, 0.0, 0.0)
                targetHandlePositions[1] = radiusPos
                smoothedHandlePositions[1] = radiusPos
            }
            "polygon" -> {
                // The center handle starts at the vertex mean rather than the stored center.
                val center = calculatePolygonCenter(area)
                targetHandlePositions[0] = center
                smoothedHandlePositions[0] = center

                area.vertices?.forEachIndexed { index, vertex ->
                    targetHandlePositions[index + 1] = vertex
                    smoothedHandlePositions[index + 1] = vertex
                }

                // The height handle follows the last vertex at index n+1, which is index 1 when
                // there are no vertices.
                val heightHandleIndex = (area.vertices?.size ?: 0) + 1
                // Height sits above the first vertex's Y, at the center's X and Z. For example, a
                // first vertex at Y 64 with height 3 puts the handle at Y 67. A missing height
                // counts as 1.
                val baseHeight = area.vertices?.firstOrNull()?.field_1351 ?: center.field_1351
                val handlePos = class_243(center.field_1352, baseHeight + (area.height ?: 1.0), center.field_1350)

                targetHandlePositions[heightHandleIndex] = handlePos
                smoothedHandlePositions[heightHandleIndex] = handlePos
            }
            "cylinder" -> {
                targetHandlePositions[0] = area.center
                smoothedHandlePositions[0] = area.center

                val radiusPos = area.center.method_1031(area.radius ?: 5.0, 0.0, 0.0)
                targetHandlePositions[1] = radiusPos
                smoothedHandlePositions[1] = radiusPos

                // The height handle sits straight above the center by the height, or by 1 if
                // unset.
                val heightPos = area.center.method_1031(0.0, area.height ?: 1.0, 0.0)
                targetHandlePositions[2] = heightPos
                smoothedHandlePositions[2] = heightPos
            }
            "box" -> {
                targetHandlePositions[0] = area.center
                smoothedHandlePositions[0] = area.center

                // Face handles sit at half the size along each axis. A size of 10x4x6 around
                // (0,64,0) gives (5,64,0), (0,66,0) and (0,64,3). A box with no size gets only the
                // center handle.
                area.size?.let { size ->
                    val halfX = size.field_1352 / 2.0
                    val halfY = size.field_1351 / 2.0
                    val halfZ = size.field_1350 / 2.0
                    val offsets = listOf(
                        class_243(halfX, 0.0, 0.0),
                        class_243(0.0, halfY, 0.0),
                        class_243(0.0, 0.0, halfZ)
                    )
                    offsets.forEachIndexed { i, offset ->
                        val pos = area.center.method_1019(offset)
                        targetHandlePositions[i + 1] = pos
                        smoothedHandlePositions[i + 1] = pos
                    }
                }
            }
        }
    }

    /**
     * Plain mean of the vertex coordinates, not an area-weighted centroid. Falls back to the
     * stored center when vertices are null or empty.
     */
    private fun calculatePolygonCenter(area: ClientZoneArea): class_243 {
        val vertices = area.vertices ?: return area.center
        if (vertices.isEmpty()) return area.center
        val avgX = vertices.map { it.field_1352 }.average()
        val avgY = vertices.map { it.field_1351 }.average()
        val avgZ = vertices.map { it.field_1350 }.average()
        return class_243(avgX, avgY, avgZ)
    }

    /**
     * Tests the look ray against a padded cube around each smoothed handle in range. The hit
     * nearest the eye wins, so a near handle beats one behind it along the same ray. The result is
     * null when nothing is hit.
     */
    private fun updateHoveredHandle(eyePos: class_243, viewVector: class_243) {
        var bestHandle: Int? = null
        var bestDistance = Double.MAX_VALUE

        for ((index, handlePos) in smoothedHandlePositions) {
            // Handles farther than SELECTION_RANGE from the eye are skipped before any box test.
            if (eyePos.method_1022(handlePos) > SELECTION_RANGE) continue

            val size = HANDLE_SIZE + SELECTION_PADDING
            val handleAABB = class_238(
                handlePos.field_1352 - size, handlePos.field_1351 - size, handlePos.field_1350 - size,
                handlePos.field_1352 + size, handlePos.field_1351 + size, handlePos.field_1350 + size
            )

            // The ray runs from the eye to SELECTION_RANGE out. A present clip result counts as a
            // hit, and that point's distance from the eye ranks the candidates.
            val rayEnd = eyePos.method_1019(viewVector.method_1021(SELECTION_RANGE))
            if (handleAABB.method_992(eyePos, rayEnd).isPresent) {
                val distance = eyePos.method_1022(handleAABB.method_992(eyePos, rayEnd).get())
                if (distance < bestDistance) {
                    bestDistance = distance
                    bestHandle = index
                }
            }
        }
        hoveredHandleIndex = bestHandle
    }

    /**
     * Starts from the target position rather than the smoothed one. dragDistance takes the
     * handle's current distance, so the handle does not snap along the ray on the first drag tick.
     */
    private fun startDragging(eyePos: class_243) {
        val handleIndex = hoveredHandleIndex ?: return
        draggingHandleIndex = handleIndex
        isDragging = true
        dragWorldPosition = targetHandlePositions[handleIndex]
        dragWorldPosition?.let { dragDistance = eyePos.method_1022(it) }
    }

    /**
     * Publishes to the client list once, on release. During a drag only workingZone changes, and
     * renderWorld draws from it.
     */
    private fun stopDragging() {
        if (isDragging) {
            updateClientData()
        }
        isDragging = false
        draggingHandleIndex = null
    }

    /**
     * Moves the dragged handle's target under that shape's constraints, carries dependent handles
     * along, then rewrites the area through applyHandlesToArea. The area passed in is the one read
     * at the start of the tick.
     */
    private fun updateHandlePosition(handleIndex: Int, worldPos: class_243, area: ClientZoneArea) {
        when (area.shape) {
            "sphere" -> {
                when (handleIndex) {
                    0 -> {
                        val oldCenter = targetHandlePositions[0]!!
                        // Moving the center shifts the radius handle by the same delta, so the
                        // radius is kept. Example: moving the center from (0,0,0) to (2,0,0) takes
                        // the radius point from (5,0,0) to (7,0,0).
                        val delta = worldPos.method_1020(oldCenter)
                        targetHandlePositions[0] = worldPos
                        targetHandlePositions[1]?.let { targetHandlePositions[1] = it.method_1019(delta) }
                    }
                    1 -> {
                        // The radius handle moves freely in 3D, and the radius becomes its full
                        // distance from the center.
                        targetHandlePositions[1] = worldPos
                    }
                }
                applyHandlesToArea(area)
            }
            "polygon" -> {
                // Vertex handles are 1..n, and anything above n is the height handle.
                val vertexCount = area.vertices?.size ?: 0
                if (handleIndex == 0) {
                    val oldCenter = targetHandlePositions[0] ?: return
                    // A center drag translates every vertex and the height handle by the same
                    // delta, keeping the outline and the height.
                    val delta = worldPos.method_1020(oldCenter)
                    for (i in 1..vertexCount) {
                        targetHandlePositions[i]?.let { targetHandlePositions[i] = it.method_1019(delta) }
                    }
                    targetHandlePositions[0] = worldPos
                    targetHandlePositions[vertexCount + 1]?.let { targetHandlePositions[vertexCount + 1] = it.method_1019(delta) }
                } else if (handleIndex <= vertexCount) {
                    // Vertex drags take vertex 1's current Y, so all vertices stay on one level.
                    // Dragging vertex 1 itself keeps its own old Y.
                    val baseY = targetHandlePositions[1]?.field_1351 ?: worldPos.field_1351
                    targetHandlePositions[handleIndex] = class_243(worldPos.field_1352, baseY, worldPos.field_1350)

                    // The center is re-averaged from the vertices, so the center handle follows
                    // vertex edits.
                    val newVertexPositions = (1..vertexCount).mapNotNull { targetHandlePositions[it] }
                    if (newVertexPositions.isNotEmpty()) {
                        val newCenter = class_243(
                            newVertexPositions.map { it.field_1352 }.average(),
                            newVertexPositions.map { it.field_1351 }.average(),
                            newVertexPositions.map { it.field_1350 }.average()
                        )
                        targetHandlePositions[0] = newCenter
                    }
                } else {
                    // The height handle only moves vertically, locked to the center's X and Z.
                    val center = targetHandlePositions[0] ?: worldPos
                    targetHandlePositions[handleIndex] = class_243(center.field_1352, worldPos.field_1351, center.field_1350)
                }
                applyHandlesToArea(area)
            }
            "cylinder" -> {
                when (handleIndex) {
                    0 -> {
                        val oldCenter = targetHandlePositions[0]!!
                        val delta = worldPos.method_1020(oldCenter)
                        targetHandlePositions[0] = worldPos
                        targetHandlePositions[1]?.let { targetHandlePositions[1] = it.method_1019(delta) }
                        targetHandlePositions[2]?.let { targetHandlePositions[2] = it.method_1019(delta) }
                    }
                    1 -> {
                        // The radius handle is pinned to the center's Y, so the radius computed
                        // later is a horizontal distance.
                        val baseY = targetHandlePositions[0]?.field_1351 ?: worldPos.field_1351
                        targetHandlePositions[1] = class_243(worldPos.field_1352, baseY, worldPos.field_1350)
                    }
                    2 -> {
                        // The height handle keeps the center's X and Z and takes only the aim
                        // point's Y.
                        val centerX = targetHandlePositions[0]?.field_1352 ?: worldPos.field_1352
                        val centerZ = targetHandlePositions[0]?.field_1350 ?: worldPos.field_1350
                        targetHandlePositions[2] = class_243(centerX, worldPos.field_1351, centerZ)
                    }
                }
                applyHandlesToArea(area)
            }
            "box" -> {
                when (handleIndex) {
                    0 -> {
                        val oldCenter = targetHandlePositions[0]!!
                        // A center drag carries all three face handles along, so the box size is
                        // kept.
                        val delta = worldPos.method_1020(oldCenter)
                        targetHandlePositions[0] = worldPos
                        for (i in 1..3) {
                            targetHandlePositions[i]?.let { targetHandlePositions[i] = it.method_1019(delta) }
                        }
                    }
                    1 -> {
                        // Each face handle moves only along its own axis and takes its other two
                        // coordinates from the center.
                        val centerY = targetHandlePositions[0]?.field_1351 ?: worldPos.field_1351
                        val centerZ = targetHandlePositions[0]?.field_1350 ?: worldPos.field_1350
                        targetHandlePositions[1] = class_243(worldPos.field_1352, centerY, centerZ)
                    }
                    2 -> {
                        val centerX = targetHandlePositions[0]?.field_1352 ?: worldPos.field_1352
                        val centerZ = targetHandlePositions[0]?.field_1350 ?: worldPos.field_1350
                        targetHandlePositions[2] = class_243(centerX, worldPos.field_1351, centerZ)
                    }
                    3 -> {
                        val centerX = targetHandlePositions[0]?.field_1352 ?: worldPos.field_1352
                        val centerY = targetHandlePositions[0]?.field_1351 ?: worldPos.field_1351
                        targetHandlePositions[3] = class_243(centerX, centerY, worldPos.field_1350)
                    }
                }
                applyHandlesToArea(area)
            }
        }
    }

    /**
     * Turns target handles into area fields and stores them through updateArea. If any needed
     * handle is missing, it returns without writing.
     */
    private fun applyHandlesToArea(area: ClientZoneArea) {
        val selectedIndex = selectedAreaIndex ?: return
        when (area.shape) {
            "sphere" -> {
                val center = targetHandlePositions[0] ?: return
                val radiusPoint = targetHandlePositions[1] ?: return
                // The radius is the distance from center to radius handle, clamped to 1..100, so
                // dragging within a block of the center still gives 1.
                val newRadius = center.method_1022(radiusPoint).coerceIn(1.0, 100.0)
                updateArea(selectedIndex, area.copy(center = center, radius = newRadius))
            }
            "polygon" -> {
                // Vertices take targets 1..n in order. Height is the height handle's Y minus
                // vertex 1's Y, clamped to 1..256. With vertex Y 64, a handle at Y 70 gives 6 and
                // a handle at Y 64.5 gives 1.
                val vertexCount = area.vertices?.size ?: 0
                val vertices = (1..vertexCount).mapNotNull { targetHandlePositions[it] }
                val center = targetHandlePositions[0] ?: return
                val heightHandle = targetHandlePositions[vertexCount + 1] ?: return
                val baseHeight = targetHandlePositions[1]?.field_1351 ?: center.field_1351
                val newHeight = (heightHandle.field_1351 - baseHeight).coerceIn(1.0, 256.0)
                updateArea(selectedIndex, area.copy(vertices = vertices, center = center, height = newHeight))
            }
            "cylinder" -> {
                val center = targetHandlePositions[0] ?: return
                val radiusPoint = targetHandlePositions[1] ?: return
                val heightPoint = targetHandlePositions[2] ?: return
                val newRadius = center.method_1022(radiusPoint).coerceIn(1.0, 100.0)
                // Cylinder height is measured from the center's Y, clamped to 1..256.
                val newHeight = (heightPoint.field_1351 - center.field_1351).coerceIn(1.0, 256.0)
                updateArea(selectedIndex, area.copy(center = center, radius = newRadius, height = newHeight))
            }
            "box" -> {
                val center = targetHandlePositions[0] ?: return
                val xHandle = targetHandlePositions[1] ?: return
                val yHandle = targetHandlePositions[2] ?: return
                val zHandle = targetHandlePositions[3] ?: return
                // Each size is twice the face handle's offset from the center, clamped to 1..100.
                // An X handle 3.5 from the center gives a width of 7. abs keeps the size positive
                // when a handle is dragged past the center.
                val newSize = class_243(
                    (abs(xHandle.field_1352 - center.field_1352) * 2).coerceIn(1.0, 100.0),
                    (abs(yHandle.field_1351 - center.field_1351) * 2).coerceIn(1.0, 100.0),
                    (abs(zHandle.field_1350 - center.field_1350) * 2).coerceIn(1.0, 100.0)
                )
                updateArea(selectedIndex, area.copy(center = center, size = newSize))
            }
        }
    }

    /**
     * Builds a new list and a new zone copy with one area replaced. The index must lie within
     * workingZone.areas.
     */
    private fun updateArea(index: Int, newArea: ClientZoneArea) {
        workingZone = workingZone?.let { zone ->
            val newAreas = zone.areas.toMutableList()
            newAreas[index] = newArea
            zone.copy(areas = newAreas)
        }
    }

    /**
     * Needs at least two vertices. The edge from the last vertex back to the first is included.
     * The edge whose closest point lies nearest the view ray wins, and the new vertex goes right
     * after that edge's first vertex. Example: with 4 vertices and edge 3 to 0 winning, the index is
     * (3+1)%4 = 0. The vertex is inserted at the front of the list, which in cyclic order is still
     * between vertex 3 and the old vertex 0.
     */
    private fun addSmartVertex(eyePos: class_243, viewVector: class_243, area: ClientZoneArea) {
        val vertices = area.vertices ?: return
        if (vertices.size < 2) return

        // This ray reaches 50 units, farther than the pick ray.
        val rayEnd = eyePos.method_1019(viewVector.method_1021(50.0))
        var bestPointOnSegment: class_243? = null
        var minDistanceToRay = Double.MAX_VALUE
        var insertionIndex = 0

        for (i in vertices.indices) {
            val currentVertex = vertices[i]
            // The modulo wraps the last edge back to vertex 0.
            val nextVertex = vertices[(i + 1) % vertices.size]

            val closestPointOnSegment = findClosestPointBetweenLines(eyePos, rayEnd, currentVertex, nextVertex)
            // Projects the candidate onto the look ray. The parameter is clamped at zero, so
            // points behind the eye are measured to the eye itself. The result is the gap between
            // the candidate and the ray.
            val along = closestPointOnSegment.method_1020(eyePos).method_1026(viewVector) / viewVector.method_1026(viewVector)
            val distanceToSegment = closestPointOnSegment.method_1022(eyePos.method_1019(viewVector.method_1021(along.coerceAtLeast(0.0))))

            if (distanceToSegment < minDistanceToRay) {
                minDistanceToRay = distanceToSegment
                bestPointOnSegment = closestPointOnSegment
                insertionIndex = (i + 1) % vertices.size
            }
        }

        val newVertexPos = bestPointOnSegment ?: return
        // The new vertex is flattened to the first vertex's Y, matching the single level that
        // vertex drags keep.
        val baseHeight = vertices.firstOrNull()?.field_1351 ?: area.center.field_1351
        val newVertex = class_243(newVertexPos.field_1352, baseHeight, newVertexPos.field_1350)

        val newVertices = vertices.toMutableList()
        newVertices.add(insertionIndex, newVertex)

        val selectedIndex = selectedAreaIndex ?: return

        // Stores the new list, then rebuilds both maps from the stored area, since the height
        // handle moves from index n+1 to n+2.
        updateArea(selectedIndex, area.copy(vertices = newVertices))
        workingZone?.areas?.get(selectedIndex)?.let {
            initializeHandles(it)
            hasChanges = true
        }
        // Publishes at once, unlike drags, which publish on release.
        updateClientData()
    }

    /**
     * Returns the point on the second segment nearest the infinite first line, using tc = (a·e −
     * b·d)/(a·c − b²) clamped to 0..1. Nearly parallel inputs (det below 1e-5) return the segment
     * midpoint. Example: a first line through (0,0,0) and (1,0,0) and a segment (0,1,−1)→(0,1,1)
     * give a=1, b=0, c=4, d=0, e=2, det=4, so tc=0.5 and the point is (0,1,0).
     */
    private fun findClosestPointBetweenLines(line1P1: class_243, line1P2: class_243, line2P1: class_243, line2P2: class_243): class_243 {
        val u = line1P2.method_1020(line1P1)
        val v = line2P2.method_1020(line2P1)
        val w = line1P1.method_1020(line2P1)

        val a = u.method_1026(u)
        val b = u.method_1026(v)
        val c = v.method_1026(v)
        val d = u.method_1026(w)
        val e = v.method_1026(w)

        val det = a * c - b * b
        if (abs(det) < 1e-5) {
            return line2P1.method_1019(v.method_1021(0.5))
        }

        var tc = (a * e - b * d) / det

        tc = tc.coerceIn(0.0, 1.0)

        return line2P1.method_1019(v.method_1021(tc))
    }

    /**
     * Consumes only Escape (discard) and Enter (save). Every other key, and every key while
     * inactive, returns false so it passes on.
     */
    override fun onKeyPress(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        if (!isActive) return false
        return when (keyCode) {
            GLFW.GLFW_KEY_ESCAPE -> {
                stopEditing(false)
                true
            }
            GLFW.GLFW_KEY_ENTER -> {
                stopEditing(true)
                true
            }
            else -> false
        }
    }

    /**
     * Draws the selected area with the zone color, then each smoothed handle as a cube. During a
     * drag it adds a double-size white cube at the raw aim point, which shows where the trailing
     * handle is heading.
     */
    override fun renderWorld(poseStack: class_4587, bufferSource: class_4597, partialTicks: Float) {
        if (!isActive) return
        val workingZone = workingZone ?: return
        val selectedIndex = selectedAreaIndex ?: return
        val currentArea = workingZone.areas.getOrNull(selectedIndex) ?: return

        val minecraft = class_310.method_1551()
        val camera = minecraft.field_1773.method_19418()
        val cameraPos = camera.method_19326()
        // One matrix is used for all handle quads, with their coordinates given relative to the
        // camera.
        val poseMatrix = poseStack.method_23760().method_23761()

        ZoneRenderer.renderZoneArea(currentArea, workingZone.color, poseStack, bufferSource, cameraPos)

        val vertexConsumer = bufferSource.getBuffer(ZoneRenderTypes.quads())
        smoothedHandlePositions.forEach { (handleIndex, handlePos) ->
            val isHovered = hoveredHandleIndex == handleIndex && !isDragging
            val isDraggingThis = isDragging && draggingHandleIndex == handleIndex

            // White for the dragged handle and cyan for the hovered one, otherwise the shape
            // palette. The dragged handle is drawn at alpha 1 instead of 0.8.
            val handleColor = when {
                isDraggingThis -> Vector3f(1f, 1f, 1f)
                isHovered -> Vector3f(0f, 1f, 1f)
                else -> getHandleColor(handleIndex, currentArea.shape, workingZone.color, currentArea.vertices?.size ?: 0)
            }
            drawHandle(handlePos, cameraPos, handleColor, if (isDraggingThis) 1f else 0.8f, poseMatrix, vertexConsumer)
        }

        dragWorldPosition?.let { pos ->
            if (isDragging) {
                drawHandle(pos, cameraPos, Vector3f(1f, 1f, 1f), 1f, poseMatrix, vertexConsumer, HANDLE_SIZE * 2)
            }
        }
    }

    /**
     * Colors follow the handle layout of targetHandlePositions. For a polygon, an index above
     * vertexCount is the height handle. Unknown indices and shapes use the zone's color.
     */
    private fun getHandleColor(index: Int, shape: String, zoneColor: Vector3f, vertexCount: Int): Vector3f {
        return when (shape) {
            "sphere" -> if (index == 0) Vector3f(1f, 1f, 0f) else Vector3f(1f, 0.5f, 0f) // Yellow center, Orange radius
            "polygon" -> when {
                index == 0 -> Vector3f(1f, 1f, 0f) // Yellow center
                index <= vertexCount -> Vector3f(1f, 0f, 1f) // Magenta vertices
                else -> Vector3f(0f, 1f, 0.5f) // Green height
            }
            "cylinder" -> when (index) {
                0 -> Vector3f(1f, 1f, 0f) // Yellow center
                1 -> Vector3f(1f, 0.5f, 0f) // Orange radius
                2 -> Vector3f(0f, 1f, 0.5f) // Green height
                else -> zoneColor
            }
            "box" -> when (index) {
                0 -> Vector3f(1f, 1f, 0f) // Yellow center
                1 -> Vector3f(1f, 0f, 0f) // Red X
                2 -> Vector3f(0f, 1f, 0f) // Green Y
                3 -> Vector3f(0f, 0f, 1f) // Blue Z
                else -> zoneColor
            }
            else -> zoneColor
        }
    }

    /**
     * Header centered at the top, four instruction lines below it 10 px apart, an area summary at
     * bottom left, and an unsaved warning at top right. Unlike renderWorld it does not check
     * isActive and draws whenever a working zone exists.
     */
    override fun renderGui(poseStack: class_4587, screenWidth: Int, screenHeight: Int, partialTicks: Float) {
        val guiGraphics = class_332(class_310.method_1551(), class_310.method_1551().method_22940().method_23000())
        val workingZone = workingZone ?: return
        val minecraft = class_310.method_1551()
        val font = minecraft.field_1772

        // --- Main Header ---
        val header = "Editing Zone: ${workingZone.name ?: "Unnamed"}"
        var yOffset = 10
        // Centered with x = (screenWidth − text width) / 2, so 200-wide text on a 480-wide screen
        // starts at 140.
        guiGraphics.method_51433(font, header, (screenWidth - font.method_1727(header)) / 2, yOffset, 0xFFFFFF, true)
        yOffset += 20

        // --- Instructions ---
        val instructions = listOf(
            "Right Click & Hold - Drag handle",
            "Q/F While Dragging - Adjust distance",
            "Left Click - Add vertex (polygon smart placement)",
            "Enter - Save | ESC - Cancel"
        )
        instructions.forEach {
            guiGraphics.method_51433(font, it, (screenWidth - font.method_1727(it)) / 2, yOffset, 0xAAAAAA, false)
            yOffset += 10
        }

        // --- Selected Area Info ---
        selectedAreaIndex?.let { index ->
            workingZone.areas.getOrNull(index)?.let { area ->
                var infoText = "Area ${index + 1}/${workingZone.areas.size} | Shape: ${area.shape}"
                when (area.shape) {
                    "sphere" -> area.radius?.let { infoText += " | Radius: %.2f".format(it) }
                    "polygon" -> {
                        area.vertices?.let { infoText += " | Vertices: ${it.size}" }
                        area.height?.let { infoText += " | Height: %.2f".format(it) }
                    }
                    "cylinder" -> {
                        area.radius?.let { infoText += " | Radius: %.2f".format(it) }
                        area.height?.let { infoText += " | Height: %.2f".format(it) }
                    }
                    "box" -> area.size?.let { infoText += " | Size: %.2fx%.2fx%.2f".format(it.field_1352, it.field_1351, it.field_1350) }
                }
                // The drag distance appears only during a drag.
                if (isDragging) infoText += " | Distance: %.1f".format(dragDistance)
                guiGraphics.method_51433(font, infoText, 10, screenHeight - 20, 0xFFFFFF, true) // Bottom left
            }
        }

        // --- Unsaved Changes Notification ---
        if (hasChanges) {
            val text = "UNSAVED CHANGES"
            guiGraphics.method_51433(font, text, screenWidth - font.method_1727(text) - 10, 10, 0xFF5555, true) // Top right
        }
    }

    /**
     * Passes a status text to the local player, then sends the whole working zone as one payload.
     * Without a working zone, nothing is sent.
     */
    override fun sendToServer() {
        val zone = workingZone ?: return
        val minecraft = class_310.method_1551()
        minecraft.field_1724?.method_7353(class_2561.method_43470("Sending zone update to server..."), false)
        val payload = UpdateZonePayload.fromClientZoneData(zone)
        ClientPlayNetworking.send(payload)
    }

    /**
     * Swaps in the working zone for the entry with the editing UUID in a freshly mapped list. If
     * no entry matches, the list is unchanged and the zone is not added.
     */
    private fun updateClientData() {
        val zone = workingZone ?: return
        val zoneUuid = editingZoneUuid ?: return
        ClientJourneyData.zones =
            ClientJourneyData.zones.map { if (it.uuid == zoneUuid) zone else it }
    }

    /**
     * Builds a cube of half-width size around center, offset by the camera position into the
     * camera-relative space the matrix expects. Each face is one quad with a uniform alpha.
     */
    private fun drawHandle(center: class_243, cameraPos: class_243, color: Vector3f, alpha: Float, matrix: Matrix4f, consumer: class_4588, size: Double = HANDLE_SIZE) {
        val relCenter = center.method_1020(cameraPos)
        val minX = relCenter.field_1352 - size
        val maxX = relCenter.field_1352 + size
        val minY = relCenter.field_1351 - size
        val maxY = relCenter.field_1351 + size
        val minZ = relCenter.field_1350 - size
        val maxZ = relCenter.field_1350 + size

        // Top
        RenderPrimitives.drawQuad(minX, maxY, minZ, alpha, maxX, maxY, minZ, alpha, maxX, maxY, maxZ, alpha, minX, maxY, maxZ, alpha, color, matrix, consumer)
        // Bottom
        RenderPrimitives.drawQuad(minX, minY, maxZ, alpha, maxX, minY, maxZ, alpha, maxX, minY, minZ, alpha, minX, minY, minZ, alpha, color, matrix, consumer)
        // Front
        RenderPrimitives.drawQuad(minX, minY, maxZ, alpha, minX, maxY, maxZ, alpha, maxX, maxY, maxZ, alpha, maxX, minY, maxZ, alpha, color, matrix, consumer)
        // Back
        RenderPrimitives.drawQuad(maxX, minY, minZ, alpha, maxX, maxY, minZ, alpha, minX, maxY, minZ, alpha, minX, minY, minZ, alpha, color, matrix, consumer)
        // Right
        RenderPrimitives.drawQuad(maxX, minY, minZ, alpha, maxX, minY, maxZ, alpha, maxX, maxY, maxZ, alpha, maxX, maxY, minZ, alpha, color, matrix, consumer)
        // Left
        RenderPrimitives.drawQuad(minX, minY, maxZ, alpha, minX, minY, minZ, alpha, minX, maxY, minZ, alpha, minX, maxY, maxZ, alpha, color, matrix, consumer)
    }
}
