// Stand-in for Minecraft's FormattedCharSequence: a walk over styled code points.
package net.minecraft;

import java.util.List;

@FunctionalInterface
public interface class_5481 {
    boolean accept(class_5224 sink);

    /** Stand-in helper: the sequence of styled runs as code points. */
    static class_5481 of(List<class_2561.Run> runs) {
        return sink -> {
            int index = 0;
            for (class_2561.Run run : runs) {
                int[] codePoints = run.text().codePoints().toArray();
                for (int codePoint : codePoints) {
                    if (!sink.accept(index++, run.style(), codePoint)) {
                        return false;
                    }
                }
            }
            return true;
        };
    }

    /** Stand-in helper: the plain text a sequence walks over. */
    static String text(class_5481 sequence) {
        StringBuilder out = new StringBuilder();
        sequence.accept((index, style, codePoint) -> {
            out.appendCodePoint(codePoint);
            return true;
        });
        return out.toString();
    }
}
