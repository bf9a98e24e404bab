/*
 * Captures a Pokémon's species, aspects and level and writes them to a compound tag. fromNbt
 * rebuilds a RenderablePokemon from that tag, but returns null instead of throwing when the data
 * cannot be restored.
 */
package aster.amo.journey.common.data

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies
import com.cobblemon.mod.common.pokemon.RenderablePokemon

import net.minecraft.class_2487
import net.minecraft.class_2499
import net.minecraft.class_2519

data class LeadingPokemon(
    val pokemon: RenderablePokemon,
    val level: Int
) {
    fun toNbt(): class_2487 {
        val tag = class_2487()
        // The species is stored as its showdown id string, which fromNbt later looks up again
        // through PokemonSpecies.getByName.
        tag.method_10582("species", pokemon.species.showdownId())

        // Save aspects as a ListTag of strings
        val aspectsList = class_2499().apply {
            pokemon.aspects.forEach { add(class_2519.method_23256(it)) }
        }
        tag.method_10566("aspects", aspectsList)

        tag.method_10569("level", level)
        return tag
    }

    companion object {
        /**
         * Returns null for an empty species string, for a species the lookup cannot find, or for
         * any exception while reading, so every caller must handle a null result.
         */
        fun fromNbt(tag: class_2487): LeadingPokemon? {
            try {
                val speciesName = tag.method_10558("species")
                if (speciesName.isEmpty()) return null

                val species = PokemonSpecies.getByName(speciesName)
                if (species == null) {
                    println("Warning: Could not find Pokemon species '$speciesName'")
                    return null
                }

                // Load aspects from ListTag
                val aspects = mutableSetOf<String>()
                // A tag without the aspects key gives an empty aspect set rather than a failure.
                if (tag.method_10545("aspects")) {
                    val aspectsTag = tag.method_10554("aspects", 8) // 8 = StringTag
                    aspectsTag.forEach { aspects.add(it.method_10714()) }
                }

                val level = tag.method_10550("level")

                return LeadingPokemon(RenderablePokemon(species, aspects), level)
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }
    }
}
