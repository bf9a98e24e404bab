/*
 * Describes a path as an ordered list of nodes with a loop flag and a speed multiplier, and turns
 * it into an NBT compound and back. Node order is kept both ways: toNbt appends each node's tag in
 * list order, and fromNbt maps them back in that order.
 */
package aster.amo.journey.common.data

import net.minecraft.class_2487
import net.minecraft.class_2499

data class ClientPathData(
    val id: String,
    val name: String,
    val nodes: List<ClientPathNode>,
    val loop: Boolean,
    val speedMultiplier: Double
) {
    companion object {
        fun fromNbt(tag: class_2487): ClientPathData {
            val id = tag.method_10558("id")
            val name = tag.method_10558("name")
            val loop = tag.method_10577("loop")
            val speedMultiplier = tag.method_10574("speedMultiplier")

            // 10 is the NBT compound tag type
            val nodesTag = tag.method_10554("nodes", 10)
            // The cast to a compound matches the element type 10 requested on the line above.
            val nodes = nodesTag.map { ClientPathNode.fromNbt(it as class_2487) }

            return ClientPathData(id, name, nodes, loop, speedMultiplier)
        }
    }

    fun toNbt(): class_2487 {
        val tag = class_2487()
        tag.method_10582("id", id)
        tag.method_10582("name", name)
        tag.method_10556("loop", loop)
        tag.method_10549("speedMultiplier", speedMultiplier)

        val nodesTag = class_2499()
        nodes.forEach { nodesTag.add(it.toNbt()) }
        tag.method_10566("nodes", nodesTag)

        return tag
    }
}
