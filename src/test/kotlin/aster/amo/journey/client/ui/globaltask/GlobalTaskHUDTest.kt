/*
 * Renders GlobalTaskHUD straight into a new class_332 without Host, reading back the texts it
 * draws from ClientJourneyData.globalTasks under GlobalTaskHUDConfig. setUp fills field_1724 and
 * field_1687 on the method_1551 instance before any render, and both shared objects are reset
 * after each test.
 */
package aster.amo.journey.client.ui.globaltask

import aster.amo.journey.client.config.GlobalTaskHUDConfig
import aster.amo.journey.client.data.ClientJourneyData
import aster.amo.journey.common.data.ClientGlobalTaskData
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_634
import net.minecraft.class_638
import net.minecraft.class_746
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import java.util.UUID

class GlobalTaskHUDTest {
    /**
     * The id path comes from current, so tasks with different progress get different ids.
     */
    private fun task(name: String, current: Long, target: Long, participants: Int, rank: Int, contribution: Long) =
        ClientGlobalTaskData(
            class_2960.method_60655("journey", "task_$current"), name, "", null, current, target, participants,
            emptyList(), contribution, rank, null, null
        )

    private fun frame(): List<String> {
        val graphics = class_332()
        GlobalTaskHUD.render(graphics, 427, 240, 0f)
        assertTrue(graphics.isBalanced())
        return graphics.texts()
    }

    @BeforeEach
    fun setUp() {
        val mc = class_310.method_1551()
        mc.field_1724 = class_746(class_634(), UUID.randomUUID())
        mc.field_1687 = class_638(class_2960.method_60656("overworld"))
        GlobalTaskHUDConfig.reset()
    }

    @AfterEach
    fun tearDown() {
        ClientJourneyData.globalTasks = emptyList()
        GlobalTaskHUDConfig.reset()
    }

    @Test
    fun `expanded panel shows progress, contributors and the ranked player's line`() {
        // The first task has rank 3 with 25 contributed, so it gets the rank line; the second, at
        // rank 0, gets none, and its JSON name is drawn as its parts joined, Raidnight.
        ClientJourneyData.globalTasks = listOf(
            task("Harvest Moon", 450, 1000, 12, 3, 25),
            task("""{"text":"Raid","extra":[{"text":"night","color":"red"}]}""", 7, 10, 4, 0, 0)
        )

        val texts = frame()
        assertEquals(
            listOf("Harvest Moon", "450 / 1000", "12 contributing", "Your rank: #3 (25 contributed)", "Raidnight", "7 / 10", "4 contributing"),
            texts
        )
    }

    @Test
    fun `compact panel shows the truncated percentage and active count`() {
        GlobalTaskHUDConfig.compactMode = true
        ClientJourneyData.globalTasks = listOf(task("Harvest Moon", 999, 1000, 12, 3, 25))

        // 999 / 1000 is 99.9%, cut down to 99 rather than rounded to 100, and the 12 participants
        // show as active.
        assertEquals(listOf("Harvest Moon - 99%", "12 active"), frame())
    }
}
