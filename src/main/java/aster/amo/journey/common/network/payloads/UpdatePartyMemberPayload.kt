/*
 * Carries a party's UUID and a list of member updates as one network payload. The encoder and
 * decoder in CODEC must stay in lockstep: the encoder writes the UUID, then an entry count, then
 * one NBT compound per update. The decoder reads that same sequence and rebuilds each update with
 * PartyMemberUpdate.fromNbt.
 */
package aster.amo.journey.common.network.payloads

import aster.amo.journey.common.network.JourneyNetworking
import java.util.UUID
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * Payload carrying a list of member updates for a party.
 */
data class UpdatePartyMemberPayload(
    val partyUuid: UUID,
    val memberUpdates: List<PartyMemberUpdate>
) : class_8710 {

    override fun method_56479(): class_8710.class_9154<out class_8710> = TYPE

    companion object {
        val TYPE = class_8710.class_9154<UpdatePartyMemberPayload>(
            JourneyNetworking.UPDATE_PARTY_MEMBER_ID
        )

        val CODEC = class_9139.method_56437<class_2540, UpdatePartyMemberPayload>(
            { buf, payload ->
                buf.method_10797(payload.partyUuid)
                // The count comes before the entries so the decoder knows how many compounds to
                // read. For example, two updates give a count of 2 followed by two compounds.
                buf.method_53002(payload.memberUpdates.size)
                payload.memberUpdates.forEach { update ->
                    buf.method_10794(update.toNbt())
                }
            },
            { buf ->
                val partyUuid = buf.method_10790()
                val size = buf.readInt()
                val updates = mutableListOf<PartyMemberUpdate>()
                repeat(size) {
                    // A null compound makes !! throw, so decoding fails instead of adding a null
                    // update.
                    updates.add(PartyMemberUpdate.fromNbt(buf.method_10798()!!))
                }
                UpdatePartyMemberPayload(partyUuid, updates)
            }
        )
    }
}
