/*
 * Projects a world position to window pixel coordinates for the current frame and offers bounds
 * checks on the result. worldToScreenSpace builds one combined matrix from the projection, a
 * freshly built transform stack and the inverse camera rotation. It runs the camera-relative
 * position through that matrix, then divides by w and maps the result to pixels. The returned z
 * comes from distanceFromCamera, and isOnScreen requires it to be positive. clampToScreen keeps a
 * point inside a border.
 */
package aster.amo.journey.client.render

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1657
import net.minecraft.class_243
import net.minecraft.class_310
import net.minecraft.class_3532
import net.minecraft.class_4184
import net.minecraft.class_4587
import net.minecraft.class_7833
import org.joml.Matrix4f
import org.joml.Quaternionf
import org.joml.Vector3f
import org.joml.Vector4f
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

@Environment(EnvType.CLIENT)
object RenderUtils {
    /**
     * partialTicks feeds both the projection and the stack transforms, so the result matches the
     * frame being drawn.
     */
    fun worldToScreenSpace(worldPos: class_243, partialTicks: Float): Vector3f {
        val mc = class_310.method_1551()
        val gameRenderer = mc.field_1773
        val camera = gameRenderer.method_19418()

        val cameraPos = camera.method_19326()
        // relative position in world space
        val relativePos = class_243(
            worldPos.field_1352 - cameraPos.field_1352,
            worldPos.field_1351 - cameraPos.field_1351,
            worldPos.field_1350 - cameraPos.field_1350
        )

        // calc distance from camera
        val cameraDir = class_243.method_1030(camera.method_19329(), camera.method_19330()).method_1029()
        // This value becomes the returned z, so it decides what isOnScreen accepts.
        val distanceFromCamera = relativePos.method_1026(cameraDir)

        val projectionMatrix = Matrix4f(
            gameRenderer.method_22973(gameRenderer.method_3196(camera, partialTicks, true))
        )

        // dont mess around with matrix stack
        val matrixStack = class_4587()
        gameRenderer.method_3198(matrixStack, partialTicks)
        if (mc.field_1690.method_42448().method_41753()) {
            gameRenderer.method_3186(matrixStack, partialTicks)
        }

        // JOML's mul post-multiplies. After this and the multiply below, the matrix is projection
        // × stack × inverse rotation, so a vector is rotated first and projected last.
        projectionMatrix.mul(matrixStack.method_23760().method_23761())

        // conjugate(dest) writes into the new quaternion and leaves the one read above unchanged.
        // For a unit quaternion the conjugate is its inverse.
        val rotation = camera.method_23767().conjugate(Quaternionf())
        val modelView = Matrix4f().rotation(rotation)

        projectionMatrix.mul(modelView)

        // With w = 1 the vector is a point, so the matrix's translation parts apply to it.
        val worldVec = Vector4f(
            relativePos.field_1352.toFloat(),
            relativePos.field_1351.toFloat(),
            relativePos.field_1350.toFloat(),
            1.0f
        )

        projectionMatrix.transform(worldVec)

        val w = worldVec.w()
        val window = mc.method_22683()

        // at or behind the camera plane: fall back to the screen centre
        if (w <= 0.00001f) {
            return Vector3f(window.method_4486() / 2f, window.method_4502() / 2f, distanceFromCamera.toFloat())
        }

        // This is the perspective divide. A w near zero or negative would blow up or mirror the
        // result, which is why the check above returns early.
        val x = worldVec.x() / w
        val y = worldVec.y() / w

        // Maps -1..1 to pixels. With width 800, x = 0 gives 400 and x = -1 gives 0. y is flipped
        // so that y = 1 lands on row 0.
        val screenX = (x + 1f) * 0.5f * window.method_4486()
        val screenY = (1f - y) * 0.5f * window.method_4502()

        return Vector3f(screenX, screenY, distanceFromCamera.toFloat())
    }

    /**
     * Scales the options value by 1 + (s − 0.1) / 0.1 × 0.15. s = 0.1 leaves it unchanged and s =
     * 0.2 raises it by 15%. A true method_31550 check then forces 10 regardless.
     */
    private fun getFov(camera: class_4184, partialTicks: Float): Double {
        val mc = class_310.method_1551()

        var fov = mc.field_1690.method_41808().method_41753().toDouble()

        if (mc.field_1724 != null) {
            val player = mc.field_1724!!
            val speedModifier = player.method_31549().method_7253()
            fov *= 1.0 + (speedModifier - 0.1) / 0.1 * 0.15

            if (player.method_31550()) {
                fov = 10.0
            }
        }

        return fov
    }

    /**
     * Mutates position in place. It applies the conjugates of two rotations whose angles follow
     * the interpolated player fields, then adds an offset. The upward term is an absolute value,
     * so it never lowers the point.
     */
    private fun applyViewBobbing(position: Vector3f, player: class_1657, partialTicks: Float) {
        val bobOffset = player.field_5973 - player.field_6039
        val partialBob = -(player.field_5973 + bobOffset * partialTicks)
        val bobAmount = class_3532.method_16439(partialTicks, player.field_7505, player.field_7483)

        val rotationX = class_7833.field_40714.rotationDegrees(
            abs(cos(partialBob * Math.PI.toFloat() - 0.2f) * bobAmount) * 5.0f
        )
        val rotationZ = class_7833.field_40718.rotationDegrees(
            sin(partialBob * Math.PI.toFloat()) * bobAmount * 3.0f
        )

        rotationX.conjugate()
        rotationZ.conjugate()

        rotationX.transform(position)
        rotationZ.transform(position)

        position.add(
            sin(partialBob * Math.PI.toFloat()) * bobAmount * 0.5f,
            abs(cos(partialBob * Math.PI.toFloat()) * bobAmount),
            0.0f
        )
    }

    /**
     * The bounds are inclusive, so x equal to the width still counts as on screen. A non-positive
     * z fails wherever the point lands.
     */
    fun isOnScreen(screenPos: Vector3f, screenWidth: Int, screenHeight: Int): Boolean {
        return screenPos.z > 0 &&
               screenPos.x >= 0 && screenPos.x <= screenWidth &&
               screenPos.y >= 0 && screenPos.y <= screenHeight
    }

    /**
     * With the default margin of 20 and width 800, x = 900 becomes 780 and x = -5 becomes 20. z
     * passes through untouched.
     */
    fun clampToScreen(screenPos: Vector3f, screenWidth: Int, screenHeight: Int, margin: Int = 20): Vector3f {
        return Vector3f(
            class_3532.method_15363(screenPos.x, margin.toFloat(), (screenWidth - margin).toFloat()),
            class_3532.method_15363(screenPos.y, margin.toFloat(), (screenHeight - margin).toFloat()),
            screenPos.z
        )
    }
}
