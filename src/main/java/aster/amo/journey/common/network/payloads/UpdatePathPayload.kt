/*
 * Sends a whole path to the client as one payload: id, name, node list, loop flag and speed
 * multiplier. STREAM_CODEC writes these in a fixed order and reads them back in the same order.
 * Each node is flattened to its coordinates, dimension string and wait ticks. fromClientPathData
 * builds the payload from a ClientPathData.
 */
package aster.amo.journey.common.network.payloads

import aster.amo.journey.common.data.ClientPathData
import aster.amo.journey.common.data.ClientPathNode
import aster.amo.journey.common.network.JourneyNetworking
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * Synchronizes complete path data to the client.
 */
data class UpdatePathPayload(
    val pathId: String,
    val pathName: String,
    val nodes: List<ClientPathNode>,
    val loop: Boolean,
    val speedMultiplier: Double
) : class_8710 {

    override fun method_56479(): class_8710.class_9154<out class_8710> = TYPE

    companion object {
        val TYPE = class_8710.class_9154<UpdatePathPayload>(JourneyNetworking.UPDATE_PATH_ID)

        val STREAM_CODEC = class_9139.method_56437<class_2540, UpdatePathPayload>(
            { buf, payload ->
                buf.method_10814(payload.pathId)
                buf.method_10814(payload.pathName)
                // Each node is written as x, y, z, dimension, then waitTicks. The node reader
                // below must consume the fields in exactly this order, or every later value is
                // misread.
                buf.method_34062(payload.nodes) { buf2, node ->
                    buf2.method_52940(node.x)
                    buf2.method_52940(node.y)
                    buf2.method_52940(node.z)
                    buf2.method_10814(node.dimension)
                    buf2.method_53002(node.waitTicks)
                }
                // These two fields follow the node list, so the decoder reads them only after all
                // nodes are consumed.
                buf.method_52964(payload.loop)
                buf.method_52940(payload.speedMultiplier)
            },
            { buf ->
                UpdatePathPayload(
                    pathId = buf.method_19772(),
                    pathName = buf.method_19772(),
                    nodes = buf.method_34066 { buf2 ->
                        ClientPathNode(
                            x = buf2.readDouble(),
                            y = buf2.readDouble(),
                            z = buf2.readDouble(),
                            dimension = buf2.method_19772(),
                            waitTicks = buf2.readInt()
                        )
                    },
                    loop = buf.readBoolean(),
                    speedMultiplier = buf.readDouble()
                )
            }
        )

        /**
         * Maps id and name to pathId and pathName, and passes nodes, loop and speedMultiplier
         * through unchanged.
         */
        fun fromClientPathData(data: ClientPathData): UpdatePathPayload {
            return UpdatePathPayload(
                pathId = data.id,
                pathName = data.name,
                nodes = data.nodes,
                loop = data.loop,
                speedMultiplier = data.speedMultiplier
            )
        }
    }
}
