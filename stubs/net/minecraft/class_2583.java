// Stand-in for Minecraft's text Style: colour (RGB) and the format flags, null meaning "inherit".
package net.minecraft;

public record class_2583(Integer color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough,
                         Boolean obfuscated) {
    /** EMPTY */
    public static final class_2583 field_24360 = new class_2583(null, null, null, null, null, null);

    /** applyFormat: a colour formatting sets the colour. */
    public class_2583 method_27706(class_124 formatting) {
        return new class_2583(formatting.color, bold, italic, underlined, strikethrough, obfuscated);
    }

    /** applyTo: this style over a parent; what this leaves unset is inherited. */
    public class_2583 method_27702(class_2583 parent) {
        return new class_2583(
                color != null ? color : parent.color,
                bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic,
                underlined != null ? underlined : parent.underlined,
                strikethrough != null ? strikethrough : parent.strikethrough,
                obfuscated != null ? obfuscated : parent.obfuscated);
    }
}
