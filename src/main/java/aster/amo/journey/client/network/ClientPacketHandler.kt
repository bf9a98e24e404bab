/*
 * Sets up the client side of this mod's networking. It gives the payload registry a codec for each
 * server-to-client and client-to-server payload, then attaches a receiver to each server-to-client
 * payload. Most receivers keep ClientJourneyData as the client's copy of server state. Sync
 * payloads overwrite a whole collection, while the task, objective, global task and party member
 * updates build a new collection in which only the matching entries change. Other receivers pass
 * data on to NotificationManager, LevelableHUD and EditModeManager. Nothing is received until init
 * has run, and init registers every type before it attaches any receiver.
 */
package aster.amo.journey.client.network

import aster.amo.journey.client.data.ActiveLevelableData
import aster.amo.journey.client.data.ClientJourneyData
import aster.amo.journey.client.edit.EditModeManager
import aster.amo.journey.client.ui.levelable.LevelableHUD
import aster.amo.journey.client.ui.notification.NotificationManager
import aster.amo.journey.common.network.payloads.EditPermissionsPayload
import aster.amo.journey.common.network.payloads.ShowNotificationPayload
import aster.amo.journey.common.network.payloads.SyncBuffsPayload
import aster.amo.journey.common.network.payloads.SyncGlobalTasksPayload
import aster.amo.journey.common.network.payloads.SyncLevelablesPayload
import aster.amo.journey.common.network.payloads.SyncPartyDataPayload
import aster.amo.journey.common.network.payloads.SyncPathsPayload
import aster.amo.journey.common.network.payloads.SyncTaskObjectivesPayload
import aster.amo.journey.common.network.payloads.SyncTasksPayload
import aster.amo.journey.common.network.payloads.SyncZonesPayload
import aster.amo.journey.common.network.payloads.UpdateActiveLevelablePayload
import aster.amo.journey.common.network.payloads.UpdateBuffPayload
import aster.amo.journey.common.network.payloads.UpdateGlobalTaskProgressPayload
import aster.amo.journey.common.network.payloads.UpdateLevelablePayload
import aster.amo.journey.common.network.payloads.UpdateObjectivePayload
import aster.amo.journey.common.network.payloads.UpdatePartyMemberPayload
import aster.amo.journey.common.network.payloads.UpdatePathPayload
import aster.amo.journey.common.network.payloads.UpdateTaskProgressPayload
import aster.amo.journey.common.network.payloads.UpdateZonePayload

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_124
import net.minecraft.class_2561
import net.minecraft.class_310

/**
 * Client-only singleton with no state of its own; everything it receives is written into other
 * singletons.
 */
@Environment(EnvType.CLIENT)
object ClientPacketHandler {
    /**
     * Works in one pass: all registry calls come first, so each receiver below is attached to a
     * type that already has a codec.
     */
    fun init() {
        // Register payload types
        PayloadTypeRegistry.playS2C().register(SyncZonesPayload.TYPE, SyncZonesPayload.STREAM_CODEC)
        PayloadTypeRegistry.playS2C().register(SyncPathsPayload.TYPE, SyncPathsPayload.STREAM_CODEC)
        PayloadTypeRegistry.playS2C().register(SyncTasksPayload.TYPE, SyncTasksPayload.STREAM_CODEC)
        PayloadTypeRegistry.playS2C().register(SyncBuffsPayload.TYPE, SyncBuffsPayload.STREAM_CODEC)
        PayloadTypeRegistry.playS2C().register(SyncLevelablesPayload.TYPE, SyncLevelablesPayload.STREAM_CODEC)
        PayloadTypeRegistry.playS2C().register(UpdateTaskProgressPayload.TYPE, UpdateTaskProgressPayload.STREAM_CODEC)
        PayloadTypeRegistry.playS2C().register(UpdateBuffPayload.TYPE, UpdateBuffPayload.STREAM_CODEC)
        PayloadTypeRegistry.playS2C().register(UpdateLevelablePayload.TYPE, UpdateLevelablePayload.STREAM_CODEC)
        PayloadTypeRegistry.playS2C().register(ShowNotificationPayload.TYPE, ShowNotificationPayload.STREAM_CODEC)
        PayloadTypeRegistry.playS2C().register(
            UpdateActiveLevelablePayload.TYPE,
            UpdateActiveLevelablePayload.STREAM_CODEC
        )
        PayloadTypeRegistry.playS2C().register(
            SyncTaskObjectivesPayload.TYPE,
            SyncTaskObjectivesPayload.STREAM_CODEC
        )
        PayloadTypeRegistry.playS2C().register(
            UpdateObjectivePayload.TYPE,
            UpdateObjectivePayload.STREAM_CODEC
        )
        PayloadTypeRegistry.playS2C().register(SyncPartyDataPayload.TYPE, SyncPartyDataPayload.CODEC)
        PayloadTypeRegistry.playS2C().register(UpdatePartyMemberPayload.TYPE, UpdatePartyMemberPayload.CODEC)
        PayloadTypeRegistry.playS2C().register(EditPermissionsPayload.TYPE, EditPermissionsPayload.STREAM_CODEC)
        PayloadTypeRegistry.playS2C().register(SyncGlobalTasksPayload.TYPE, SyncGlobalTasksPayload.STREAM_CODEC)
        PayloadTypeRegistry.playS2C().register(UpdateGlobalTaskProgressPayload.TYPE, UpdateGlobalTaskProgressPayload.STREAM_CODEC)

        // The two client-to-server types only get codecs here, so the client can send path and
        // zone edits; this file attaches no receiver for them.
        PayloadTypeRegistry.playC2S().register(UpdatePathPayload.TYPE, UpdatePathPayload.STREAM_CODEC)
        PayloadTypeRegistry.playC2S().register(UpdateZonePayload.TYPE, UpdateZonePayload.STREAM_CODEC)

        // Register receivers
        ClientPlayNetworking.registerGlobalReceiver(SyncZonesPayload.TYPE) { packet, _ ->
            ClientJourneyData.zones = packet.zones
        }

        // Like the zone receiver, each plain sync receiver here swaps in the server's collection
        // whole and drops whatever the client held before.
        ClientPlayNetworking.registerGlobalReceiver(SyncPathsPayload.TYPE) { packet, _ ->
            ClientJourneyData.paths = packet.paths
        }

        ClientPlayNetworking.registerGlobalReceiver(SyncTasksPayload.TYPE) { packet, _ ->
            ClientJourneyData.tasks = packet.tasks
        }

        ClientPlayNetworking.registerGlobalReceiver(SyncBuffsPayload.TYPE) { packet, _ ->
            ClientJourneyData.buffs = packet.buffs
        }

        ClientPlayNetworking.registerGlobalReceiver(SyncLevelablesPayload.TYPE) { packet, _ ->
            ClientJourneyData.levelables = packet.levelables
        }

        // Progress for one task is applied to a copy of the current map, and the copy is then
        // assigned, so the previous map object is not changed. A known taskId has its data
        // replaced and an unknown one is added: a map {a, b} with an update for c becomes {a, b,
        // c}.
        ClientPlayNetworking.registerGlobalReceiver(UpdateTaskProgressPayload.TYPE) { packet, _ ->
            ClientJourneyData.tasks = ClientJourneyData.tasks.toMutableMap().apply {
                put(packet.taskId, packet.taskData)
            }
        }

        // Although this is an update payload, it replaces the whole buff collection, the same as
        // the sync receiver; the levelable update below does the same.
        ClientPlayNetworking.registerGlobalReceiver(UpdateBuffPayload.TYPE) { packet, _ ->
            ClientJourneyData.buffs = packet.buffs
        }

        ClientPlayNetworking.registerGlobalReceiver(UpdateLevelablePayload.TYPE) { packet, _ ->
            ClientJourneyData.levelables = packet.levelables
        }

        ClientPlayNetworking.registerGlobalReceiver(ShowNotificationPayload.TYPE) { packet, _ ->
            // Add notification to the display manager
            NotificationManager.show(packet.notification)
        }

        // A null levelableName clears the active levelable. Otherwise a new ActiveLevelableData is
        // built from the packet's fields, passed by position in constructor order.
        ClientPlayNetworking.registerGlobalReceiver(UpdateActiveLevelablePayload.TYPE) { packet, _ ->
            val name = packet.levelableName
            ClientJourneyData.activeLevelable = if (name != null) {
                ActiveLevelableData(
                    name,
                    packet.level,
                    packet.currentXP,
                    packet.xpForNextLevel,
                    packet.icon,
                    packet.color
                ).also {
                    println("[Journey Client] Received active levelable: ${name}, Level ${packet.level}, ${packet.currentXP}/${packet.xpForNextLevel} XP")
                }
            } else {
                println("[Journey Client] Cleared active levelable")
                // Both branches fall through to LevelableHUD.onDataUpdate, so the HUD is refreshed
                // on a clear as well as on a set.
                null
            }

            // Force HUD update
            LevelableHUD.onDataUpdate()
        }
        
        // Replaces the full objective list; the logged count is the size of the new list.
        ClientPlayNetworking.registerGlobalReceiver(SyncTaskObjectivesPayload.TYPE) { packet, _ ->
            ClientJourneyData.objectives = packet.objectives
            println("[Journey Client] Synced ${packet.objectives.size} task objectives")
        }
        
        ClientPlayNetworking.registerGlobalReceiver(UpdateObjectivePayload.TYPE) { packet, _ ->
            // Update the specific objective
            ClientJourneyData.objectives = ClientJourneyData.objectives.map { 
                // Matches on both taskId and objectiveId, so other objectives of the same task are
                // left alone. With (t1,o1) and (t1,o2) and an update for t1:o2, only the second
                // gets the new completed and progress values. If nothing matches, the list stays
                // the same and no entry is added, unlike the task-progress receiver.
                if (it.taskId == packet.taskId && it.objectiveId == packet.objectiveId) {
                    it.copy(
                        completed = packet.completed,
                        currentProgress = packet.currentProgress,
                        maxProgress = packet.maxProgress
                    )
                } else it
            }
            println("[Journey Client] Updated objective ${packet.taskId}:${packet.objectiveId} - completed: ${packet.completed}")
        }
        
        // The party stored here is the one that UpdatePartyMemberPayload updates are checked
        // against by partyUuid.
        ClientPlayNetworking.registerGlobalReceiver(SyncPartyDataPayload.TYPE) { packet, _ ->
            ClientJourneyData.party = packet.party
        }
        
        // Permissions are stored first in every case. A chat message is built only when at least
        // one flag is true, so losing both permissions gives no message.
        ClientPlayNetworking.registerGlobalReceiver(EditPermissionsPayload.TYPE) { packet, _ ->
            EditModeManager.updatePermissions(
                packet.canEditPaths,
                packet.canEditZones
            )

            val client = class_310.method_1551()
            if (packet.canEditPaths || packet.canEditZones) {
                // Example: both flags true gives "paths, zones"; only canEditZones true gives
                // "zones".
                val perms = mutableListOf<String>()
                if (packet.canEditPaths) perms.add("paths")
                if (packet.canEditZones) perms.add("zones")

                // When field_1724 is null the message is skipped, but the permissions above are
                // already updated. The text is styled through method_27692 with
                // class_124.field_1060, and false is passed to method_7353 as is.
                client.field_1724?.method_7353(
                    class_2561.method_43470("Edit permissions granted for: ${perms.joinToString(", ")}")
                        .method_27692(class_124.field_1060),
                    false
                )
            }
        }

        // Replaces the full global task list, which the progress receiver below then patches by
        // taskId.
        ClientPlayNetworking.registerGlobalReceiver(SyncGlobalTasksPayload.TYPE) { packet, _ ->
            ClientJourneyData.globalTasks = packet.tasks
            println("[Journey Client] Synced ${packet.tasks.size} global tasks")
        }

        ClientPlayNetworking.registerGlobalReceiver(UpdateGlobalTaskProgressPayload.TYPE) { packet, _ ->
            ClientJourneyData.globalTasks = ClientJourneyData.globalTasks.map { task ->
                if (task.taskId == packet.taskId) {
                    // Only the progress, participant, contributor, personal and time fields are
                    // copied; every other field keeps its synced value. Every entry whose taskId
                    // matches is updated. An id that is not in globalTasks is ignored, because map
                    // never adds entries.
                    task.copy(
                        currentProgress = packet.currentProgress,
                        targetProgress = packet.targetProgress,
                        activeParticipants = packet.activeParticipants,
                        topContributors = packet.topContributors,
                        personalContribution = packet.personalContribution,
                        personalRank = packet.personalRank,
                        timeRemaining = packet.timeRemaining
                    )
                } else task
            }
        }

        // Does nothing when there is no party or when partyUuid differs, so an update for another
        // party never changes local state. Each member looks up its uuid in memberUpdates, and
        // find takes the first match. Members with no update stay as they were, and updates for
        // uuids outside the party are dropped. Example: members A and B with updates for B and C
        // changes only B.
        ClientPlayNetworking.registerGlobalReceiver(UpdatePartyMemberPayload.TYPE) { packet, _ ->
            // Only update if we have a party
            ClientJourneyData.party?.let { party ->
                // Verify this update is for our party
                if (party.partyUuid == packet.partyUuid) {
                    // Apply updates to the members listed in the payload
                    val updatedMembers = party.members.map { member ->
                        packet.memberUpdates.find { it.uuid == member.uuid }?.let { update ->
                            member.copy(
                                isOnline = update.isOnline,
                                health = update.health,
                                maxHealth = update.maxHealth,
                                position = update.position,
                                dimension = update.dimension,
                                statusEffects = update.statusEffects,
                                armorItems = update.armorItems,
                                foodLevel = update.foodLevel,
                                saturation = update.saturation,
                                absorptionAmount = update.absorptionAmount,
                                armorValue = update.armorValue,
                                pokemonTeam = update.pokemonTeam,
                                leadingPokemon = update.leadingPokemon,
                                inBattle = update.inBattle,
                                activeLevelable = update.activeLevelable,
                                isMounted = update.isMounted,
                                zoneName = update.zoneName
                            )
                        } ?: member
                    }
                    // Only the member list is replaced; the party's other fields are carried over
                    // from the existing copy.
                    ClientJourneyData.party = party.copy(members = updatedMembers)
                }
            }
        }
    }
}
