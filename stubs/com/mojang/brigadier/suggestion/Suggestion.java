// Stand-in (small working replacement) for Brigadier's Suggestion, written for this project.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;

/** One completion for the word being typed, with an optional tooltip. */
public final class Suggestion {
    private final String text;
    private final Message tooltip;

    public Suggestion(String text, Message tooltip) {
        this.text = text;
        this.tooltip = tooltip;
    }

    public String getText() {
        return text;
    }

    /** The tooltip, or null if there is none. */
    public Message getTooltip() {
        return tooltip;
    }

    @Override
    public String toString() {
        return text;
    }
}
