// Stand-in for Minecraft's Font: fixed metrics, 6 px a character and 9 px a line; a formatting code
// (the section sign and the character after it) takes no width. Drawing in batch writes a 4-vertex
// quad per visible glyph (and one per shadow glyph, and a background quad when a background colour
// is given) into the buffer source, and notes the string in an immediate buffer source.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix4f;

public class class_327 {
    /** Width of every drawn character, in GUI pixels. */
    public static final int CHAR_WIDTH = 6;

    /** lineHeight */
    public final int field_2000 = 9;

    private final class_5225 splitter = new class_5225();

    /** How text is layered in the world. */
    public enum class_6415 {
        /** Normal. */
        field_33993("text", "text_background");

        private final String glyphType;
        private final String backgroundType;

        class_6415(String glyphType, String backgroundType) {
            this.glyphType = glyphType;
            this.backgroundType = backgroundType;
        }
    }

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

    /** Draws a component in batch; gives the x after the text. */
    public int method_30882(class_2561 text, float x, float y, int color, boolean shadow, Matrix4f matrix, class_4597 buffers,
            class_327.class_6415 mode, int backgroundColor, int packedLight) {
        return drawInBatch(text.getString(), x, y, color, shadow, matrix, buffers, mode, backgroundColor);
    }

    /** Draws a string in batch; gives the x after the text. */
    public int method_27521(String text, float x, float y, int color, boolean shadow, Matrix4f matrix, class_4597 buffers,
            class_327.class_6415 mode, int backgroundColor, int packedLight) {
        return drawInBatch(text, x, y, color, shadow, matrix, buffers, mode, backgroundColor);
    }

    private int drawInBatch(String text, float x, float y, int color, boolean shadow, Matrix4f matrix, class_4597 buffers,
            class_6415 mode, int backgroundColor) {
        if (buffers instanceof class_4597.class_4598 immediate) {
            immediate.noteText(new class_4597.class_4598.Text(text, x, y, color));
        }
        // A colour with no alpha bits is drawn opaque.
        int argb = (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
        int width = method_1727(text);
        if (backgroundColor != 0) {
            quad(buffers.getBuffer(renderType(mode.backgroundType)), matrix, x - 1, y - 1, x + width, y + field_2000, backgroundColor);
        }
        class_4588 glyphs = buffers.getBuffer(renderType(mode.glyphType));
        if (shadow) {
            int shadowColor = (argb & 0xFF000000) | ((argb & 0xFCFCFC) >> 2);
            glyphRow(glyphs, matrix, text, x + 1, y + 1, shadowColor);
        }
        glyphRow(glyphs, matrix, text, x, y, argb);
        return (int) (x + width) + (shadow ? 1 : 0);
    }

    private static class_1921 renderType(String name) {
        return class_1921.method_24049(name, class_290.field_1580, class_293.class_5596.field_27382, 786432, false, false,
                class_1921.class_4688.method_23598().method_23617(false));
    }

    private void glyphRow(class_4588 buffer, Matrix4f matrix, String text, float x, float y, int argb) {
        float gx = x;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (cp == '§' && i + 1 < text.length()) {
                i += 1 + Character.charCount(text.codePointAt(i + 1));
                continue;
            }
            if (!Character.isWhitespace(cp)) {
                quad(buffer, matrix, gx, y, gx + CHAR_WIDTH - 1, y + field_2000 - 1, argb);
            }
            gx += CHAR_WIDTH;
            i += Character.charCount(cp);
        }
    }

    private static void quad(class_4588 buffer, Matrix4f matrix, float x1, float y1, float x2, float y2, int argb) {
        float a = ((argb >>> 24) & 0xFF) / 255f;
        float r = ((argb >> 16) & 0xFF) / 255f;
        float g = ((argb >> 8) & 0xFF) / 255f;
        float b = (argb & 0xFF) / 255f;
        buffer.method_22918(matrix, x1, y2, 0f).method_22915(r, g, b, a);
        buffer.method_22918(matrix, x2, y2, 0f).method_22915(r, g, b, a);
        buffer.method_22918(matrix, x2, y1, 0f).method_22915(r, g, b, a);
        buffer.method_22918(matrix, x1, y1, 0f).method_22915(r, g, b, a);
    }
}
