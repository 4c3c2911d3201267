// Stand-in for Minecraft's FormattedCharSequence: characters with their colours, fed to a sink for drawing.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    /** Feeds each code point with its RGB colour (-1: the draw colour); stops early when the sink returns false. */
    boolean accept(Sink sink);

    @FunctionalInterface
    interface Sink {
        /**
         * Minecraft's sink takes an index, a Style and the code point, not an RGB colour.
         */
        boolean accept(int rgb, int codePoint);
    }
}
