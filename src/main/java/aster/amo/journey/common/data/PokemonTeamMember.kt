/*
 * Holds a party member's identity, level, HP and optional form and status, and converts it to and
 * from a tag under the keys uuid, species, form, level, currentHp, maxHp and status.
 */
package aster.amo.journey.common.data

import java.util.UUID

import net.minecraft.class_2487

/**
 * Represents a single Pokemon in a party.
 */
data class PokemonTeamMember(
    val uuid: UUID,
    val species: String,
    val form: String?,
    val level: Int,
    val currentHp: Int,
    val maxHp: Int,
    val status: String?  // Status condition name
) {
    companion object {
        /**
         * Form and status come back as null when their key is missing from the tag.
         */
        fun fromNbt(tag: class_2487): PokemonTeamMember {
            return PokemonTeamMember(
                uuid = tag.method_25926("uuid"),
                species = tag.method_10558("species"),
                form = if (tag.method_10545("form")) tag.method_10558("form") else null,
                level = tag.method_10550("level"),
                currentHp = tag.method_10550("currentHp"),
                maxHp = tag.method_10550("maxHp"),
                status = if (tag.method_10545("status")) tag.method_10558("status") else null
            )
        }
    }

    fun toNbt(): class_2487 {
        return class_2487().apply {
            method_25927("uuid", uuid)
            method_10582("species", species)
            // A null form or status writes no key at all, so fromNbt reads that field back as
            // null.
            form?.let { method_10582("form", it) }
            method_10569("level", level)
            method_10569("currentHp", currentHp)
            method_10569("maxHp", maxHp)
            status?.let { method_10582("status", it) }
        }
    }
}
