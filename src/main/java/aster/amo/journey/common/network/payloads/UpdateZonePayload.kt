/*
 * Sends one zone's UUID, optional name, RGB color and list of areas as a network payload.
 * STREAM_CODEC pairs a writer lambda with a reader lambda that must stay in lockstep. Both handle
 * the UUID, then the name flag and name, then three color floats, then the areas, and every
 * optional value sits behind a boolean flag. Changing the order on one side only would misalign
 * every later read. fromClientZoneData builds a payload from stored zone data, and method_56479
 * returns the shared TYPE.
 */
package aster.amo.journey.common.network.payloads

import aster.amo.journey.common.data.ClientZoneArea
import aster.amo.journey.common.data.ClientZoneData
import aster.amo.journey.common.network.JourneyNetworking
import net.minecraft.class_243
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139
import org.joml.Vector3f
import java.util.UUID

/**
 * Color is a float vector, so it crosses the wire as three floats, while all area coordinates are
 * sent as doubles.
 */
data class UpdateZonePayload(
    val zoneUuid: UUID,
    val zoneName: String?,
    val areas: List<ClientZoneArea>,
    val color: Vector3f
) : class_8710 {

    companion object {
        /**
         * Ties this payload to JourneyNetworking.UPDATE_ZONE_ID; every instance reports it through
         * method_56479.
         */
        val TYPE = class_8710.class_9154<UpdateZonePayload>(JourneyNetworking.UPDATE_ZONE_ID)

        // Optional values are preceded by a boolean presence flag.
        val STREAM_CODEC: class_9139<class_2540, UpdateZonePayload> = class_9139.method_56437(
            { buf, payload ->
                buf.method_10797(payload.zoneUuid)
                // A non-null empty name is still written with a true flag, so an empty name and a
                // missing name stay distinct after reading.
                buf.method_52964(payload.zoneName != null)
                if (payload.zoneName != null) {
                    buf.method_10814(payload.zoneName)
                }

                // The reader builds Vector3f(r, g, b) from these three floats in this order, so x
                // is read back as the first component.
                buf.method_52941(payload.color.x)
                buf.method_52941(payload.color.y)
                buf.method_52941(payload.color.z)

                // Each area is written by this lambda, and the reader's method_34066 lambda
                // rebuilds the list in the same element order.
                buf.method_34062(payload.areas) { areaBuf: class_2540, area: ClientZoneArea ->
                    areaBuf.method_10814(area.shape)
                    areaBuf.method_10814(area.dimension)

                    // This component order must match cx, cy, cz in the reader.
                    areaBuf.method_52940(area.center.field_1352)
                    areaBuf.method_52940(area.center.field_1351)
                    areaBuf.method_52940(area.center.field_1350)

                    // The four optional fields are independent. For example, an area with radius
                    // and height but no size or vertices writes the flags true, true, false, false
                    // and just two doubles after the center.
                    areaBuf.method_52964(area.radius != null)
                    if (area.radius != null) {
                        areaBuf.method_52940(area.radius)
                    }

                    areaBuf.method_52964(area.height != null)
                    if (area.height != null) {
                        areaBuf.method_52940(area.height)
                    }

                    areaBuf.method_52964(area.size != null)
                    if (area.size != null) {
                        areaBuf.method_52940(area.size.field_1352)
                        areaBuf.method_52940(area.size.field_1351)
                        areaBuf.method_52940(area.size.field_1350)
                    }

                    areaBuf.method_52964(area.vertices != null)
                    if (area.vertices != null) {
                        // Nested list in which each vertex takes exactly three doubles.
                        areaBuf.method_34062(area.vertices) { b: class_2540, v: class_243 ->
                            b.method_52940(v.field_1352)
                            b.method_52940(v.field_1351)
                            b.method_52940(v.field_1350)
                        }
                    }
                }
            },
            { buffer ->
                val uuid = buffer.method_10790()
                val hasName = buffer.readBoolean()
                val name = if (hasName) buffer.method_19772() else null

                val r = buffer.readFloat()
                val g = buffer.readFloat()
                val b = buffer.readFloat()
                val color = Vector3f(r, g, b)

                val areas = buffer.method_34066 { areaBuf: class_2540 ->
                    val shape = areaBuf.method_19772()
                    val dimension = areaBuf.method_19772()

                    val cx = areaBuf.readDouble()
                    val cy = areaBuf.readDouble()
                    val cz = areaBuf.readDouble()
                    val center = class_243(cx, cy, cz)

                    val hasRadius = areaBuf.readBoolean()
                    val radius = if (hasRadius) areaBuf.readDouble() else null

                    val hasHeight = areaBuf.readBoolean()
                    val height = if (hasHeight) areaBuf.readDouble() else null

                    val hasSize = areaBuf.readBoolean()
                    // The three size doubles are consumed only when the flag is true. Otherwise
                    // nothing is read and size is null.
                    val size = if (hasSize) {
                        val sx = areaBuf.readDouble()
                        val sy = areaBuf.readDouble()
                        val sz = areaBuf.readDouble()
                        class_243(sx, sy, sz)
                    } else null

                    val hasVertices = areaBuf.readBoolean()
                    val vertices = if (hasVertices) {
                        // Kotlin evaluates arguments left to right, so the three reads match the
                        // writer's vertex component order.
                        areaBuf.method_34066 { b ->
                            class_243(b.readDouble(), b.readDouble(), b.readDouble())
                        }
                    } else null

                    // The constructor arguments follow the reader's local order: shape, dimension,
                    // center, then the optional fields.
                    ClientZoneArea(shape, dimension, center, radius, height, size, vertices)
                }
                UpdateZonePayload(uuid, name, areas, color)
            }
        )

        /**
         * Copies uuid, name, areas and color straight from the zone data into a new payload.
         */
        fun fromClientZoneData(data: ClientZoneData): UpdateZonePayload {
            return UpdateZonePayload(
                data.uuid, data.name, data.areas, data.color
            )
        }
    }

    override fun method_56479(): class_8710.class_9154<out class_8710> {
        return TYPE
    }
}
