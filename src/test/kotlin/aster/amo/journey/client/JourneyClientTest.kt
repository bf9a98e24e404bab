/*
 * Checks the mod's connection lifecycle through the Host: joining sends only the handshake
 * payload, a synced path lands in ClientJourneyData, and disconnecting clears it again.
 */
package aster.amo.journey.client

import aster.amo.journey.client.data.ClientJourneyData
import aster.amo.journey.common.data.ClientPathData
import aster.amo.journey.common.network.payloads.SyncPathsPayload
import example.Host
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class JourneyClientTest {
    @Test
    fun `joining sends the handshake and a disconnect empties the client data`() {
        Host.boot()
        Host.join()
        val sent = Host.mc.method_1562()!!.outbox()
        assertEquals(listOf("journey:client_handshake"), sent.map { it.id().toString() })

        // One path in the payload gives exactly one entry, so the emptiness checked afterwards
        // comes from the disconnect.
        Host.deliver(SyncPathsPayload(listOf(ClientPathData("loop", "Loop", emptyList(), true, 1.0))))
        assertEquals(1, ClientJourneyData.paths.size)
        Host.disconnect()
        assertTrue(ClientJourneyData.paths.isEmpty())
    }
}
