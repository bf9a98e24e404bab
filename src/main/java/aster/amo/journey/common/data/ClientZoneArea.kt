/*
 * Holds one area of a client-side zone and converts it to an NBT compound and back. The center is
 * always written as three doubles, while radius, height, the size components and the vertex list
 * are written only when set. fromNbt turns each missing key back into null, so a shape's unused
 * fields stay null after a round trip.
 */
package aster.amo.journey.common.data

import net.minecraft.class_243
import net.minecraft.class_2487
import net.minecraft.class_2499

/**
 * One area of a zone. Which optional fields are set depends on the shape: radius for spheres and
 * cylinders, height for cylinders, size for boxes, vertices for polygons.
 */
data class ClientZoneArea(
    val shape: String,
    val dimension: String,
    val center: class_243,
    val radius: Double?,
    val height: Double?,
    val size: class_243?,
    val vertices: List<class_243>?
) {
    /**
     * Optional fields are written only when present, and fromNbt reads a missing key back as null.
     */
    fun toNbt(): class_2487 {
        val tag = class_2487()
        tag.method_10582("shape", shape)
        tag.method_10582("dimension", dimension)
        tag.method_10549("centerX", center.field_1352)
        tag.method_10549("centerY", center.field_1351)
        tag.method_10549("centerZ", center.field_1350)
        radius?.let { tag.method_10549("radius", it) }
        height?.let { tag.method_10549("height", it) }
        // sizeX, sizeY and sizeZ go in together, which is why fromNbt checks only sizeX.
        size?.let {
            tag.method_10549("sizeX", it.field_1352)
            tag.method_10549("sizeY", it.field_1351)
            tag.method_10549("sizeZ", it.field_1350)
        }
        // Each vertex becomes its own compound with keys x, y and z inside a list under vertices;
        // an empty list is still written, so it reads back as an empty list rather than null.
        vertices?.let { list ->
            val verticesTag = class_2499()
            list.forEach { v ->
                val vertexTag = class_2487()
                vertexTag.method_10549("x", v.field_1352)
                vertexTag.method_10549("y", v.field_1351)
                vertexTag.method_10549("z", v.field_1350)
                verticesTag.add(vertexTag)
            }
            tag.method_10566("vertices", verticesTag)
        }
        return tag
    }

    companion object {
        fun fromNbt(tag: class_2487): ClientZoneArea {
            return ClientZoneArea(
                shape = tag.method_10558("shape"),
                dimension = tag.method_10558("dimension"),
                center = class_243(tag.method_10574("centerX"), tag.method_10574("centerY"), tag.method_10574("centerZ")),
                radius = if (tag.method_10545("radius")) tag.method_10574("radius") else null,
                height = if (tag.method_10545("height")) tag.method_10574("height") else null,
                size = if (tag.method_10545("sizeX")) {
                    class_243(tag.method_10574("sizeX"), tag.method_10574("sizeY"), tag.method_10574("sizeZ"))
                } else null,
                vertices = if (tag.method_10545("vertices")) {
                    // Each list element is cast to class_2487, matching the compounds toNbt puts
                    // in the list, and the vertex order is kept.
                    tag.method_10554("vertices", 10).map {
                        val v = it as class_2487
                        class_243(v.method_10574("x"), v.method_10574("y"), v.method_10574("z"))
                    }
                } else null
            )
        }
    }
}
