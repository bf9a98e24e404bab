/*
 * Drives looping marker motions. apply picks a motion by name, and each helper derives its values
 * from the clock. The helper stores them in a fresh AnimationState and applies the rotation, scale
 * or offset to the caller's pose stack in place. Nothing persists between calls.
 */
package aster.amo.journey.client.render.objective

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_4587
import org.joml.Quaternionf
import kotlin.math.sin

@Environment(EnvType.CLIENT)
object MarkerAnimation {
    /**
     * The defaults are the neutral values. Each helper overwrites only the fields its motion uses.
     */
    @Environment(EnvType.CLIENT)
    data class AnimationState(
        var rotation: Float = 0f,
        var scale: Float = 1.0f,
        var offsetY: Float = 0f
    )

    /**
     * Returns the values it applied. A null or "none" type leaves the pose stack untouched and
     * returns rotation 0, scale 1 and offset 0. Names match case-insensitively, and unknown names
     * spin. Timing comes from the wall clock, so all markers move in step. The clock is taken within
     * the hour, a whole number of every period here, so the float time keeps millisecond steps.
     */
    fun apply(poseStack: class_4587, animationType: String?, progress: Float): AnimationState {
        val state = AnimationState()
        if (animationType == null || animationType.equals("none", ignoreCase = true)) return state
        when (animationType.lowercase()) {
            "spin" -> applySpin(poseStack, state, progress)
            "pulse" -> applyPulse(poseStack, state, progress)
            "bounce" -> applyBounce(poseStack, state, progress)
            "float" -> applyFloat(poseStack, state, progress)
            "wobble" -> applyWobble(poseStack, state, progress)
            "swing" -> applySwing(poseStack, state, progress)
            else -> applySpin(poseStack, state, progress)
        }
        return state
    }

    /**
     * Turns 90 degrees per second, a full turn every 4 s. At 1.5 s into the hour the angle is 135,
     * and the modulo keeps it within 0..360.
     */
    private fun applySpin(poseStack: class_4587, state: AnimationState, progress: Float) {
        val time = (System.currentTimeMillis() % 3_600_000L) / 1000f
        state.rotation = (time * 90f) % 360f
        poseStack.method_22907(Quaternionf().rotateZ(Math.toRadians(state.rotation.toDouble()).toFloat()))
    }

    /**
     * sin(3πt) repeats every 2/3 s. Shifted into 0..1 it gives a scale from 0.8 to 1.2, and the
     * third axis stays at 1.
     */
    private fun applyPulse(poseStack: class_4587, state: AnimationState, progress: Float) {
        val time = (System.currentTimeMillis() % 3_600_000L) / 1000f
        val pulse = (sin(time * 3f * Math.PI.toFloat()) + 1f) / 2f
        state.scale = 0.8f + (pulse * 0.4f)
        poseStack.method_22905(state.scale, state.scale, 1f)
    }

    /**
     * |sin(2πt)| repeats every 0.5 s. offsetY therefore runs from 0 to −4 and back, reaching 0
     * twice per second.
     */
    private fun applyBounce(poseStack: class_4587, state: AnimationState, progress: Float) {
        val time = (System.currentTimeMillis() % 3_600_000L) / 1000f
        val bounce = kotlin.math.abs(sin(time * 2f * Math.PI.toFloat()))
        state.offsetY = -bounce * 4f
        poseStack.method_46416(0f, state.offsetY, 0f)
    }

    /**
     * Completes a cycle every 4/3 s, with the offset moving between −2 and 2.
     */
    private fun applyFloat(poseStack: class_4587, state: AnimationState, progress: Float) {
        val time = (System.currentTimeMillis() % 3_600_000L) / 1000f
        val wave = sin(time * 1.5f * Math.PI.toFloat())
        state.offsetY = wave * 2f
        poseStack.method_46416(0f, state.offsetY, 0f)
    }

    /**
     * Rocks ±15 degrees, with one full cycle every 0.5 s.
     */
    private fun applyWobble(poseStack: class_4587, state: AnimationState, progress: Float) {
        val time = (System.currentTimeMillis() % 3_600_000L) / 1000f
        val wobble = sin(time * 4f * Math.PI.toFloat())
        state.rotation = wobble * 15f
        poseStack.method_22907(Quaternionf().rotateZ(Math.toRadians(state.rotation.toDouble()).toFloat()))
    }

    /**
     * Rocks ±25 degrees once per second. The lift shares that frequency but is shifted by π/4, an
     * eighth of a cycle or 125 ms, so it peaks before the angle does. Its amplitude is 1.5.
     */
    private fun applySwing(poseStack: class_4587, state: AnimationState, progress: Float) {
        val time = (System.currentTimeMillis() % 3_600_000L) / 1000f
        val swing = sin(time * 2f * Math.PI.toFloat())
        state.rotation = swing * 25f
        poseStack.method_22907(Quaternionf().rotateZ(Math.toRadians(state.rotation.toDouble()).toFloat()))
        val lift = sin(time * 2f * Math.PI.toFloat() + (Math.PI / 4).toFloat())
        state.offsetY = lift * 1.5f
        poseStack.method_46416(0f, state.offsetY, 0f)
    }
}
