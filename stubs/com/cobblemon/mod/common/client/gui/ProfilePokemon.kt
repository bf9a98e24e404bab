// Stand-in for Cobblemon's drawProfilePokemon: draws nothing, and notes each call (the Pokémon,
// pose type, scale and the pose matrix in force) the way GuiGraphics keeps what a frame drew.
package com.cobblemon.mod.common.client.gui

import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState
import com.cobblemon.mod.common.entity.PoseType
import com.cobblemon.mod.common.pokemon.RenderablePokemon
import net.minecraft.class_4587
import org.joml.Matrix4f
import org.joml.Quaternionf

/** One call of drawProfilePokemon. */
data class ProfilePokemonDraw(
    val pokemon: RenderablePokemon,
    val rotation: Quaternionf,
    val poseType: PoseType,
    val scale: Float,
    val pose: Matrix4f
)

/** For the host and tests: the calls so far, oldest first; the host clears it per frame. */
val profilePokemonDraws = mutableListOf<ProfilePokemonDraw>()

fun drawProfilePokemon(
    renderablePokemon: RenderablePokemon,
    matrixStack: class_4587,
    rotation: Quaternionf,
    poseType: PoseType,
    state: FloatingState,
    partialTicks: Float,
    scale: Float
) {
    profilePokemonDraws.add(
        ProfilePokemonDraw(renderablePokemon, Quaternionf(rotation), poseType, scale, Matrix4f(matrixStack.method_23760().method_23761()))
    )
}
