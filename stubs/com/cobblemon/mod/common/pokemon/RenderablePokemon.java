// Stand-in for Cobblemon's renderable Pokémon: a species with its aspects.
package com.cobblemon.mod.common.pokemon;

import java.util.Set;

public final class RenderablePokemon {
    private final Species species;
    private final Set<String> aspects;

    public RenderablePokemon(Species species, Set<String> aspects) {
        this.species = species;
        this.aspects = aspects;
    }

    public Species getSpecies() {
        return species;
    }

    public Set<String> getAspects() {
        return aspects;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RenderablePokemon other && other.species == species && other.aspects.equals(aspects);
    }

    @Override
    public int hashCode() {
        return species.hashCode() * 31 + aspects.hashCode();
    }
}
