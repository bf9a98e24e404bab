package aster.amo.journey.client.edit

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_4587
import net.minecraft.class_4597

/**
 * Base class for all edit modes in the Journey system.
 * Each edit mode handles rendering, input processing, and state management
 * for editing specific types of objects.
 *
 * @param T The type of object being edited
 */
@Environment(EnvType.CLIENT)
abstract class EditMode<T> {

    /**
     * Get the current object being edited, or null if not editing.
     */
    abstract fun getEditTarget(): T?

    /**
     * Whether this edit mode is currently active.
     */
    var isActive: Boolean = false
        /**
         * Only subclasses may change these flags. EditModeManager reads isActive to decide whether
         * editing is on.
         */
        protected set

    /**
     * Check if there are unsaved changes that need to be sent to server.
     */
    var hasChanges: Boolean = false
        protected set

    /**
     * Check if we're currently dragging something.
     */
    var isDragging: Boolean = false
        protected set

    /**
     * Start editing a specific object.
     */
    abstract fun startEditing(target: T)

    /**
     * Stop editing and optionally save changes.
     */
    abstract fun stopEditing(save: Boolean)

    /**
     * Revert all changes back to the original state.
     */
    abstract fun revertChanges()

    /**
     * Called every client tick.
     */
    open fun tick() {}

    /**
     * Handle keyboard input specific to this edit mode.
     * @param keyCode The GLFW key code
     * @param scanCode The scan code
     * @param modifiers Modifier keys state
     * @return true if the key was handled
     */
    open fun onKeyPress(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // By default no key is handled, so callers treat the input as unconsumed.
        return false
    }

    /**
     * Handle keyboard input specific to this edit mode.
     * @param keyCode The GLFW key code
     * @return true if the key was handled
     */
    open fun onKeyPress(keyCode: Int): Boolean {
        // Forwards zero for the scan code and modifiers. Subclasses should override the
        // three-argument form, because EditModeManager calls this one.
        return onKeyPress(keyCode, 0, 0)
    }

    /**
     * Render 3D world elements.
     */
    open fun renderWorld(
        poseStack: class_4587,
        bufferSource: class_4597,
        partialTicks: Float
    ) {
        // Override to render 3D elements
    }

    /**
     * Render 2D GUI elements.
     */
    open fun renderGui(
        poseStack: class_4587,
        screenWidth: Int,
        screenHeight: Int,
        partialTicks: Float
    ) {
        // Override to render GUI elements
    }

    /**
     * Send the current state to the server.
     */
    protected abstract fun sendToServer()
}
