// Stand-in for ChaosLib's ChaosEmbeddiumDebugOverlay: the pixels its debug overlay reserves at the top left.
package dev.fentanix.chaoslib.compat.embeddium;

public class ChaosEmbeddiumDebugOverlay {
    private static volatile int topLeftReservedOffset;

    /** Vertical pixels reserved at the top left, 0 when the overlay is inactive. */
    public static int resolveTopLeftReservedOffset() {
        return topLeftReservedOffset;
    }

    /** Host: sets the reserved offset (0 = overlay inactive). */
    public static void setTopLeftReservedOffset(int offset) {
        topLeftReservedOffset = offset;
    }
}
