// Stand-in (small working replacement) for Brigadier's SuggestionsBuilder, written for this project.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

/**
 * Collects the suggestions for the text from start to the end of the input. A suggestion is kept
 * only if it starts with that text, ignoring case.
 */
public final class SuggestionsBuilder {
    private final String input;
    private final int start;
    private final List<Suggestion> result = new ArrayList<>();

    public SuggestionsBuilder(String input, int start) {
        this.input = input;
        this.start = start;
    }

    /** The text being completed. */
    public String getRemaining() {
        return input.substring(start);
    }

    public SuggestionsBuilder suggest(String text) {
        return suggest(text, null);
    }

    public SuggestionsBuilder suggest(String text, Message tooltip) {
        String typed = getRemaining().toLowerCase(Locale.ROOT);
        if (text.toLowerCase(Locale.ROOT).startsWith(typed)) {
            result.add(new Suggestion(text, tooltip));
        }
        return this;
    }

    public Suggestions build() {
        return new Suggestions(start, result);
    }

    public CompletableFuture<Suggestions> buildFuture() {
        return CompletableFuture.completedFuture(build());
    }
}
