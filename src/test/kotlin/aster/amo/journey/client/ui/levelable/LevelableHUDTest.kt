/*
 * Feeds LevelableHUD two or three ActiveLevelableData states in a row, then renders one frame into
 * a new class_332 to see whether the XP popup or the level-up animation started, and counts the
 * level-up sounds played. joinWorld sets field_1724 and field_1687 and clears the played-sound
 * record before each test.
 */
package aster.amo.journey.client.ui.levelable

import aster.amo.journey.client.data.ActiveLevelableData
import aster.amo.journey.client.data.ClientJourneyData
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_634
import net.minecraft.class_638
import net.minecraft.class_746
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import java.util.UUID

class LevelableHUDTest {
    private val mc = class_310.method_1551()

    /**
     * onDataUpdate must follow each assignment: the HUD compares the new data with what it saw
     * before, and every test below relies on that comparison.
     */
    private fun update(name: String, level: Int, xp: Double) {
        ClientJourneyData.activeLevelable = ActiveLevelableData(name, level, xp, 100.0, null, 0x00FF00)
        LevelableHUD.onDataUpdate()
    }

    private fun frame(): List<String> {
        val graphics = class_332()
        LevelableHUD.render(graphics, 427, 240, 0f)
        return graphics.texts()
    }

    private fun levelUpSounds() =
        mc.method_1483().played().count { it.method_4775() == class_2960.method_60656("entity.player.levelup") }

    @BeforeEach
    fun joinWorld() {
        mc.field_1724 = class_746(class_634(), UUID.randomUUID())
        mc.field_1687 = class_638(class_2960.method_60656("overworld"))
        mc.method_1483().clearPlayed()
    }

    @Test
    fun `an XP gain starts the popup without the level-up animation`() {
        update("Fishing", 1, 10.0)
        update("Fishing", 1, 30.0)

        val texts = frame()
        // 30 - 10 = 20 at an unchanged level gives the popup.
        assertTrue("+20 XP" in texts, texts.toString())
        assertTrue("Level Up!" !in texts)
        assertEquals(0, levelUpSounds())
    }

    @Test
    fun `a level rise starts the level-up animation and its sound`() {
        update("Mining", 2, 90.0)
        update("Mining", 3, 5.0)

        val texts = frame()
        assertTrue("Level Up!" in texts, texts.toString())
        assertTrue("Mining is now Level 3" in texts)
        // A level rise shows no XP popup, even though XP moved from 90 to 5.
        assertTrue(texts.none { it.endsWith(" XP") && it.startsWith("+") })
        assertEquals(1, levelUpSounds())
    }

    @Test
    fun `switching to another levelable starts neither`() {
        update("Cooking", 1, 50.0)
        update("Cooking", 1, 60.0)
        update("Smithing", 7, 80.0)

        val texts = frame()
        // After a change of name nothing starts, not even the +10 popup from the earlier Cooking
        // update.
        assertTrue(texts.none { it == "Level Up!" || it.startsWith("+") }, texts.toString())
        assertEquals(0, levelUpSounds())
    }
}
