/*
 * Holds the client's copy of journey state (zones, paths, tasks, buffs, levelables, objectives,
 * party and global tasks) as read-only collections that are replaced whole rather than edited.
 * tick counts down the timers of non-permanent buffs once per call, and clear resets every field
 * to empty or null.
 */
package aster.amo.journey.client.data

import aster.amo.journey.common.data.ClientBuffData
import aster.amo.journey.common.data.ClientGlobalTaskData
import aster.amo.journey.common.data.ClientLevelableData
import aster.amo.journey.common.data.ClientPartyData
import aster.amo.journey.common.data.ClientPathData
import aster.amo.journey.common.data.ClientTaskData
import aster.amo.journey.common.data.ClientTaskObjective
import aster.amo.journey.common.data.ClientZoneData
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2960

@Environment(EnvType.CLIENT)
object ClientJourneyData {
    var zones: List<ClientZoneData> = emptyList()
    var paths: List<ClientPathData> = emptyList()
    var tasks: Map<class_2960, ClientTaskData> = emptyMap()
    var buffs: List<ClientBuffData> = emptyList()
    var levelables: Map<String, ClientLevelableData> = emptyMap()
    var activeLevelable: ActiveLevelableData? = null
    var objectives: List<ClientTaskObjective> = emptyList()
    var party: ClientPartyData? = null
    var globalTasks: List<ClientGlobalTaskData> = emptyList()

    /**
     * Each call lowers a timed buff's remainingTicks by one and stops at zero; buffs with 5 and 0
     * ticks left become 4 and 0 after one call.
     */
    fun tick() {
        // Decay buff timers client-side
        buffs = buffs.map { buff ->
            if (!buff.isPermanent && buff.remainingTicks > 0)
                buff.copy(remainingTicks = buff.remainingTicks - 1)
            else buff
        }
    }

    fun clear() {
        println("[Journey Client] Clearing all client data (disconnect)")
        zones = emptyList()
        paths = emptyList()
        tasks = emptyMap()
        buffs = emptyList()
        levelables = emptyMap()
        activeLevelable = null
        objectives = emptyList()
        // Logs the party's name and UUID before it is dropped; nothing is logged when no party is
        // set.
        party?.let {
            println("[Journey Client] Clearing party data: ${it.partyName} (UUID: ${it.partyUuid})")
        }
        party = null
        globalTasks = emptyList()
    }
}
