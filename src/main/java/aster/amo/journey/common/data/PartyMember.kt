/*
 * Holds a snapshot of one party member, covering player stats, position, effects, armor, team and
 * activity flags, and converts it to and from a tagged compound. toNbt writes each field under a
 * fixed string key, and the companion fromNbt reads the same keys back. Nested values hand off to
 * their own toNbt/fromNbt pairs, so both sides must change together whenever a key or field is
 * added or renamed.
 */
package aster.amo.journey.common.data

import java.util.UUID
import net.minecraft.class_2338
import net.minecraft.class_2487
import net.minecraft.class_2499
import net.minecraft.class_2519

/**
 * Represents a party member with their stats and status
 */
data class PartyMember(
    val uuid: UUID,
    val name: String,
    val isOnline: Boolean,
    val health: Float,
    val maxHealth: Float,
    val position: class_2338?,
    val dimension: String?,
    val statusEffects: List<StatusEffect>,
    val armorItems: List<String> = emptyList(),
    val foodLevel: Int = 20,
    val saturation: Float = 5.0f,
    val absorptionAmount: Float = 0.0f,
    val armorValue: Int = 0,
    val pokemonTeam: List<PokemonTeamMember> = emptyList(),
    val leadingPokemon: LeadingPokemon? = null,
    val inBattle: Boolean = false,
    val activeLevelable: ActiveLevelable? = null,
    val isMounted: Boolean = false,
    val zoneName: String? = null
) {
    /**
     * Builds a fresh compound on each call. Lists are written even when empty, so fromNbt can
     * iterate them without a presence check. Nullable fields are written only when set.
     */
    fun toNbt(): class_2487 {
        val tag = class_2487()
        tag.method_25927("uuid", uuid)
        tag.method_10582("name", name)
        tag.method_10556("isOnline", isOnline)
        tag.method_10548("health", health)
        tag.method_10548("maxHealth", maxHealth)
        // The three coordinates are stored as separate integer keys, but fromNbt checks only posX,
        // so all three must be written together or not at all.
        position?.let {
            tag.method_10569("posX", it.method_10263())
            tag.method_10569("posY", it.method_10264())
            tag.method_10569("posZ", it.method_10260())
        }
        dimension?.let { tag.method_10582("dimension", it) }
        val effectsTag = class_2499()
        statusEffects.forEach { effectsTag.add(it.toNbt()) }
        tag.method_10566("statusEffects", effectsTag)
        val armorTag = class_2499()
        // Each armor string becomes its own list element, and fromNbt reads them back in the same
        // order.
        armorItems.forEach { armorTag.add(class_2519.method_23256(it)) }
        tag.method_10566("armorItems", armorTag)
        tag.method_10569("foodLevel", foodLevel)
        tag.method_10548("saturation", saturation)
        tag.method_10548("absorptionAmount", absorptionAmount)
        tag.method_10569("armorValue", armorValue)
        val pokemonTag = class_2499()
        pokemonTeam.forEach { pokemonTag.add(it.toNbt()) }
        tag.method_10566("pokemonTeam", pokemonTag)
        // Leaving the key out is how fromNbt recovers null here and for activeLevelable and
        // zoneName, so writing a placeholder instead would turn null into an object.
        leadingPokemon?.let { tag.method_10566("leadingPokemon", it.toNbt()) }
        tag.method_10556("inBattle", inBattle)
        activeLevelable?.let { tag.method_10566("activeLevelable", it.toNbt()) }
        tag.method_10556("isMounted", isMounted)
        zoneName?.let { tag.method_10582("zoneName", it) }
        return tag
    }

    companion object {
        /**
         * Constructor defaults such as foodLevel 20 never apply here, because every argument is
         * passed explicitly from the tag.
         */
        fun fromNbt(tag: class_2487): PartyMember {
            val uuid = tag.method_25926("uuid")
            val name = tag.method_10558("name")
            val isOnline = tag.method_10577("isOnline")
            val health = tag.method_10583("health")
            val maxHealth = tag.method_10583("maxHealth")
            // Only the presence of posX decides whether a position exists. For example, a member
            // saved with position null has no posX key and comes back with position null.
            val position = if (tag.method_10545("posX")) {
                class_2338(tag.method_10550("posX"), tag.method_10550("posY"), tag.method_10550("posZ"))
            } else null
            val dimension = if (tag.method_10545("dimension")) tag.method_10558("dimension") else null
            val effectsList = mutableListOf<StatusEffect>()
            val effectsTag = tag.method_10554("statusEffects", 10)
            effectsTag.forEach { elem ->
                effectsList.add(StatusEffect.fromNbt(elem as class_2487))
            }
            val armorList = mutableListOf<String>()
            val armorTag = tag.method_10554("armorItems", 8)
            armorTag.forEach { elem -> armorList.add(elem.method_10714()) }
            val foodLevel = tag.method_10550("foodLevel")
            val saturation = tag.method_10583("saturation")
            val absorptionAmount = tag.method_10583("absorptionAmount")
            val armorValue = tag.method_10550("armorValue")
            val pokemonList = mutableListOf<PokemonTeamMember>()
            val pokemonTag = tag.method_10554("pokemonTeam", 10)
            pokemonTag.forEach { elem ->
                pokemonList.add(PokemonTeamMember.fromNbt(elem as class_2487))
            }
            val leadingPokemon = if (tag.method_10545("leadingPokemon")) LeadingPokemon.fromNbt(tag.method_10562("leadingPokemon")) else null
            val inBattle = tag.method_10577("inBattle")
            val activeLevelable = if (tag.method_10545("activeLevelable")) ActiveLevelable.fromNbt(tag.method_10562("activeLevelable")) else null
            val isMounted = tag.method_10577("isMounted")
            val zoneName = if (tag.method_10545("zoneName")) tag.method_10558("zoneName") else null
            // The arguments are positional, so their order must match the constructor's
            // declaration order. Swapping two same-typed ones, such as health and maxHealth, would
            // still compile but would silently exchange their values.
            return PartyMember(uuid, name, isOnline, health, maxHealth, position, dimension, effectsList, armorList, foodLevel, saturation, absorptionAmount, armorValue, pokemonList, leadingPokemon, inBattle, activeLevelable, isMounted, zoneName)
        }
    }
}
