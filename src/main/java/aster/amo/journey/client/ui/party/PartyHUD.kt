/*
 * Draws a client-side party overlay for the player's current party. It shows one card for every
 * other member, with face, name, health, status icons, location details and the leading Pokémon.
 * render reads PartyConfig and ClientJourneyData, places the whole block from the configured
 * anchor, draws the header, then calls renderMember for each member while moving a running Y down
 * the screen. renderMember translates and scales the pose once and then calls small draw helpers
 * that work in unscaled card pixels. On the normal path, each pose push in these helpers is paired
 * with a pop, so later cards and the rest of the HUD are not shifted.
 */
package aster.amo.journey.client.ui.party

import aster.amo.journey.client.config.PartyConfig
import aster.amo.journey.client.data.ClientJourneyData
import aster.amo.journey.common.data.PartyMember

import com.cobblemon.mod.common.client.gui.drawProfilePokemon
import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState
import com.cobblemon.mod.common.entity.PoseType
import com.cobblemon.mod.common.util.math.fromEulerXYZDegrees
import com.mojang.blaze3d.systems.RenderSystem

import java.util.UUID

import kotlin.math.ceil
import kotlin.math.roundToInt
import kotlin.math.sqrt

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_243
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_327
import net.minecraft.class_332
import net.minecraft.class_757

import org.joml.Quaternionf
import org.joml.Vector3f

/**
 * All layout constants below are unscaled card pixels. render multiplies them by hudScale for
 * screen placement, and elsewhere the pose scale applies them.
 */
@Environment(EnvType.CLIENT)
object PartyHUD {
    private val GUI_ICONS = class_2960.method_60656("textures/gui/icons.png")
    private val PARTY_MEMBER_BG = class_2960.method_60655("journey", "textures/gui/party_member.png")
    private val POKEMON_SLOT_BG = class_2960.method_60655("journey", "textures/gui/pokemon_slot.png")
    /**
     * Drawn over the member's face by renderMountIndicator, in a namespace other than this mod's.
     */
    private val RIDE_ICON = class_2960.method_60655("cobblemon", "textures/gui/interact/interact_wheel_icon_ride.png")

    /**
     * The card background is drawn at exactly this width and height, so the texture maps
     * one-to-one onto the unscaled card.
     */
    private const val BASE_MEMBER_HEIGHT = 40
    private const val BASE_MEMBER_WIDTH = 160
    private const val BASE_PADDING = 4
    private const val FACE_SIZE = 16

    /**
     * Right-edge margin for the distance and dimension text, and the top of the Pokémon slot.
     */
    private const val CONTENT_INSET = 5
    /**
     * The slot texture is treated as exactly this size on both axes, so it is drawn without
     * stretching.
     */
    private const val POKEMON_SLOT_SIZE = 40

    /**
     * Draws nothing when the HUD is disabled, when there is no party or no player or level, or
     * when the player is the only member. partialTicks is only passed on to the Pokémon model.
     */
    fun render(guiGraphics: class_332, screenWidth: Int, screenHeight: Int, partialTicks: Float) {
        val config = PartyConfig
        if (!config.enabled || !config.showHUD) return

        val party = ClientJourneyData.party ?: return
        if (party.members.isEmpty()) return

        val minecraft = class_310.method_1551()
        val player = minecraft.field_1724 ?: return
        val level = minecraft.field_1687 ?: return

        val playerPos = player.method_19538()
        // The player's dimension id as a string, compared as plain text with each member's
        // dimension to decide between showing distance and showing a dimension name.
        val playerDimension = level.method_27983().method_29177().toString()

        // Get party members visible to the player (others who aren't this player)
        val visibleMembers = party.members
            .filter { it.uuid != player.method_5667() }
            .sortedWith(compareByDescending<PartyMember> { it.isOnline }.thenBy { it.name })

        // The player is filtered out, so a party of one draws nothing at all. Sorting puts online
        // members first (descending on the Boolean), then orders by name.
        if (visibleMembers.isEmpty()) return

        val font = minecraft.field_1772
        // Example with hudScale 1.5: memberWidth 240, memberHeight 60, padding 6. headerHeight is
        // the scaled line height plus 18.
        val scale = config.hudScale
        val memberWidth = (BASE_MEMBER_WIDTH * scale).toInt()
        val memberHeight = (BASE_MEMBER_HEIGHT * scale).toInt()
        val padding = (BASE_PADDING * scale).toInt()
        // headerHeight only feeds totalHeight, which the bottom anchors need. The cursor advance
        // after the header is computed separately below.
        val headerHeight = (font.field_2000 * scale).toInt() + padding * 3

        // Calculate total height
        val totalHeight = headerHeight + visibleMembers.size * (memberHeight + padding)

        // Calculate position based on anchor
        val (x, y) = when (config.anchorPosition) {
            // Offsets are measured from whichever screen edges the anchor names.
            PartyConfig.AnchorPosition.TOP_LEFT -> Pair(
                config.offsetX,
                config.offsetY
            )
            // Right anchors subtract the scaled card width, so offsetX is the gap to the right
            // edge. Example: screenWidth 480, scale 1, offsetX 10 gives x = 480 - 160 - 10 = 310.
            PartyConfig.AnchorPosition.TOP_RIGHT -> Pair(
                screenWidth - memberWidth - config.offsetX,
                config.offsetY
            )
            // Bottom anchors subtract the whole block height, so the last card ends offsetY above
            // the bottom. Example: scale 1 with three members takes 3 * (40 + 4) = 132 plus the
            // header.
            PartyConfig.AnchorPosition.BOTTOM_LEFT -> Pair(
                config.offsetX,
                screenHeight - totalHeight - config.offsetY
            )
            PartyConfig.AnchorPosition.BOTTOM_RIGHT -> Pair(
                screenWidth - memberWidth - config.offsetX,
                screenHeight - totalHeight - config.offsetY
            )
        }

        // Running top edge in screen pixels, advanced past the header and then past each card plus
        // padding.
        var currentY = y

        val headerText = "Party: ${party.partyName}"
        val headerWidth = font.method_1727(headerText)

        // The header is drawn inside a translated and scaled pose, so its rectangle and text use
        // unscaled widths. This keeps the header lined up with the cards beneath it at any scale.
        val headerPose = guiGraphics.method_51448()
        headerPose.method_22903()
        headerPose.method_46416(x.toFloat(), currentY.toFloat(), 0f)
        headerPose.method_22905(scale, scale, 1f)
        guiGraphics.method_25294(-padding, -padding, BASE_MEMBER_WIDTH + padding, font.field_2000 + padding, 0xCC000000.toInt())
        // Centred over the unscaled card width. Example: a header 60 wide starts at (160 - 60) / 2
        // = 50.
        guiGraphics.method_25303(font, headerText, (BASE_MEMBER_WIDTH - headerWidth) / 2, 0, party.color)
        headerPose.method_22909()
        // Advances past the header using its own formula, scaled back to screen pixels.
        currentY += ((font.field_2000 + padding * 2) * scale).toInt()

        for (member in visibleMembers) {
            // Each card gets its absolute screen position as well as drawing relative to it,
            // because the Pokémon clip rectangle is set in screen pixels.
            renderMember(guiGraphics, member, x, currentY, playerPos, playerDimension, player.method_5667(), party.leaderId, party.color, font, config, scale, partialTicks)
            currentY += memberHeight + padding
        }
    }

    /**
     * Draws one card whose top-left is (x, y) in screen pixels. After the translate and scale,
     * every coordinate is card-local and unscaled: face at (6,6), name and health column from x
     * 24, and the Pokémon slot hanging off the left edge. Offline members get only the face, the
     * name and a dimmed overlay with an "Offline" label.
     */
    private fun renderMember(
        guiGraphics: class_332,
        member: PartyMember,
        x: Int,
        y: Int,
        playerPos: class_243,
        playerDimension: String,
        playerUuid: UUID,
        leaderId: UUID,
        partyColor: Int,
        font: class_327,
        config: PartyConfig,
        scale: Float,
        partialTicks: Float
    ) {
        val pose = guiGraphics.method_51448()
        pose.method_22903()
        pose.method_46416(x.toFloat(), y.toFloat(), 0f)
        pose.method_22905(scale, scale, 1f)

        // Blending is on only for the background texture and switched off again before the text
        // draws.
        RenderSystem.enableBlend()
        RenderSystem.setShaderTexture(0, PARTY_MEMBER_BG)
        RenderSystem.setShader { class_757.method_34542() }
        guiGraphics.method_25290(PARTY_MEMBER_BG, 0, 0, 0f, 0f, BASE_MEMBER_WIDTH, BASE_MEMBER_HEIGHT, BASE_MEMBER_WIDTH, BASE_MEMBER_HEIGHT)
        RenderSystem.disableBlend()

        // Name, health, badge and levelable all start at faceX + FACE_SIZE + 2 = 24, just right of
        // the face.
        val faceX = 6
        val faceY = 6
        renderPlayerFace(guiGraphics, member, faceX, faceY)

        // The party leader is marked with a star prefix. Offline names are greyed.
        val nameText = if (member.uuid == leaderId) "★ ${member.name}" else member.name
        val nameColor = if (member.isOnline) 0xFFFFFF else 0x888888
        guiGraphics.method_25303(font, nameText, faceX + FACE_SIZE + 2, faceY, nameColor)

        // The dim overlay and label are drawn after the name, so they sit over it.
        if (!member.isOnline) {
            guiGraphics.method_25294(0, 0, BASE_MEMBER_WIDTH, BASE_MEMBER_HEIGHT, 0x80000000.toInt())
            guiGraphics.method_25303(font, "Offline", faceX + FACE_SIZE + 2, faceY + 12, 0x888888)
            // The pop must stay before this early return, or the translate and scale would leak
            // into every later card and the rest of the HUD.
            pose.method_22909()
            return
        }

        // Distance is shown only when the member is in the player's dimension and has a known
        // position. Otherwise it is null and no text is drawn.
        if (config.showDistance) {
            val pos = member.position
            val distance = if (member.dimension == playerDimension && pos != null) {
                // The member position is a block position. Adding 0.5 on x and z measures to the
                // block's centre, while y uses the block's bottom. Example: block (10, 64, -3) and
                // player at (0.5, 64, 0.5) give dx 10, dy 0, dz -3, so sqrt(109) ≈ 10.4, shown as
                // "10m".
                val dx = pos.method_10263() + 0.5 - playerPos.field_1352
                val dy = pos.method_10264() - playerPos.field_1351
                val dz = pos.method_10260() + 0.5 - playerPos.field_1350
                sqrt(dx * dx + dy * dy + dz * dz).roundToInt()
            } else null

            if (distance != null) {
                val distText = "${distance}m"
                val distWidth = font.method_1727(distText)
                // Right-aligned so the text ends CONTENT_INSET + 1 pixels short of the card's
                // right edge, whatever the number's width.
                guiGraphics.method_25303(font, distText, BASE_MEMBER_WIDTH - distWidth - CONTENT_INSET - 1, faceY, 0xAAAAAA)
            }
        }

        // The name is matched by substring in the order nether, end, overworld, so any id
        // containing "end" reads "The End". Any other id drops its namespace, turns underscores
        // into spaces and capitalises only the first letter. Example: "mymod:deep_caves" becomes
        // "Deep caves".
        if (config.showDimension && member.dimension != null && member.dimension != playerDimension) {
            val dimName = when {
                member.dimension.contains("nether") -> "The Nether"
                member.dimension.contains("end") -> "The End"
                member.dimension.contains("overworld") -> "Overworld"
                else -> member.dimension.substringAfter(":").replace("_", " ").replaceFirstChar { it.uppercase() }
            }
            pose.method_22903()
            // Drawn at 0.75 scale, so each target position is divided by 0.75 to land at the
            // intended unscaled point. Example: a 40-pixel name is 30 wide after scaling, giving
            // dimX = (160 - 5 - 30) / 0.75 ≈ 166, which ends at unscaled 155.
            pose.method_22905(0.75f, 0.75f, 1f)
            val dimTextWidth = font.method_1727(dimName) * 0.75f
            val dimX = ((BASE_MEMBER_WIDTH - CONTENT_INSET - dimTextWidth) / 0.75f).toInt()
            // Places the bottom of the scaled text at card y faceY + 29 = 35.
            val dimY = ((faceY + 29 - font.field_2000 * 0.75f) / 0.75f).toInt()
            guiGraphics.method_51433(font, dimName, dimX, dimY, 0x555555, false)
            pose.method_22909()
        }

        // The health row starts at (24, 18), just under the name.
        val healthX = faceX + FACE_SIZE + 2
        val healthY = faceY + 12

        when (config.healthStyle) {
            PartyConfig.HealthStyle.HEARTS -> renderHearts(guiGraphics, member, healthX, healthY)
            PartyConfig.HealthStyle.BAR -> renderHealthBar(guiGraphics, member, healthX, healthY, font)
            // BOTH draws the bar 12 pixels under the hearts, which is why its status row sits
            // lowest.
            PartyConfig.HealthStyle.BOTH -> {
                renderHearts(guiGraphics, member, healthX, healthY)
                renderHealthBar(guiGraphics, member, healthX, healthY + 12, font)
            }
        }

        // Card y of the armour and hunger row for each health style: 28 for hearts, 26 for the
        // bar, 40 for both.
        val statusY = when (config.healthStyle) {
            PartyConfig.HealthStyle.HEARTS -> healthY + 10
            PartyConfig.HealthStyle.BAR -> healthY + 8
            PartyConfig.HealthStyle.BOTH -> healthY + 22
        }

        // Armour and hunger share one 0.75-scaled pose, so their coordinates are divided by 0.75.
        // Example: healthX 24 becomes statusX 32.
        pose.method_22903()
        pose.method_22905(0.75f, 0.75f, 1f)
        var statusX = (healthX / 0.75f).toInt()

        if (config.showArmor) {
            renderArmor(guiGraphics, member, statusX, (statusY / 0.75f).toInt())
            // Hunger moves 30 scaled units (22.5 card pixels) right only when armour took the
            // first spot.
            statusX += 30
        }

        if (config.showHunger) {
            renderHunger(guiGraphics, member, statusX, (statusY / 0.75f).toInt())
        }
        pose.method_22909()

        // The battle badge shares the starting point of the name text and is drawn after it, so it
        // covers the name's first characters.
        val badgeX = faceX + FACE_SIZE + 2
        val badgeY = faceY

        if (config.showBattleIndicator && member.inBattle) {
            renderBattleIndicator(guiGraphics, badgeX, badgeY)
        }

        if (config.showMountIndicator && member.isMounted) {
            // Covers the whole face square.
            renderMountIndicator(guiGraphics, faceX, faceY, FACE_SIZE)
        }

        if (config.showZoneName) {
            val zoneName = member.zoneName
            if (zoneName != null) {
                // The zone label sits directly under the face, starting at card y 24.
                val zoneY = faceY + FACE_SIZE + 2
                renderZoneName(guiGraphics, zoneName, faceX, zoneY)
            }
        }

        if (config.showLevelable && member.activeLevelable != null) {
            // The levelable strip sits 10 pixels below the status row, so its position follows the
            // chosen health style.
            val levelableY = statusY + 10
            renderLevelableDisplay(guiGraphics, member, faceX + FACE_SIZE + 2, levelableY)
        }

        if (config.showLeadingPokemon) {
            val leadingPokemon = member.leadingPokemon
            if (leadingPokemon != null) {
                // The slot is drawn 4 pixels up-left of this point and is 40 wide. With x -36 it
                // spans card x -40 to 0, ending exactly at the card's left edge.
                val pokemonX = -36
                val pokemonY = CONTENT_INSET
                renderLeadingPokemon(guiGraphics, member, pokemonX, pokemonY, x, y, scale, partialTicks)
            }
        }

        // Matches the push at the top of the method on the online path.
        pose.method_22909()
    }

    /**
     * Draws nothing when there is no connection or no player-list entry for the member's UUID, so
     * the card then has no face. The skin is taken as a 64x64 image. The 8x8 face at (8,8) is
     * scaled up to 16x16, then the overlay layer at (40,8) is drawn over it.
     */
    private fun renderPlayerFace(guiGraphics: class_332, member: PartyMember, x: Int, y: Int) {
        val minecraft = class_310.method_1551()
        val connection = minecraft.method_1562() ?: return
        val playerInfo = connection.method_2871(member.uuid) ?: return

        val skinLocation: class_2960 = playerInfo.method_52810().comp_1626()

        RenderSystem.setShaderTexture(0, skinLocation)
        RenderSystem.setShader { class_757.method_34542() }

        guiGraphics.method_25293(skinLocation, x, y, FACE_SIZE, FACE_SIZE, 8f, 8f, 8, 8, 64, 64)
        guiGraphics.method_25293(skinLocation, x, y, FACE_SIZE, FACE_SIZE, 40f, 8f, 8, 8, 64, 64)
    }

    /**
     * Heart fill rule: heart i stands for health 2i + 1. It is filled when that value is at most
     * health and drawn as a half heart when it equals health exactly. Example: health 7 fills
     * hearts 0 to 2, draws heart 3 as a half (7 == 7) and leaves heart 4 empty. A fractional
     * health such as 6.5 fills only three hearts.
     */
    private fun renderHearts(guiGraphics: class_332, member: PartyMember, x: Int, y: Int) {
        // Determine hearts type based on status effects
        val heartType = when {
            // Sprite precedence runs wither, then poison, then frozen, matched on the effect type
            // string. Any other effect leaves normal hearts.
            member.statusEffects.any { it.type == "wither" } -> HeartType.WITHERED
            member.statusEffects.any { it.type == "poison" } -> HeartType.POISONED
            member.statusEffects.any { it.type == "frozen" } -> HeartType.FROZEN
            else -> HeartType.NORMAL
        }

        val health = member.health
        // maxHealth is truncated to an Int before deciding how many containers to show.
        val maxHealth = member.maxHealth.toInt()
        val absorption = member.absorptionAmount
        val hardcore = false // Party members don't show hardcore status

        RenderSystem.enableBlend()

        // Handle max health > 20 (more than 10 hearts)
        if (maxHealth > 20) {
            // Draw all 10 containers
            var currentX = x
            // Above 20 max health, the card always shows 10 containers and prints the surplus as
            // text. Example: 30 health out of max 40 gives ten full hearts and "+10".
            for (i in 0 until 10) {
                val heartHealthValue = i * 2 + 1

                // Draw container (empty heart background)
                guiGraphics.method_52706(
                    HeartType.CONTAINER.getSprite(hardcore, false, false),
                    currentX, y, 9, 9
                )

                // Draw heart fill based on current health
                if (heartHealthValue <= health) {
                    val halfHeart = heartHealthValue.toFloat() == health
                    guiGraphics.method_52706(
                        heartType.getSprite(hardcore, halfHeart, false),
                        currentX, y, 9, 9
                    )
                }

                // Hearts are 9 pixels wide but step by 8, so neighbours overlap by one pixel.
                currentX += 8
            }

            // Show overflow amount as text (e.g., "+10" for 30/30 max)
            val overflowHealth = (health - 20).coerceAtLeast(0f).roundToInt()
            if (overflowHealth > 0) {
                val font = class_310.method_1551().field_1772
                val overflowText = "+$overflowHealth"
                guiGraphics.method_51433(font, overflowText, currentX + 2, y, 0xFF5555, false)
            }
        } else {
            // Normal rendering for maxHealth <= 20
            val maxHearts = ceil(maxHealth / 2.0f).toInt()
            // Example: maxHealth 14 gives ceil(7.0) = 7 containers. The cap of 10 is reached only
            // at exactly 19 or 20 here.
            val heartsToRender = maxHearts.coerceAtMost(10)

            var currentX = x
            for (i in 0 until heartsToRender) {
                val heartHealthValue = i * 2 + 1

                // Draw container (empty heart background)
                guiGraphics.method_52706(
                    HeartType.CONTAINER.getSprite(hardcore, false, false),
                    currentX, y, 9, 9
                )

                // Draw heart fill based on current health
                if (heartHealthValue <= health) {
                    val halfHeart = heartHealthValue.toFloat() == health
                    guiGraphics.method_52706(
                        heartType.getSprite(hardcore, halfHeart, false),
                        currentX, y, 9, 9
                    )
                }

                currentX += 8
            }
        }

        // Render absorption hearts
        if (absorption > 0) {
            // Absorption hearts are drawn 10 pixels above the health row, starting from the same
            // x, at most 10 of them. They use the same odd-value half rule. Example: absorption 5
            // gives two full hearts and a half third.
            val absorptionHearts = ceil(absorption / 2.0f).toInt().coerceAtMost(10)
            var absX = x
            for (i in 0 until absorptionHearts) {
                val absHealthValue = i * 2 + 1
                val halfAbsorb = absHealthValue.toFloat() == absorption

                guiGraphics.method_52706(
                    HeartType.ABSORBING.getSprite(hardcore, halfAbsorb, false),
                    absX, y - 10, 9, 9
                )

                absX += 8
            }
        }

        RenderSystem.disableBlend()
    }

    /**
     * Pairs the full and half sprite ids for each heart kind. CONTAINER uses one sprite for both.
     */
    @Environment(EnvType.CLIENT)
    private enum class HeartType(
        val full: class_2960,
        val half: class_2960
    ) {
        CONTAINER(
            class_2960.method_60656("hud/heart/container"),
            class_2960.method_60656("hud/heart/container")
        ),
        NORMAL(
            class_2960.method_60656("hud/heart/full"),
            class_2960.method_60656("hud/heart/half")
        ),
        POISONED(
            class_2960.method_60656("hud/heart/poisoned_full"),
            class_2960.method_60656("hud/heart/poisoned_half")
        ),
        WITHERED(
            class_2960.method_60656("hud/heart/withered_full"),
            class_2960.method_60656("hud/heart/withered_half")
        ),
        ABSORBING(
            class_2960.method_60656("hud/heart/absorbing_full"),
            class_2960.method_60656("hud/heart/absorbing_half")
        ),
        FROZEN(
            class_2960.method_60656("hud/heart/frozen_full"),
            class_2960.method_60656("hud/heart/frozen_half")
        );

        /**
         * Returns the half sprite when halfHeart is true and the full sprite otherwise.
         */
        fun getSprite(hardcore: Boolean, halfHeart: Boolean, blinking: Boolean): class_2960 {
            return when {
                halfHeart -> half
                else -> full
            }
        }
    }

    /**
     * Called inside the 0.75-scaled status pose, so x and y are already in scaled units. Draws one
     * icon followed by "x" and the armour value.
     */
    private fun renderArmor(guiGraphics: class_332, member: PartyMember, x: Int, y: Int) {
        RenderSystem.enableBlend()

        val armorSprite = class_2960.method_60656("hud/armor_full")
        guiGraphics.method_52706(armorSprite, x, y, 9, 9)

        val font = class_310.method_1551().field_1772
        guiGraphics.method_51433(font, "x${member.armorValue}", x + 10, y + 1, 0xFFFFFF, false)

        RenderSystem.disableBlend()
    }

    /**
     * Same layout as renderArmor, showing the food level.
     */
    private fun renderHunger(guiGraphics: class_332, member: PartyMember, x: Int, y: Int) {
        RenderSystem.enableBlend()

        val foodSprite = class_2960.method_60656("hud/food_full")
        guiGraphics.method_52706(foodSprite, x, y, 9, 9)

        val font = class_310.method_1551().field_1772
        guiGraphics.method_51433(font, "x${member.foodLevel}", x + 10, y + 1, 0xFFFFFF, false)

        RenderSystem.disableBlend()
    }

    /**
     * Guards against a zero max health, which gives an empty bar instead of a division by zero.
     * The 132-pixel bar starting at x 24 ends at 156, four pixels inside the card.
     */
    private fun renderHealthBar(guiGraphics: class_332, member: PartyMember, x: Int, y: Int, font: class_327) {
        val healthPercent = if (member.maxHealth > 0) member.health / member.maxHealth else 0f
        val barWidth = 132
        val barHeight = 6

        guiGraphics.method_25294(x, y, x + barWidth, y + barHeight, 0xFF333333.toInt())

        // The fill colour falls through three bands: above 0.6, above 0.3, then everything else.
        // Example: 10 out of 20 is 0.5, so it takes the middle colour and fills 66 pixels.
        val healthColor = when {
            healthPercent > 0.6f -> 0xFF00FF00.toInt()
            healthPercent > 0.3f -> 0xFFFFFF00.toInt()
            else -> 0xFFFF0000.toInt()
        }

        val healthWidth = (barWidth * healthPercent).toInt()
        guiGraphics.method_25294(x, y, x + healthWidth, y + barHeight, healthColor)

        val healthText = "${member.health.roundToInt()}/${member.maxHealth.roundToInt()}"
        val textWidth = font.method_1727(healthText)
        // The health numbers are centred across the bar and start one pixel above it, so they
        // overlap the bar.
        guiGraphics.method_51433(font, healthText, x + (barWidth - textWidth) / 2, y - 1, 0xFFFFFF, false)
    }

    /**
     * One FloatingState instance is passed to the model draw for every card, so all leading
     * Pokémon models share it.
     */
    val state = FloatingState()

    /**
     * localX and localY are card-local unscaled positions. screenX, screenY and scale are needed
     * only for the clip rectangle, because the clip rectangle is set in screen pixels and ignores
     * the pose. Any exception leaves a plain level label in place of the slot contents.
     */
    private fun renderLeadingPokemon(guiGraphics: class_332, member: PartyMember, localX: Int, localY: Int, screenX: Int, screenY: Int, scale: Float, partialTicks: Float) {
        val leadingPokemon = member.leadingPokemon ?: return

        try {
            val slotPadding = 4
            // The slot art starts 4 pixels up-left of the given point, and one pixel higher still
            // when drawn.
            val slotX = localX - slotPadding
            val slotY = localY - slotPadding

            RenderSystem.enableBlend()
            RenderSystem.setShader { class_757.method_34542() }
            RenderSystem.setShaderTexture(0, POKEMON_SLOT_BG)
            guiGraphics.method_25290(POKEMON_SLOT_BG, slotX, slotY - 1, 0f, 0f, POKEMON_SLOT_SIZE, POKEMON_SLOT_SIZE, POKEMON_SLOT_SIZE, POKEMON_SLOT_SIZE)
            RenderSystem.disableBlend()

            // Clip the model to an area inset from the slot edges.
            val clipInset = -5
            // With clipInset -5 this is 40 - 10 = 30. The clip rectangle starts at slot + 5, so
            // the model is cut 5 pixels inside each slot edge.
            val clipSize = POKEMON_SLOT_SIZE + clipInset * 2
            // The max keeps the clip area at least one pixel wide at very small scales.
            val clipWidth = kotlin.math.max(1, (clipSize * scale).roundToInt())
            // Converts card-local slot coordinates to screen pixels. Example: scale 1, screenX
            // 100, slotX -40 gives 100 + (-35) = 65, so the clip spans x 65 to 95. A square of
            // clipWidth is used for both axes.
            val scissorX = (screenX + (slotX - clipInset) * scale).roundToInt()
            val scissorY = (screenY + (slotY - clipInset) * scale).roundToInt() - 1
            val scissorRight = scissorX + clipWidth
            val scissorBottom = scissorY + clipWidth
            guiGraphics.method_44379(scissorX, scissorY, scissorRight, scissorBottom)

            // A fixed tilt so every model is shown from the same angle.
            val rotation = Quaternionf().fromEulerXYZDegrees(Vector3f(13f, 35f, 0f))

            // Offset and scale the model within the party slot.
            val spriteScale = 0.8f
            // Shifts and shrinks the model inside the card-local pose. The finally block below
            // undoes the shift together with the clip.
            guiGraphics.method_51448().method_22903()
            guiGraphics.method_51448().method_22904(-20.0, -12.0, 0.0)
            guiGraphics.method_51448().method_22905(spriteScale, spriteScale, 1f)
            try {
                drawProfilePokemon(
                    leadingPokemon.pokemon,
                    guiGraphics.method_51448(),
                    rotation,
                    PoseType.PORTRAIT,
                    state,
                    partialTicks,
                    35f
                )
            } finally {
                // Also when the model throws, so the fallback below and later HUD drawing are
                // neither clipped nor moved.
                guiGraphics.method_51448().method_22909()
                guiGraphics.method_44380()
            }

            // Draw level in bottom-right area of the slot art.
            val font = class_310.method_1551().field_1772
            // The level text is anchored by its bottom-right corner at slot + 34 on both axes.
            // Example: slotX -40 gives inner right -6, and a 20-pixel label scaled to 14 starts at
            // -20, passed as -20 / 0.7 ≈ -29.
            val textScale = 0.7f
            val levelText = "Lv${leadingPokemon.level}"
            val levelTextWidth = font.method_1727(levelText) * textScale
            val levelTextHeight = font.field_2000 * textScale
            val slotInnerRight = slotX + 34f
            val slotInnerBottom = slotY + 34f
            val textX = slotInnerRight - levelTextWidth
            val textY = slotInnerBottom - levelTextHeight

            guiGraphics.method_51448().method_22903()
            // A large forward depth offset so the level label draws in front of the model instead
            // of behind it.
            guiGraphics.method_51448().method_22904(0.0, 0.0, 4000.0)
            guiGraphics.method_51448().method_22905(textScale, textScale, 1f)
            guiGraphics.method_51433(
                font,
                levelText,
                (textX / textScale).roundToInt(),
                (textY / textScale).roundToInt(),
                0xFFFFFF,
                true
            )
            guiGraphics.method_51448().method_22909()

        } catch (e: Exception) {
            // Fallback if rendering fails
            val minecraft = class_310.method_1551()
            // The model draw restores pose and clip in its finally block, so this fallback label
            // is drawn unclipped at card-local coordinates just left of the point.
            guiGraphics.method_51433(minecraft.field_1772, "Lv${leadingPokemon.level}", localX - 12, localY + 2, 0xFFFFFF, false)
            e.printStackTrace()
        }
    }

    /**
     * An 8x8 square with a glyph drawn at half scale. The doubled coordinates plus 1 place the
     * glyph half a pixel inside the square.
     */
    private fun renderBattleIndicator(guiGraphics: class_332, x: Int, y: Int) {
        guiGraphics.method_25294(x, y, x + 8, y + 8, 0xFFFF0000.toInt())

        val font = class_310.method_1551().field_1772
        val pose = guiGraphics.method_51448()
        pose.method_22903()
        pose.method_22905(0.5f, 0.5f, 1f)
        guiGraphics.method_51433(font, "⚔", (x / 0.5f).toInt() + 1, (y / 0.5f).toInt() + 1, 0xFFFFFF, false)
        pose.method_22909()
    }

    /**
     * The background width is icon (10) + name + level + 10 margin. The name starts at x + 12
     * after the icon, and the level follows the name with its own leading space.
     */
    private fun renderLevelableDisplay(guiGraphics: class_332, member: PartyMember, x: Int, y: Int) {
        val levelable = member.activeLevelable ?: return

        val font = class_310.method_1551().field_1772
        val level = levelable.level

        val iconWidth = 10
        val nameWidth = font.method_1727(levelable.displayName)
        val levelWidth = font.method_1727("Lv$level")
        val totalWidth = iconWidth + nameWidth + levelWidth + 10
        val height = 10

        guiGraphics.method_25294(x, y, x + totalWidth, y + height, 0x80000000.toInt())

        // The OR with the alpha mask makes the colour fully opaque even when it is given without
        // alpha.
        val color = levelable.color or 0xFF000000.toInt()
        guiGraphics.method_51433(font, levelable.iconChar, x + 2, y + 1, color, false)
        guiGraphics.method_51433(font, levelable.displayName, x + 12, y + 1, color, false)
        guiGraphics.method_51433(font, " Lv$level", x + 12 + nameWidth, y + 1, 0xAAAAAAAA.toInt(), false)
    }

    /**
     * Darkens the face square first, then draws the ride icon scaled to the same square over it.
     */
    private fun renderMountIndicator(guiGraphics: class_332, x: Int, y: Int, size: Int) {
        guiGraphics.method_25294(x, y, x + size, y + size, 0x80000000.toInt())

        RenderSystem.setShaderTexture(0, RIDE_ICON)
        RenderSystem.enableBlend()
        RenderSystem.defaultBlendFunc()
        guiGraphics.method_25290(RIDE_ICON, x, y, 0f, 0f, size, size, size, size)
        RenderSystem.disableBlend()
    }

    private fun renderZoneName(guiGraphics: class_332, zoneName: String, x: Int, y: Int) {
        val font = class_310.method_1551().field_1772
        val textWidth = font.method_1727(zoneName)
        val padding = 3
        val height = 10

        // A 10-pixel-high band 3 pixels wider than the text on each side, with the text inset by
        // that padding.
        guiGraphics.method_25294(x, y, x + textWidth + padding * 2, y + height, 0xCC2196F3.toInt())
        guiGraphics.method_51433(font, zoneName, x + padding, y + 1, 0xFFFFFF, false)
    }
}
