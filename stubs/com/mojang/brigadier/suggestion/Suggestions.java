// Stand-in (small working replacement) for Brigadier's Suggestions, written for this project.
package com.mojang.brigadier.suggestion;

import java.util.List;

/** The completions for the text from a start position to the end of the input. */
public final class Suggestions {
    private final int start;
    private final List<Suggestion> list;

    public Suggestions(int start, List<Suggestion> list) {
        this.start = start;
        this.list = List.copyOf(list);
    }

    /** Where in the input the text that a suggestion replaces starts. */
    public int getStart() {
        return start;
    }

    public List<Suggestion> getList() {
        return list;
    }

    @Override
    public String toString() {
        return list.toString();
    }
}
