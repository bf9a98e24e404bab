// Stand-in (small working replacement) for Brigadier's LiteralMessage, written for this project.
package com.mojang.brigadier;

/** A message that is plain text. */
public final class LiteralMessage implements Message {
    private final String text;

    public LiteralMessage(String text) {
        this.text = text;
    }

    @Override
    public String getString() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
