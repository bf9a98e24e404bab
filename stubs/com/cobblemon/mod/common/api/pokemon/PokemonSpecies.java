// Stand-in for Cobblemon's species registry: the host registers species; lookups by name or
// showdown id, case-insensitive, give null for an unknown name.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.pokemon.Species;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PokemonSpecies {
    private static final Map<String, Species> BY_ID = new LinkedHashMap<>();

    private PokemonSpecies() {
    }

    public static void register(Species species) {
        BY_ID.put(species.showdownId(), species);
    }

    public static Species getByName(String name) {
        return BY_ID.get(new Species(name).showdownId());
    }
}
