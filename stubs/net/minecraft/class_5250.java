// Stand-in for Minecraft's MutableComponent: literal text, a style and appended siblings.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class class_5250 implements class_2561 {
    private final String text;
    private class_2583 style = class_2583.field_24360;
    private final List<class_2561> siblings = new ArrayList<>();

    class_5250(String text) {
        this.text = text;
    }

    /** append */
    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    /** append(String) */
    public class_5250 method_27693(String text) {
        return method_10852(class_2561.method_43470(text));
    }

    /** withStyle(ChatFormatting) */
    public class_5250 method_27692(class_124 formatting) {
        style = style.method_27706(formatting);
        return this;
    }

    /** setStyle */
    public class_5250 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    @Override
    public class_2583 method_10866() {
        return style;
    }

    @Override
    public List<class_2561> method_10855() {
        return siblings;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(text);
        for (class_2561 sibling : siblings) {
            out.append(sibling.getString());
        }
        return out.toString();
    }

    void collectRuns(class_2583 parent, List<Run> runs) {
        class_2583 resolved = style.method_27702(parent);
        if (!text.isEmpty()) {
            runs.add(new Run(text, resolved));
        }
        for (class_2561 sibling : siblings) {
            runs.addAll(class_2561.runsOf(sibling, resolved));
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5250 other && other.text.equals(text) && other.style.equals(style)
                && other.siblings.equals(siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, style, siblings);
    }

    @Override
    public String toString() {
        // Gives the plain text only, unlike Minecraft's MutableComponent, which prints its
        // contents, style and siblings.
        return getString();
    }
}
