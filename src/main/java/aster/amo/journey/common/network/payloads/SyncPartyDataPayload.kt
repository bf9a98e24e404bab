/*
 * Carries optional party data between sides as a custom payload. The codec writes a presence flag
 * and then, only when a party exists, its NBT compound. The reader follows the same order, so both
 * lambdas must change together or the stream falls out of step.
 */
package aster.amo.journey.common.network.payloads

import aster.amo.journey.common.data.ClientPartyData
import aster.amo.journey.common.network.JourneyNetworking
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

data class SyncPartyDataPayload(val party: ClientPartyData?) : class_8710 {
    override fun method_56479(): class_8710.class_9154<out class_8710> = TYPE

    companion object {
        val TYPE: class_8710.class_9154<SyncPartyDataPayload> = class_8710.class_9154(
            JourneyNetworking.SYNC_PARTY_DATA_ID
        )

        // A leading flag tells whether a party compound follows.
        val CODEC: class_9139<class_2540, SyncPartyDataPayload> = class_9139.method_56437(
            { buf, payload ->
                buf.method_52964(payload.party != null)
                if (payload.party != null) {
                    buf.method_10794(payload.party.toNbt())
                }
            },
            { buf ->
                val hasParty = buf.readBoolean()
                val party = if (hasParty) {
                    // The flag was true, so a compound was written. A null read here fails the
                    // non-null assertion instead of producing an empty party.
                    ClientPartyData.fromNbt(buf.method_10798()!!)
                } else {
                    null
                }
                SyncPartyDataPayload(party)
            }
        )
    }
}
