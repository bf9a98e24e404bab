/*
 * Converts one party member's state (health, position, effects, armor, food, Pokemon team, battle,
 * mount and zone) to and from a keyed tag. toNbt writes each field under a fixed string key and
 * leaves nullable fields out when they are null. fromNbt reads the same keys back. For most fields
 * it checks that the key is present first and falls back to the constructor's defaults, so a tag
 * without those keys still decodes. The key strings in the two methods must match exactly, or a
 * value silently turns into its default.
 */
package aster.amo.journey.common.network.payloads

import aster.amo.journey.common.data.ActiveLevelable
import aster.amo.journey.common.data.LeadingPokemon
import aster.amo.journey.common.data.PokemonTeamMember
import aster.amo.journey.common.data.StatusEffect
import java.util.UUID
import net.minecraft.class_2338
import net.minecraft.class_2487
import net.minecraft.class_2499
import net.minecraft.class_2519

/**
 * Update for a single party member's data
 */
data class PartyMemberUpdate(
    val uuid: UUID,
    val health: Float,
    val maxHealth: Float,
    val isOnline: Boolean,
    val position: class_2338?,
    val dimension: String?,
    val statusEffects: List<StatusEffect>,
    val armorItems: List<String> = emptyList(), // Item IDs
    val foodLevel: Int = 20,
    val saturation: Float = 5.0f,
    val absorptionAmount: Float = 0f,
    val armorValue: Int = 0,
    val pokemonTeam: List<PokemonTeamMember> = emptyList(), // Pokemon team data
    val leadingPokemon: LeadingPokemon? = null,
    val inBattle: Boolean = false, // Battle state tracking
    val activeLevelable: ActiveLevelable? = null, // Focused requirement
    val isMounted: Boolean = false, // True when player is riding a mount
    val zoneName: String? = null // Current zone name
) {
    /**
     * Nested values are built by their own toNbt methods and stored as child tags, so their layout
     * is set by those classes rather than here.
     */
    fun toNbt(): class_2487 {
        val tag = class_2487()

        tag.method_25927("uuid", uuid)
        tag.method_10548("health", health)
        tag.method_10548("maxHealth", maxHealth)
        tag.method_10556("isOnline", isOnline)

        // Position is split into three int keys, and all three are written together or not at all.
        // fromNbt tests only posX to decide whether a position exists.
        position?.let {
            tag.method_10569("posX", it.method_10263())
            tag.method_10569("posY", it.method_10264())
            tag.method_10569("posZ", it.method_10260())
        }

        // A null dimension writes no key, which lets fromNbt return null for it rather than an
        // empty string.
        dimension?.let { tag.method_10582("dimension", it) }

        // The list keys are written even when the list is empty, so a reader gets an empty list,
        // not a missing key.
        val effectsTag = class_2499()
        statusEffects.forEach { effectsTag.add(it.toNbt()) }
        tag.method_10566("statusEffects", effectsTag)

        // Serialize armor items
        val armorTag = class_2499()
        armorItems.forEach { itemId ->
            armorTag.add(class_2519.method_23256(itemId))
        }
        tag.method_10566("armorItems", armorTag)

        tag.method_10569("foodLevel", foodLevel)
        tag.method_10548("saturation", saturation)
        tag.method_10548("absorptionAmount", absorptionAmount)
        tag.method_10569("armorValue", armorValue)

        // Serialize Pokemon team
        val pokemonTag = class_2499()
        pokemonTeam.forEach { pokemonTag.add(it.toNbt()) }
        tag.method_10566("pokemonTeam", pokemonTag)

        // Serialize leading Pokemon
        leadingPokemon?.let {
            tag.method_10566("leadingPokemon", it.toNbt())
        }

        // Serialize battle state
        tag.method_10556("inBattle", inBattle)

        // Serialize focused requirement
        activeLevelable?.let {
            tag.method_10566("activeLevelable", it.toNbt())
        }

        // Serialize mounted state
        tag.method_10556("isMounted", isMounted)

        // Serialize zone name
        zoneName?.let { tag.method_10582("zoneName", it) }

        return tag
    }

    companion object {
        /**
         * Rebuilds an update from a tag shaped like toNbt's output. The fields that have defaults
         * fall back to them when their key is absent.
         */
        fun fromNbt(tag: class_2487): PartyMemberUpdate {
            // uuid, health and maxHealth are read without a presence check, so callers must pass a
            // tag that has them.
            val uuid = tag.method_25926("uuid")
            val health = tag.method_10583("health")
            val maxHealth = tag.method_10583("maxHealth")
            // A missing isOnline key counts as online, even though the constructor itself gives
            // this field no default.
            val isOnline = if (tag.method_10545("isOnline")) tag.method_10577("isOnline") else true
            val position = if (tag.method_10545("posX")) {
                // posY and posZ are read unchecked, on the basis that toNbt writes them together
                // with posX.
                class_2338(tag.method_10550("posX"), tag.method_10550("posY"), tag.method_10550("posZ"))
            } else null
            val dimension = if (tag.method_10545("dimension")) tag.method_10558("dimension") else null

            // 10 = compound tag type
            val effectsList = mutableListOf<StatusEffect>()
            // Unlike armorItems and pokemonTeam, this list is read without checking that its key
            // exists.
            val effectsTag = tag.method_10554("statusEffects", 10)
            // Each element is cast to a compound with as, so an element of another type throws
            // ClassCastException.
            effectsTag.forEach { effectsList.add(StatusEffect.fromNbt(it as class_2487)) }

            // 8 = string tag type
            val armorList = mutableListOf<String>()
            if (tag.method_10545("armorItems")) {
                val armorTag = tag.method_10554("armorItems", 8)
                armorTag.forEach { armorList.add(it.method_10714()) }
            }

            // These fallbacks equal the constructor defaults. For example, a tag without foodLevel
            // decodes to 20, just as if the argument had been left out.
            val foodLevel = if (tag.method_10545("foodLevel")) tag.method_10550("foodLevel") else 20
            val saturation = if (tag.method_10545("saturation")) tag.method_10583("saturation") else 5.0f
            val absorptionAmount = if (tag.method_10545("absorptionAmount")) tag.method_10583("absorptionAmount") else 0f
            val armorValue = if (tag.method_10545("armorValue")) tag.method_10550("armorValue") else 0

            // Deserialize Pokemon team
            val pokemonList = mutableListOf<PokemonTeamMember>()
            if (tag.method_10545("pokemonTeam")) {
                val pokemonTag = tag.method_10554("pokemonTeam", 10)
                pokemonTag.forEach { pokemonList.add(PokemonTeamMember.fromNbt(it as class_2487)) }
            }

            // Deserialize leading Pokemon
            val leadingPokemon = if (tag.method_10545("leadingPokemon")) {
                LeadingPokemon.fromNbt(tag.method_10562("leadingPokemon"))
            } else null

            // Deserialize battle state
            val inBattle = if (tag.method_10545("inBattle")) tag.method_10577("inBattle") else false

            // Deserialize focused requirement
            val activeLevelable = if (tag.method_10545("activeLevelable")) {
                ActiveLevelable.fromNbt(tag.method_10562("activeLevelable"))
            } else null

            // Deserialize mounted state
            val isMounted = if (tag.method_10545("isMounted")) tag.method_10577("isMounted") else false

            // Deserialize zone name
            val zoneName = if (tag.method_10545("zoneName")) tag.method_10558("zoneName") else null

            // The arguments are positional and must follow the constructor's declaration order.
            // uuid!! throws NullPointerException if the uuid read yields null.
            return PartyMemberUpdate(
                uuid!!, health, maxHealth, isOnline, position, dimension, effectsList,
                armorList, foodLevel, saturation, absorptionAmount, armorValue, pokemonList, leadingPokemon, inBattle, activeLevelable, isMounted, zoneName
            )
        }
    }
}
