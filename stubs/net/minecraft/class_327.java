// Stand-in for Minecraft's Font: fixed metrics, 6 px a character and 9 px a line; a formatting code
// (the section sign and the character after it) takes no width. Draws nothing itself.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_327 {
    /** Width of every drawn character, in GUI pixels. */
    public static final int CHAR_WIDTH = 6;

    /** lineHeight */
    public final int field_2000 = 9;

    private final class_5225 splitter = new class_5225();

    /** Stand-in helper: the drawn width of a string. */
    static int widthOf(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (codePoint == '\u00A7' && i + 1 < text.length()) {
                i += 1 + Character.charCount(text.codePointAt(i + 1));
                continue;
            }
            width += CHAR_WIDTH;
            i += Character.charCount(codePoint);
        }
        return width;
    }

    /** width(String) */
    public int method_1727(String text) {
        return text == null ? 0 : widthOf(text);
    }

    /** width(FormattedText) */
    public int method_27525(class_5348 text) {
        return widthOf(text.getString());
    }

    /** split: wraps the text to lines no wider than maxWidth. */
    public List<class_5481> method_1728(class_5348 text, int maxWidth) {
        List<class_5481> lines = new ArrayList<>();
        for (class_5348 line : splitter.method_27495(text, maxWidth, class_2583.field_24360)) {
            lines.add(class_2477.method_10517().method_30934(line));
        }
        return lines;
    }

    /** getSplitter */
    public class_5225 method_27527() {
        return splitter;
    }
}
