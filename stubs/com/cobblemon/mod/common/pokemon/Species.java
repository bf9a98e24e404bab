// Stand-in for Cobblemon's Pokémon species: a name and its showdown id.
package com.cobblemon.mod.common.pokemon;

public final class Species {
    private final String name;

    public Species(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The name in lower case with everything but letters and digits left out. */
    public String showdownId() {
        return name.toLowerCase().replaceAll("[^a-z0-9]", "");
    }
}
