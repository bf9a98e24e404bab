// Stand-in (small working replacement) for Brigadier's StringReader, written for this project.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Command input with a cursor; arguments are separated by single spaces. */
public final class StringReader {
    private static final char SEPARATOR = ' ';
    private static final char QUOTE = '"';
    private static final char ESCAPE = '\\';

    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public void skip() {
        cursor++;
    }

    public char read() {
        return string.charAt(cursor++);
    }

    /** Reads up to the next space or the end of the input; may return an empty string. */
    public String readWord() {
        int start = cursor;
        while (canRead() && peek() != SEPARATOR) {
            cursor++;
        }
        return string.substring(start, cursor);
    }

    /** Reads a double-quoted string, in which \" and \\ stand for a quote and a backslash. */
    public String readQuotedString() throws CommandSyntaxException {
        int start = cursor;
        if (!canRead() || peek() != QUOTE) {
            throw new CommandSyntaxException("Expected quote to start a string");
        }
        skip();
        StringBuilder result = new StringBuilder();
        while (canRead()) {
            char c = read();
            if (c == QUOTE) {
                return result.toString();
            }
            if (c == ESCAPE) {
                if (!canRead()) {
                    break;
                }
                char escaped = read();
                if (escaped != QUOTE && escaped != ESCAPE) {
                    cursor = start;
                    throw new CommandSyntaxException("Invalid escape sequence '\\" + escaped + "' in quoted string");
                }
                result.append(escaped);
            } else {
                result.append(c);
            }
        }
        cursor = start;
        throw new CommandSyntaxException("Unclosed quoted string");
    }

    /** Reads a quoted string if the input starts with a quote, or else one word. */
    public String readString() throws CommandSyntaxException {
        if (canRead() && peek() == QUOTE) {
            return readQuotedString();
        }
        return readWord();
    }
}
