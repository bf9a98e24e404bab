// Stand-in for Minecraft's StringSplitter: wraps text on the fixed font widths. A line breaks at a
// newline, or before the character that would make it wider than the limit: at that character
// when it is a space, else at the last space on the line, else right there (a line holds at least
// one character); the space broken at is dropped. Styles are kept on the pieces of each line.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_5225 {
    class_5225() {
    }

    /** splitLines(String, int, Style) */
    public List<class_5348> method_27498(String text, int maxWidth, class_2583 style) {
        return split(List.of(new class_2561.Run(text, style)), maxWidth);
    }

    /** splitLines(FormattedText, int, Style) */
    public List<class_5348> method_27495(class_5348 text, int maxWidth, class_2583 style) {
        return split(class_2561.runsOf(text, style), maxWidth);
    }

    private record StyledChar(String text, class_2583 style) {
    }

    private static List<class_5348> split(List<class_2561.Run> runs, int maxWidth) {
        List<StyledChar> chars = new ArrayList<>();
        for (class_2561.Run run : runs) {
            String text = run.text();
            for (int i = 0; i < text.length(); ) {
                int codePoint = text.codePointAt(i);
                int length = Character.charCount(codePoint);
                if (codePoint == '\u00A7' && i + length < text.length()) {
                    // a formatting code stays whole so it keeps zero width
                    length += Character.charCount(text.codePointAt(i + length));
                }
                chars.add(new StyledChar(text.substring(i, i + length), run.style()));
                i += length;
            }
        }
        List<class_5348> lines = new ArrayList<>();
        if (chars.isEmpty()) {
            return lines;
        }
        int start = 0;
        int width = 0;
        int lastSpace = -1;
        int i = 0;
        while (i < chars.size()) {
            String c = chars.get(i).text();
            if (c.equals("\n")) {
                lines.add(line(chars, start, i));
                start = i + 1;
                i = start;
                width = 0;
                lastSpace = -1;
                continue;
            }
            int charWidth = class_327.widthOf(c);
            if (width + charWidth > maxWidth && i > start) {
                if (c.equals(" ")) {
                    lines.add(line(chars, start, i));
                    start = i + 1;
                } else if (lastSpace >= start) {
                    lines.add(line(chars, start, lastSpace));
                    start = lastSpace + 1;
                } else {
                    lines.add(line(chars, start, i));
                    start = i;
                }
                i = start;
                width = 0;
                lastSpace = -1;
                continue;
            }
            if (c.equals(" ")) {
                lastSpace = i;
            }
            width += charWidth;
            i++;
        }
        lines.add(line(chars, start, chars.size()));
        return lines;
    }

    private static class_5348 line(List<StyledChar> chars, int from, int to) {
        class_5250 line = class_2561.method_43473();
        StringBuilder piece = new StringBuilder();
        class_2583 pieceStyle = null;
        for (int i = from; i < to; i++) {
            StyledChar c = chars.get(i);
            if (pieceStyle != null && !pieceStyle.equals(c.style())) {
                line.method_10852(class_2561.method_43470(piece.toString()).method_10862(pieceStyle));
                piece.setLength(0);
            }
            pieceStyle = c.style();
            piece.append(c.text());
        }
        if (pieceStyle != null) {
            line.method_10852(class_2561.method_43470(piece.toString()).method_10862(pieceStyle));
        }
        return line;
    }
}
