/*
 * Supplies three render types for zone drawing, each built on demand from one factory call on
 * class_1921 with the same vertex format, numeric size, flags and state chain, including the
 * vanilla white texture. The only differences are the type's name string and the primitive-mode
 * field passed third. None of the three results is stored in this object, so each call to quads,
 * triangleStrip or triangles makes the factory call again. No call order is required between them.
 */
package aster.amo.journey.client.render.zone

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1921
import net.minecraft.class_290
import net.minecraft.class_293
import net.minecraft.class_2960
import net.minecraft.class_4668

/**
 * Custom RenderType definitions for zone rendering.
 * Uses vanilla white texture.
 */
@Environment(EnvType.CLIENT)
object ZoneRenderTypes {

    /**
     * RenderType for quads with vertex colors.
     * Uses vanilla white texture.
     */
    fun quads(): class_1921 {
        // The arguments after the name are the vertex format, mode field_27382, 1536 and two
        // flags, then the state chain. These match triangleStrip and triangles except for the name
        // and the mode. A change to the format, the flags or any state call here has to be
        // repeated in the other two functions to keep all three drawing alike.
        return class_1921.method_24049(
            "journey_solid_color",
            class_290.field_1580,
            class_293.class_5596.field_27382,
            1536,
            false,
            true,
            class_1921.class_4688.method_23598()
                .method_34578(class_4668.field_29406)
                .method_34577(
                    class_4668.class_4683(
                        class_2960.method_60656("textures/misc/white.png"),
                        false,
                        false
                    )
                )
                .method_23615(class_4668.field_21370)
                .method_23603(class_4668.field_21345)
                .method_23604(class_4668.field_21348)
                .method_23608(class_4668.field_21383)
                .method_23611(class_4668.field_21385)
                .method_23616(class_4668.field_21350)
                .method_23617(false)
        )
    }

    /**
     * RenderType for triangle strips.
     * Uses vanilla white texture.
     */
    fun triangleStrip(): class_1921 {
        // This call matches quads except that the name is "journey_solid_color_triangle_strip" and
        // the mode is field_27380. A distinct name keeps the three types apart wherever render
        // types are told apart by name.
        return class_1921.method_24049(
            "journey_solid_color_triangle_strip",
            class_290.field_1580,
            class_293.class_5596.field_27380,
            1536,
            false,
            true,
            class_1921.class_4688.method_23598()
                .method_34578(class_4668.field_29406)
                .method_34577(
                    class_4668.class_4683(
                        class_2960.method_60656("textures/misc/white.png"),
                        false,
                        false
                    )
                )
                .method_23615(class_4668.field_21370)
                .method_23603(class_4668.field_21345)
                .method_23604(class_4668.field_21348)
                .method_23608(class_4668.field_21383)
                .method_23611(class_4668.field_21385)
                .method_23616(class_4668.field_21350)
                .method_23617(false)
        )
    }

    /**
     * RenderType for individual triangles.
     * Uses vanilla white texture.
     */
    fun triangles(): class_1921 {
        // This call matches quads except that the name is "journey_solid_color_triangles" and the
        // mode is field_27379. The white texture path is the same literal used in the other two
        // functions.
        return class_1921.method_24049(
            "journey_solid_color_triangles",
            class_290.field_1580,
            class_293.class_5596.field_27379,
            1536,
            false,
            true,
            class_1921.class_4688.method_23598()
                .method_34578(class_4668.field_29406)
                .method_34577(
                    class_4668.class_4683(
                        class_2960.method_60656("textures/misc/white.png"),
                        false,
                        false
                    )
                )
                .method_23615(class_4668.field_21370)
                .method_23603(class_4668.field_21345)
                .method_23604(class_4668.field_21348)
                .method_23608(class_4668.field_21383)
                .method_23611(class_4668.field_21385)
                .method_23616(class_4668.field_21350)
                .method_23617(false)
        )
    }
}
