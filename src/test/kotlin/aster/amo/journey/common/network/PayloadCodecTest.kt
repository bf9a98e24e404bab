/*
 * Round-trips fixed payload values through each payload's STREAM_CODEC, or CODEC for the two party
 * payloads, and compares the decoded value with the original by equals. The fixtures cover both
 * sides of the optional fields: present and null, empty and filled lists, and maps with more than
 * one key. Ids use one fixed namespace and uuids a fixed pattern, so every value is the same on
 * each run.
 */
package aster.amo.journey.common.network

import aster.amo.journey.common.data.*
import aster.amo.journey.common.network.payloads.*
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies
import com.cobblemon.mod.common.pokemon.RenderablePokemon
import com.cobblemon.mod.common.pokemon.Species
import io.netty.buffer.Unpooled
import net.minecraft.class_2338
import net.minecraft.class_243
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_9139
import org.joml.Vector3f
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Nested
import org.junit.jupiter.api.Test
import java.util.UUID

/** Every registered payload codec gives back an equal value, and reads exactly the bytes it wrote. */
class PayloadCodecTest {

    /**
     * Encodes into a fresh buffer, copies out the written bytes and decodes from a new wrapped
     * buffer, so decode starts at the first written byte; zero readable bytes afterwards means
     * decode took exactly as many bytes as encode wrote.
     */
    private fun <T> roundTrip(codec: class_9139<class_2540, T>, value: T): T {
        val out = class_2540()
        codec.encode(out, value)
        val bytes = out.bytes()
        val input = class_2540(Unpooled.wrappedBuffer(bytes))
        val decoded = codec.decode(input)
        assertEquals(0, input.readableBytes(), "bytes left unread")
        return decoded
    }

    private fun id(path: String) = class_2960.method_60655("journey", path)
    /**
     * The high half is always 0x1234 and the low half is n, so uuid(3) is the same value in every
     * test.
     */
    private fun uuid(n: Int) = UUID(0x1234L, n.toLong())

    // One subtask with a timer, one without; one task on a subtask, one between subtasks.
    private val task = ClientTaskData(
        id("catch_ten"), mapOf(
            "catch" to ClientSubtaskData(id("catch_ten"), "catch", 0.75, 1200L),
            "report" to ClientSubtaskData(id("catch_ten"), "report", 0.0, null)
        ), "catch", 0L, 72000L
    )
    /**
     * No subtasks and a null third value: the bare case beside task.
     */
    private val idleTask = ClientTaskData(id("daily_walk"), emptyMap(), null, 5000L, 0L)

    /**
     * The first buff carries a source, an icon and a positive duration; the second has a null
     * source and icon, a duration of -1 and its last flag true.
     */
    private val buffs = listOf(
        ClientBuffData(id("speed"), uuid(1), 600, 1, 420, "shrine", "Swift", "Move faster", id("textures/speed"), false),
        ClientBuffData(id("curse"), uuid(2), -1, 0, 0, null, "Curse", "Permanent", null, true)
    )
    /**
     * Two entries, one with fractional XP and one at zero.
     */
    private val levelables = mapOf(
        "fishing" to ClientLevelableData("fishing", 125.5, 3),
        "mining" to ClientLevelableData("mining", 0.0, 1)
    )

    @Nested
    inner class Tasks {
        @Test
        fun `task syncs and progress updates`() {
            val p = SyncTasksPayload(mapOf(task.taskId to task, idleTask.taskId to idleTask))
            // The map has two keys, so more than one entry goes through; Map equality ignores
            // order.
            assertEquals(p, roundTrip(SyncTasksPayload.STREAM_CODEC, p))
            val u = UpdateTaskProgressPayload(task.taskId, task)
            assertEquals(u, roundTrip(UpdateTaskProgressPayload.STREAM_CODEC, u))
        }

        @Test
        fun `task objectives with and without position, progress and waypoint settings`() {
            // full sets every constructor argument; the third objective below uses
            // WaypointSettings() and the second none at all.
            val full = WaypointSettings(
                "star", Vector3f(1f, 0.5f, 0f), "pulse", "compact", "journey:widget", Vector3f(0f, 0f, 0.25f), 0.75f,
                Vector3f(1f, 1f, 1f), Vector3f(0.5f, 0f, 1f), Vector3f(1f, 0.75f, 0f), Vector3f(0.125f, 0.125f, 0.125f), Vector3f(0f, 1f, 0f)
            )
            // The three objectives cover a position with both progress numbers, no position with
            // the flag true, and only the second number in another dimension.
            val p = SyncTaskObjectivesPayload(listOf(
                ClientTaskObjective(id("catch_ten"), "reach_lake", "Reach the lake", class_2338(120, 64, -340),
                    "minecraft:overworld", false, 2, 10, full),
                ClientTaskObjective(id("catch_ten"), "talk", "Talk to the professor", null, "minecraft:overworld", true, null, null, null),
                ClientTaskObjective(id("daily_walk"), "walk", "Walk", null, "minecraft:the_nether", false, null, 5, WaypointSettings())
            ))
            assertEquals(p, roundTrip(SyncTaskObjectivesPayload.STREAM_CODEC, p))
        }

        @Test
        fun `objective update with either progress value missing`() {
            // Each of the two nullable Ints is null in one case and set in the other.
            for (p in listOf(
                UpdateObjectivePayload(id("catch_ten"), "reach_lake", false, null, 10),
                UpdateObjectivePayload(id("catch_ten"), "reach_lake", true, 10, null)
            )) assertEquals(p, roundTrip(UpdateObjectivePayload.STREAM_CODEC, p))
        }

        @Test
        fun `global tasks and their progress, with and without optional fields`() {
            val top = listOf(Contributor(uuid(7), "Ash", 4200L), Contributor(uuid(8), "Misty", 3100L))
            // 5_000_000_000 is above Int.MAX_VALUE, 2_147_483_647, so the target must come back as
            // a full Long.
            val sync = SyncGlobalTasksPayload(listOf(
                ClientGlobalTaskData(id("community_catch"), "Community Catch", "Catch together", id("textures/ball"),
                    7300L, 10000L, 42, top, 150L, 12, 90000L, "3 Rare Candies"),
                ClientGlobalTaskData(id("server_walk"), "Server Walk", "Walk together", null,
                    0L, 5_000_000_000L, 0, emptyList(), 0L, 0, null, null)
            ))
            assertEquals(sync, roundTrip(SyncGlobalTasksPayload.STREAM_CODEC, sync))
            // The updates repeat both tasks' numbers, with the last value null in the second.
            for (p in listOf(
                UpdateGlobalTaskProgressPayload(id("community_catch"), 7300L, 10000L, 42, top, 150L, 12, 90000L),
                UpdateGlobalTaskProgressPayload(id("server_walk"), 0L, 5_000_000_000L, 0, emptyList(), 0L, 0, null)
            )) assertEquals(p, roundTrip(UpdateGlobalTaskProgressPayload.STREAM_CODEC, p))
        }
    }

    @Nested
    inner class Progression {
        @Test
        fun `buff sync and update carry optional source and icon`() {
            // The same two buffs go through both the sync codec and the update codec.
            assertEquals(SyncBuffsPayload(buffs), roundTrip(SyncBuffsPayload.STREAM_CODEC, SyncBuffsPayload(buffs)))
            assertEquals(UpdateBuffPayload(buffs), roundTrip(UpdateBuffPayload.STREAM_CODEC, UpdateBuffPayload(buffs)))
        }

        @Test
        fun `levelable sync and update`() {
            val s = SyncLevelablesPayload(levelables)
            assertEquals(s, roundTrip(SyncLevelablesPayload.STREAM_CODEC, s))
            val u = UpdateLevelablePayload(levelables)
            assertEquals(u, roundTrip(UpdateLevelablePayload.STREAM_CODEC, u))
        }

        @Test
        fun `active levelable with and without name and icon`() {
            // The second case has a null name and icon and a negative last Int, -1.
            for (p in listOf(
                UpdateActiveLevelablePayload("fishing", 3, 125.5, 300.0, id("textures/rod"), 0x3399FF),
                UpdateActiveLevelablePayload(null, 0, 0.0, 100.0, null, -1)
            )) assertEquals(p, roundTrip(UpdateActiveLevelablePayload.STREAM_CODEC, p))
        }
    }

    @Nested
    inner class World {
        /**
         * Each area sets a different subset of the four optional fields, so across the list each
         * one is sent both set and null, alongside negative and fractional coordinates.
         */
        private val areas = listOf(
            ClientZoneArea("cylinder", "minecraft:overworld", class_243(10.5, 64.0, -20.25), 16.0, 8.0, null, null),
            ClientZoneArea("box", "minecraft:overworld", class_243(0.0, 70.0, 0.0), null, null, class_243(4.0, 2.5, 6.0), null),
            ClientZoneArea("polygon", "minecraft:the_nether", class_243(1.0, 2.0, 3.0), null, 12.0, null,
                listOf(class_243(0.0, 64.0, 0.0), class_243(8.5, 64.0, 0.0), class_243(4.0, 64.0, -7.75)))
        )
        /**
         * Every optional field is null, except the polygon's point list, which is empty rather
         * than null.
         */
        private val bareAreas = listOf(
            ClientZoneArea("sphere", "minecraft:overworld", class_243(-5.0, 40.0, 5.0), null, null, null, null),
            ClientZoneArea("polygon", "minecraft:overworld", class_243(0.0, 0.0, 0.0), null, null, null, emptyList())
        )
        /**
         * Fractional and negative coordinates, with a last Int of 0 and of 40.
         */
        private val nodes = listOf(
            ClientPathNode(100.5, 64.0, -30.25, "minecraft:overworld", 0),
            ClientPathNode(110.0, 65.5, -28.0, "minecraft:overworld", 40)
        )

        @Test
        fun `zone sync with and without name and optional area fields`() {
            val p = SyncZonesPayload(listOf(
                ClientZoneData("Pallet Town", uuid(3), areas, Vector3f(0.25f, 0.5f, 1f)),
                ClientZoneData(null, uuid(4), bareAreas, Vector3f(1f, 0f, 0f))
            ))
            assertEquals(p, roundTrip(SyncZonesPayload.STREAM_CODEC, p))
        }

        @Test
        fun `path sync and edit permissions`() {
            // The second path has no nodes, so a zero-length node list is checked.
            val p = SyncPathsPayload(listOf(
                ClientPathData("route_1", "Route 1", nodes, true, 1.5),
                ClientPathData("empty", "Empty", emptyList(), false, 1.0)
            ))
            assertEquals(p, roundTrip(SyncPathsPayload.STREAM_CODEC, p))
            // Named arguments, one true and one false, so the two booleans cannot be swapped
            // without the check failing.
            val perms = EditPermissionsPayload(canEditPaths = true, canEditZones = false)
            assertEquals(perms, roundTrip(EditPermissionsPayload.STREAM_CODEC, perms))
        }

        @Test
        fun `client-to-server path and zone updates`() {
            // The client-to-server payloads reuse the nodes and areas of the sync payloads.
            val path = UpdatePathPayload("route_1", "Route 1", nodes, false, 0.75)
            assertEquals(path, roundTrip(UpdatePathPayload.STREAM_CODEC, path))
            for (z in listOf(
                UpdateZonePayload(uuid(3), "Pallet Town", areas, Vector3f(0.25f, 0.5f, 1f)),
                UpdateZonePayload(uuid(4), null, bareAreas, Vector3f(1f, 0f, 0.125f))
            )) assertEquals(z, roundTrip(UpdateZonePayload.STREAM_CODEC, z))
        }
    }

    @Nested
    inner class PartyAndNotifications {
        /**
         * The species is registered before getByName, whose result the !! requires to be non-null.
         */
        private fun leader(): LeadingPokemon {
            PokemonSpecies.register(Species("Pikachu"))
            return LeadingPokemon(RenderablePokemon(PokemonSpecies.getByName("pikachu")!!, setOf("shiny")), 25)
        }

        /**
         * One member with both optional strings set, one with both null.
         */
        private val team = listOf(
            PokemonTeamMember(uuid(20), "pikachu", "alola", 25, 48, 60, "paralysis"),
            PokemonTeamMember(uuid(21), "bulbasaur", null, 12, 0, 35, null)
        )
        private val effects = listOf(StatusEffect("poison", id("textures/poison")), StatusEffect("wither", null))

        @Test
        fun `party sync with no party and with full and bare members`() {
            // No party at all: the payload holds null.
            val none = SyncPartyDataPayload(null)
            assertEquals(none, roundTrip(SyncPartyDataPayload.CODEC, none))
            // Ash fills every field through the long positional list; Brock stops after the
            // effects list and leaves the rest to the constructor's defaults.
            val members = listOf(
                PartyMember(uuid(10), "Ash", true, 14.5f, 20f, class_2338(100, 64, -200), "minecraft:overworld", effects,
                    listOf("minecraft:iron_helmet", "minecraft:diamond_boots"), 18, 2.5f, 4f, 7, team, leader(), true,
                    ActiveLevelable("fishing", "Fishing", 3, "F", 0x3399FF), true, "Pallet Town"),
                PartyMember(uuid(11), "Brock", false, 0f, 20f, null, null, emptyList())
            )
            val party = SyncPartyDataPayload(ClientPartyData(uuid(9), "Kanto Crew", members, uuid(10), 0xFF8800))
            assertEquals(party, roundTrip(SyncPartyDataPayload.CODEC, party))
        }

        @Test
        fun `party member updates with full and bare fields`() {
            // The same split into a full member and a bare one as in the sync, here for the
            // per-member update.
            val p = UpdatePartyMemberPayload(uuid(9), listOf(
                PartyMemberUpdate(uuid(10), 14.5f, 20f, true, class_2338(100, 64, -200), "minecraft:overworld", effects,
                    listOf("minecraft:iron_helmet"), 18, 2.5f, 4f, 7, team, leader(), true,
                    ActiveLevelable("fishing", "Fishing", 3, "F", 0x3399FF), true, "Pallet Town"),
                PartyMemberUpdate(uuid(11), 0f, 20f, false, null, null, emptyList())
            ))
            assertEquals(p, roundTrip(UpdatePartyMemberPayload.CODEC, p))
        }

        @Test
        fun `notification with and without icon and sound`() {
            // The first notification has an icon, a sound and two actions; the second has none of
            // them and an empty body.
            for (n in listOf(
                ClientNotification(uuid(30), NotificationType.PARTY_INVITE, "Party invite", "Ash invites you", id("textures/party"),
                    NotificationPriority.HIGH, 200, id("sounds/ding"), listOf(NotificationAction("Accept", "/party accept"), NotificationAction("Deny", "/party deny"))),
                ClientNotification(uuid(31), NotificationType.CUSTOM, "Hello", "", null, NotificationPriority.LOW, 100, null, emptyList())
            )) assertEquals(ShowNotificationPayload(n), roundTrip(ShowNotificationPayload.STREAM_CODEC, ShowNotificationPayload(n)))
        }
    }
}
