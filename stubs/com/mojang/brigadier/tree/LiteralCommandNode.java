// Stand-in (small working replacement) for Brigadier's LiteralCommandNode, written for this project.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

/** A node matched by one fixed word of the input. */
public final class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command) {
        super(command);
        this.literal = literal;
    }

    public String getLiteral() {
        return literal;
    }

    @Override
    public String getName() {
        return literal;
    }
}
