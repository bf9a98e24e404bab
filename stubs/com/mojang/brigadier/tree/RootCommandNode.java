// Stand-in (small working replacement) for Brigadier's RootCommandNode, written for this project.
package com.mojang.brigadier.tree;

/** The nameless top of a command tree; its children are the commands. */
public final class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super(null);
    }

    @Override
    public String getName() {
        return "";
    }
}
