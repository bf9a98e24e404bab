// Stand-in (small working replacement) for Brigadier's Message, written for this project.
package com.mojang.brigadier;

/** A piece of text shown to the user, such as an error or a suggestion tooltip. */
public interface Message {
    String getString();
}
