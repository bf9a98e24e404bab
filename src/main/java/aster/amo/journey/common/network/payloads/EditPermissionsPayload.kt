/*
 * Carries two flags for whether editing paths and zones is allowed, keyed by
 * JourneyNetworking.EDIT_PERMISSIONS_ID and serialized by STREAM_CODEC.
 */
package aster.amo.journey.common.network.payloads

import aster.amo.journey.common.network.JourneyNetworking
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

data class EditPermissionsPayload(
    val canEditPaths: Boolean,
    val canEditZones: Boolean
) : class_8710 {

    /**
     * Returns the shared companion TYPE, so every instance reports the same key.
     */
    override fun method_56479(): class_8710.class_9154<out class_8710> = TYPE

    companion object {
        val TYPE = class_8710.class_9154<EditPermissionsPayload>(
            JourneyNetworking.EDIT_PERMISSIONS_ID
        )

        val STREAM_CODEC: class_9139<class_2540, EditPermissionsPayload> = class_9139.method_56437(
            { buf: class_2540, payload: EditPermissionsPayload ->
                buf.method_52964(payload.canEditPaths)
                // Write order must match the reads below: Kotlin evaluates the constructor
                // arguments left to right, so the first readBoolean fills canEditPaths, and
                // swapping either side swaps the flags.
                buf.method_52964(payload.canEditZones)
            },
            { buf: class_2540 ->
                EditPermissionsPayload(
                    buf.readBoolean(),
                    buf.readBoolean()
                )
            }
        )
    }
}
