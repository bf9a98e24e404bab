/*
 * Checks the client-side handling of each server payload type. Host.deliver hands a payload to the
 * joined client, and each test reads the result back from ClientJourneyData, EditModeManager or
 * the chat. Sync payloads set a whole collection. The update payloads are checked for whether they
 * patch one matching entry, add a missing one, or replace the whole collection, which differs by
 * type. start boots and joins before each test, and leave clears the edit permissions before
 * disconnecting so the next test starts without them.
 */
package aster.amo.journey.client.network

import aster.amo.journey.client.data.ClientJourneyData
import aster.amo.journey.client.edit.EditModeManager
import aster.amo.journey.common.data.*
import aster.amo.journey.common.network.payloads.*
import example.Host
import net.minecraft.class_2338
import net.minecraft.class_243
import net.minecraft.class_2960
import org.joml.Vector3f
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import java.util.UUID

/** Server packets delivered as bytes reach the client data as the receivers say. */
class ServerPacketsTest {
    /**
     * Builds identifiers in the journey namespace, so id("a") is journey:a.
     */
    private fun id(path: String) = class_2960.method_60655("journey", path)
    /**
     * Fixed most-significant bits with n as the least-significant bits, so uuid(1) and uuid(5)
     * differ and are the same on every run.
     */
    private fun uuid(n: Int) = UUID(0x77L, n.toLong())

    @BeforeEach
    fun start() {
        Host.boot()
        Host.join()
    }

    @AfterEach
    fun leave() {
        EditModeManager.updatePermissions(false, false)
        Host.disconnect()
    }

    @Test
    fun `zones, paths and edit permissions`() {
        val zone = ClientZoneData("Pallet", uuid(1),
            listOf(ClientZoneArea("sphere", "minecraft:overworld", class_243(0.0, 64.0, 0.0), 8.0, null, null, null)), Vector3f(1f, 0f, 0f))
        Host.deliver(SyncZonesPayload(listOf(zone)))
        Host.deliver(SyncPathsPayload(listOf(ClientPathData("r1", "Route 1", listOf(ClientPathNode(1.0, 64.0, 2.0, "minecraft:overworld", 0)), true, 1.0))))
        // Zones are compared as whole objects, while paths are compared by id only.
        assertEquals(listOf(zone), ClientJourneyData.zones)
        assertEquals(listOf("r1"), ClientJourneyData.paths.map { it.id })

        // Granting both permissions produces one chat line that lists both.
        Host.deliver(EditPermissionsPayload(canEditPaths = true, canEditZones = true))
        assertTrue(EditModeManager.hasEditPermission && EditModeManager.hasZoneEditPermission)
        assertEquals("Edit permissions granted for: paths, zones", Host.mc.chat().last())
    }

    @Test
    fun `tasks, objectives and global tasks sync, then updates patch the matching entry`() {
        val a = ClientTaskData(id("a"), emptyMap(), null, 0L, 0L)
        val b = ClientTaskData(id("b"), emptyMap(), null, 0L, 0L)
        Host.deliver(SyncTasksPayload(mapOf(a.taskId to a)))
        // An update for the synced key a replaces its entry. An update for b, which was never
        // synced, adds a new entry, so the map ends with both.
        Host.deliver(UpdateTaskProgressPayload(a.taskId, a.copy(currentSubtaskId = "catch")))
        Host.deliver(UpdateTaskProgressPayload(b.taskId, b))
        assertEquals(mapOf(a.taskId to a.copy(currentSubtaskId = "catch"), b.taskId to b), ClientJourneyData.tasks)

        fun objective(task: String, obj: String) =
            ClientTaskObjective(id(task), obj, obj, class_2338(1, 64, 1), "minecraft:overworld", false, 0, 5, null)
        Host.deliver(SyncTaskObjectivesPayload(listOf(objective("a", "lake"), objective("a", "cave"), objective("b", "lake"))))
        // Only the entry with task a and objective lake changes, to completed with progress 5. The
        // entry with task b and the same lake id stays as synced.
        Host.deliver(UpdateObjectivePayload(id("a"), "lake", true, 5, 5))
        assertEquals(
            listOf(objective("a", "lake").copy(completed = true, currentProgress = 5), objective("a", "cave"), objective("b", "lake")),
            ClientJourneyData.objectives
        )

        val g = ClientGlobalTaskData(id("catch"), "Catch", "Together", null, 10L, 100L, 2, emptyList(), 1L, 2, 500L, "Candy")
        Host.deliver(SyncGlobalTasksPayload(listOf(g)))
        val top = listOf(Contributor(uuid(5), "Ash", 40L))
        // Only the progress, participant count, top contributors, personal contribution, rank and
        // time remaining change. The name, description and reward fields keep their synced values.
        Host.deliver(UpdateGlobalTaskProgressPayload(id("catch"), 60L, 100L, 3, top, 40L, 1, 400L))
        assertEquals(listOf(g.copy(currentProgress = 60L, activeParticipants = 3, topContributors = top,
            personalContribution = 40L, personalRank = 1, timeRemaining = 400L)), ClientJourneyData.globalTasks)
    }

    @Test
    fun `buffs and levelables sync and update, and timed buffs count down a tick at a time`() {
        fun buff(n: Int, duration: Int, left: Int) =
            ClientBuffData(id("b$n"), uuid(n), duration, 0, left, null, "Buff $n", "", null, false)
        Host.deliver(SyncBuffsPayload(listOf(buff(1, 100, 50))))
        // The update replaces the list, so buff 1 from the sync is gone. Over three ticks buff 2
        // goes 2, 1, 0 and stays at 0, while buff 3, with duration -1, keeps 5.
        Host.deliver(UpdateBuffPayload(listOf(buff(2, 100, 2), buff(3, -1, 5))))
        Host.tick()
        Host.tick()
        Host.tick()
        assertEquals(listOf(buff(2, 100, 0), buff(3, -1, 5)), ClientJourneyData.buffs)

        Host.deliver(SyncLevelablesPayload(mapOf("fishing" to ClientLevelableData("fishing", 10.0, 1))))
        // The levelable update replaces the whole map, so fishing from the sync is gone.
        Host.deliver(UpdateLevelablePayload(mapOf("mining" to ClientLevelableData("mining", 5.0, 2))))
        assertEquals(mapOf("mining" to ClientLevelableData("mining", 5.0, 2)), ClientJourneyData.levelables)
    }

    @Test
    fun `a party syncs and a member update merges only into the party it names`() {
        val ash = PartyMember(uuid(10), "Ash", true, 20f, 20f, null, null, emptyList())
        val brock = PartyMember(uuid(11), "Brock", true, 20f, 20f, null, null, emptyList())
        val party = ClientPartyData(uuid(9), "Crew", listOf(ash, brock), uuid(10), 0xFF8800)
        Host.deliver(SyncPartyDataPayload(party))
        assertEquals(party, ClientJourneyData.party)

        val hurt = PartyMemberUpdate(uuid(11), 7f, 20f, false, class_2338(5, 64, 5), "minecraft:the_nether", emptyList(), zoneName = "Cave")
        // An update naming a party id other than the synced one leaves the party unchanged.
        Host.deliver(UpdatePartyMemberPayload(uuid(99), listOf(hurt)))
        assertEquals(party, ClientJourneyData.party)
        // For the matching party, Brock takes the update's health, online flag, position,
        // dimension and zone name. Ash, who is not named in the update, is untouched.
        Host.deliver(UpdatePartyMemberPayload(uuid(9), listOf(hurt)))
        assertEquals(listOf(ash, brock.copy(isOnline = false, health = 7f, position = class_2338(5, 64, 5),
            dimension = "minecraft:the_nether", zoneName = "Cave")), ClientJourneyData.party!!.members)
    }
}
