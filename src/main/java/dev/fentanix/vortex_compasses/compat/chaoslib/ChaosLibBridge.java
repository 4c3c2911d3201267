package dev.fentanix.vortex_compasses.compat.chaoslib;

import dev.fentanix.chaoslib.compat.embeddium.ChaosEmbeddiumDebugOverlay;

/**
 * Small bridge seam for direct ChaosLib CC-debug API usage.
 *
 * <p>This keeps ChaosLib-specific imports and calls isolated behind a dedicated
 * class so environments without the dependency can avoid loading this bridge
 * when {@link ChaosLibCompat} checks {@code ModList} first.</p>
 */
final class ChaosLibBridge {

    private ChaosLibBridge() {}

    /**
     * Only call this after ChaosLibCompat confirms ChaosLib is loaded, otherwise this class fails
     * to link.
     */
    static int resolveTopLeftDebugOverlayOffset() {
        return ChaosEmbeddiumDebugOverlay.resolveTopLeftReservedOffset();
    }
}
