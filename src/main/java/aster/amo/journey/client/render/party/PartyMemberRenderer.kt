/*
 * Draws a floating tag above each online party member who is in the player's dimension and within
 * the configured range: name, distance and a health bar. renderWorld filters members from the
 * client-side party data and measures each one's distance. It then passes the anchor point,
 * distance and leader flag to renderMemberNameTag. That method builds a camera-relative,
 * camera-facing, distance-scaled transform and draws the text, then the bars through drawRect. All
 * drawing goes into the caller's buffer source.
 */
package aster.amo.journey.client.render.party

import aster.amo.journey.client.config.PartyConfig
import aster.amo.journey.client.data.ClientJourneyData
import aster.amo.journey.common.data.PartyMember
import kotlin.math.roundToInt
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1921
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_327
import net.minecraft.class_4587
import net.minecraft.class_4597

@Environment(EnvType.CLIENT)
object PartyMemberRenderer {

    /**
     * Render 3D indicators for all party members in the world
     */
    fun renderWorld(poseStack: class_4587, bufferSource: class_4597, partialTicks: Float) {
        val config = PartyConfig

        if (!config.enabled || !config.show3DIndicators) return

        val party = ClientJourneyData.party ?: return
        val mc = class_310.method_1551()
        val player = mc.field_1724 ?: return
        val level = mc.field_1687 ?: return

        val playerPos = player.method_19538()
        // Dimensions are compared as the string form of the level's key, so member.dimension must
        // use the same text format to match.
        val playerDimension = level.method_27983().method_29177().toString()

        for (member in party.members) {
            // Skip self
            if (member.uuid == player.method_5667()) continue
            if (!member.isOnline) continue

            // Check dimension
            if (member.dimension != playerDimension) continue

            // Get position
            val pos = member.position ?: continue

            // Check distance
            val dx = pos.method_10263() + 0.5 - playerPos.field_1352
            val dy = pos.method_10264() - playerPos.field_1351
            val dz = pos.method_10260() + 0.5 - playerPos.field_1350
            val distance = kotlin.math.sqrt(dx * dx + dy * dy + dz * dz)

            if (distance > config.indicatorMaxDistance) continue

            // Render name tag
            renderMemberNameTag(
                poseStack, bufferSource, member,
                class_243(pos.method_10263() + 0.5, pos.method_10264() + 1.8, pos.method_10260() + 0.5),
                distance.toFloat(),
                party.leaderId == member.uuid,
                config
            )
        }
    }

    private fun renderMemberNameTag(
        poseStack: class_4587, bufferSource: class_4597,
        member: PartyMember, position: class_243, distance: Float, isLeader: Boolean,
        config: PartyConfig
    ) {
        val mc = class_310.method_1551()
        val camera = mc.field_1773.method_19418()
        val cameraPos = camera.method_19326()

        // This outer pose is matched by the method_22909 call at the end of the method, so the
        // translate, rotate and scale below stay local to this tag.
        poseStack.method_22903()

        // Translate to position
        poseStack.method_22904(
            position.field_1352 - cameraPos.field_1352,
            position.field_1351 - cameraPos.field_1351,
            position.field_1350 - cameraPos.field_1350
        )

        // Billboard
        poseStack.method_22907(camera.method_23767())

        // Scale based on distance
        val scale = 0.025f * (1f + distance * 0.01f)
        // The scale grows by 1% per block from 0.025 and caps at 0.05 from 100 blocks on; at 10
        // blocks it is 0.025 * 1.1 = 0.0275. The negated x and y flip those axes for text drawn in
        // world space.
        val clampedScale = scale.coerceAtMost(0.05f)
        poseStack.method_22905(-clampedScale, -clampedScale, clampedScale)

        val font = mc.field_1772
        // Falls back to white when no party data is present.
        val partyColor = ClientJourneyData.party?.color ?: 0xFFFFFF

        // Name
        val nameText = if (isLeader) "★ ${member.name}" else member.name
        val nameComponent = class_2561.method_43470(nameText)
        val nameWidth = font.method_27525(nameComponent)

        // Background
        val bgColor = 0x80000000.toInt()

        poseStack.method_22903()
        // A zero translation, so the inner pose matches the outer one.
        poseStack.method_22904(0.0, 0.0, 0.0)

        font.method_30882(
            nameComponent, -nameWidth / 2f, 0f,
            partyColor, false,
            poseStack.method_23760().method_23761(), bufferSource, class_327.class_6415.field_33993,
            bgColor, 0xF000F0
        )

        poseStack.method_22909()

        // Distance
        val distanceText = "${distance.roundToInt()}m"
        val distWidth = font.method_1727(distanceText)
        font.method_27521(
            distanceText, -distWidth / 2f, 10f,
            0xAAAAAA, false,
            poseStack.method_23760().method_23761(), bufferSource, class_327.class_6415.field_33993,
            0, 0xF000F0
        )

        // Health bar
        val healthPercent = if (member.maxHealth > 0) member.health / member.maxHealth else 0f
        val healthBarWidth = 50
        val healthBarHeight = 4
        val healthBarY = 20f

        // Draw health bar background (dark)
        drawRect(poseStack, bufferSource, -healthBarWidth / 2, healthBarY.toInt(), healthBarWidth, healthBarHeight, 0xFF333333.toInt())

        // Draw health bar fill
        val healthColor = when {
            // The thresholds are strict: exactly 0.6 is yellow and exactly 0.3 is red.
            healthPercent > 0.6f -> 0xFF00FF00.toInt() // Green
            healthPercent > 0.3f -> 0xFFFFFF00.toInt() // Yellow
            else -> 0xFFFF0000.toInt() // Red
        }
        // Truncates toward zero, so 0.75 fills 37 of the 50 units.
        val healthFillWidth = (healthBarWidth * healthPercent).toInt()
        drawRect(poseStack, bufferSource, -healthBarWidth / 2, healthBarY.toInt(), healthFillWidth, healthBarHeight, healthColor)

        poseStack.method_22909()
    }

    // Helper function to draw a filled rectangle
    private fun drawRect(poseStack: class_4587, bufferSource: class_4597, x: Int, y: Int, width: Int, height: Int, color: Int) {
        // Splits a packed ARGB int into 0–1 floats and emits the four corners at z 0 in the
        // current pose. For example, 0xFF333333 gives alpha 1 and 0.2 for each colour channel.
        val matrix = poseStack.method_23760().method_23761()
        val consumer = bufferSource.getBuffer(class_1921.method_51784())

        val r = ((color shr 16) and 0xFF) / 255f
        val g = ((color shr 8) and 0xFF) / 255f
        val b = (color and 0xFF) / 255f
        val a = ((color shr 24) and 0xFF) / 255f

        // The corners go bottom-left, bottom-right, top-right, top-left in this local space.
        consumer.method_22918(matrix, x.toFloat(), (y + height).toFloat(), 0f).method_22915(r, g, b, a)
        consumer.method_22918(matrix, (x + width).toFloat(), (y + height).toFloat(), 0f).method_22915(r, g, b, a)
        consumer.method_22918(matrix, (x + width).toFloat(), y.toFloat(), 0f).method_22915(r, g, b, a)
        consumer.method_22918(matrix, x.toFloat(), y.toFloat(), 0f).method_22915(r, g, b, a)
    }
}
