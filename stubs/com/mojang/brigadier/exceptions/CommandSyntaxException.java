// Stand-in (small working replacement) for Brigadier's CommandSyntaxException, written for this project.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.Message;

/** A command that could not be parsed or run; the message says why. */
public class CommandSyntaxException extends Exception {
    private final Message message;

    public CommandSyntaxException(Message message) {
        super(message.getString());
        this.message = message;
    }

    public CommandSyntaxException(String message) {
        this(new LiteralMessage(message));
    }

    public Message getRawMessage() {
        return message;
    }

    @Override
    public String getMessage() {
        return message.getString();
    }
}
