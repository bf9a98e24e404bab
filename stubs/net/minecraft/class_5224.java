// Stand-in for Minecraft's FormattedCharSink: receives one styled code point; false stops the walk.
package net.minecraft;

@FunctionalInterface
public interface class_5224 {
    boolean accept(int index, class_2583 style, int codePoint);
}
