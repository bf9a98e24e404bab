package aster.amo.journey.client.edit

import aster.amo.journey.client.data.ClientJourneyData
import aster.amo.journey.common.data.ClientPathData
import aster.amo.journey.common.network.payloads.EditPermissionsPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_4587
import net.minecraft.class_4597
import java.util.UUID

@Environment(EnvType.CLIENT)
object EditModeManager {

    /**
     * At most one mode is current. It is null, pathEditMode or zoneEditMode, and only
     * stopCurrentMode, onKeyPress and the start methods change it.
     */
    private var currentMode: EditMode<*>? = null
    /**
     * One instance of each mode is reused for every edit rather than created per target.
     */
    private var pathEditMode = PathEditMode()
    private var zoneEditMode = ZoneEditMode()

    // Editor permissions granted by the server
    var hasEditPermission: Boolean = false
        private set
    var hasZoneEditPermission: Boolean = false
        private set

    /**
     * Update editor permissions. If editing is active and permission is revoked, stop editing.
     */
    fun updatePermissions(canEditPaths: Boolean, canEditZones: Boolean = false) {
        // canEditZones defaults to false, so a call that passes only the path flag also withdraws
        // zone permission.
        hasEditPermission = canEditPaths
        hasZoneEditPermission = canEditZones

        // If we're editing paths but permission was revoked, stop editing
        if (currentMode is PathEditMode && !canEditPaths) {
            // A revoked permission ends the edit without saving, so unsaved changes are discarded.
            stopCurrentMode(false)
            class_310.method_1551().field_1724?.method_7353(
                class_2561.method_43470("Edit permissions revoked"),
                false
            )
        }

        // If we're editing zones but permission was revoked, stop editing
        if (currentMode is ZoneEditMode && !canEditZones) {
            stopCurrentMode(false)
            class_310.method_1551().field_1724?.method_7353(
                class_2561.method_43470("Edit permissions revoked"),
                false
            )
        }
    }

    /**
     * Handle the EditPermissionsPayload from the server.
     */
    fun handlePermissionsPayload(payload: EditPermissionsPayload) {
        // Both flags come from the payload, so a zone edit stops when canEditZones is false.
        updatePermissions(payload.canEditPaths, payload.canEditZones)
    }

    // Alias for hasEditPermission
    fun canEditPaths(): Boolean = hasEditPermission

    /**
     * Alias for isEditingActive().
     */
    fun isInEditMode(): Boolean = isEditingActive()

    /**
     * Finalize and save the current edit.
     */
    fun finalizeEdit() {
        stopCurrentMode(true)
    }

    /**
     * Cancel the current edit without saving.
     */
    fun cancelEdit() {
        stopCurrentMode(false)
    }

    /**
     * Get all paths available for editing.
     */
    fun getEditablePaths(): List<ClientPathData> {
        return ClientJourneyData.paths
    }

    /**
     * Start editing a path by its ID.
     */
    fun startPathEdit(pathId: String) {
        if (!hasEditPermission) {
            class_310.method_1551().field_1724?.method_7353(
                class_2561.method_43470("You don't have permission to edit paths"),
                false
            )
            return
        }

        // The path must already be in the client copy. An unknown id only sends a message and
        // leaves the current edit running.
        val path = ClientJourneyData.paths.find { it.id == pathId }
        if (path == null) {
            class_310.method_1551().field_1724?.method_7353(
                class_2561.method_43470("Path not found: $pathId"),
                false
            )
            return
        }

        // Stop any current edit mode
        stopCurrentMode(false)

        // Start editing the path
        pathEditMode.startEditing(path)
        // The previous mode has already been stopped without saving, so switching targets discards
        // its unsaved changes.
        currentMode = pathEditMode

        class_310.method_1551().field_1724?.method_7353(
            class_2561.method_43470("Started editing: ${path.name}"),
            false
        )
    }

    /**
     * Start editing a zone by its UUID.
     */
    fun startZoneEdit(zoneUuid: String) {
        if (!hasZoneEditPermission) {
            class_310.method_1551().field_1724?.method_7353(
                class_2561.method_43470("You don't have permission to edit zones"),
                false
            )
            return
        }

        // A malformed string is reported to the player and returns before any current edit is
        // touched.
        val uuid = try {
            UUID.fromString(zoneUuid)
        } catch (e: IllegalArgumentException) {
            class_310.method_1551().field_1724?.method_7353(
                class_2561.method_43470("Invalid zone UUID: $zoneUuid"),
                false
            )
            return
        }

        val zone = ClientJourneyData.zones.find { it.uuid == uuid }
        if (zone == null) {
            class_310.method_1551().field_1724?.method_7353(
                class_2561.method_43470("Zone not found: $zoneUuid"),
                false
            )
            return
        }

        // Stop any current edit mode
        stopCurrentMode(false)

        // Start editing the zone
        zoneEditMode.startEditing(zone)
        currentMode = zoneEditMode

        class_310.method_1551().field_1724?.method_7353(
            class_2561.method_43470("Started editing zone: ${zone.name ?: "Unnamed"}"),
            false
        )
    }

    /**
     * Stop the current edit mode and save changes if requested.
     */
    fun stopCurrentMode(save: Boolean) {
        // stopEditing runs before currentMode is cleared so the mode can still save or send its
        // state.
        currentMode?.stopEditing(save)
        currentMode = null
    }

    /**
     * Called every client tick to update the current edit mode.
     */
    fun tick() {
        currentMode?.tick()

        // Update hover state for path edit mode
        if (currentMode == pathEditMode && pathEditMode.isActive) {
            val minecraft = class_310.method_1551()
            val player = minecraft.field_1724
            if (player != null) {
                // A partial tick of 1.0 uses the end-of-tick pose rather than an interpolated one.
                val partialTicks = 1.0f
                val eyePos = player.method_5836(partialTicks)
                val lookVec3 = player.method_5828(partialTicks)

                pathEditMode.updateHoveredNode(eyePos, lookVec3)
            }
        }
    }

    /**
     * Handle keyboard input while in edit mode.
     */
    fun onKeyPress(keyCode: Int) {
        currentMode?.onKeyPress(keyCode)
        // A key that ended the edit lets go of the mode too.
        if (currentMode?.isActive == false) currentMode = null
    }

    /**
     * Render the current edit mode's world elements.
     */
    fun renderWorld(poseStack: class_4587, bufferSource: class_4597, partialTicks: Float) {
        currentMode?.renderWorld(poseStack, bufferSource, partialTicks)
    }

    /**
     * Called to render GUI overlays.
     */
    fun renderGui(poseStack: class_4587, screenWidth: Int, screenHeight: Int, partialTicks: Float) {
        currentMode?.renderGui(poseStack, screenWidth, screenHeight, partialTicks)
    }

    /**
     * Check if any edit mode is currently active.
     */
    fun isEditingActive(): Boolean {
        // Returns false both when no mode is set and when the set mode is inactive.
        return currentMode?.isActive ?: false
    }

    /**
     * Get the current edit mode type.
     */
    fun getCurrentModeType(): String? {
        // Returns null when nothing is being edited.
        return when (currentMode) {
            is PathEditMode -> "path"
            is ZoneEditMode -> "zone"
            else -> null
        }
    }
}
