package dev.fentanix.vortex_compasses.compat.chaoslib;

import net.minecraftforge.fml.ModList;

/**
 * Bridge for optional ChaosLib APIs to avoid hard runtime dependency when mod is absent.
 */
public final class ChaosLibCompat {

    private static Boolean chaosLibLoaded;

    private ChaosLibCompat() {}

    public static boolean isChaosLibLoaded() {
        // The lookup is cached after the first call; it is unsynchronized, but racing threads
        // store the same value.
        Boolean cached = chaosLibLoaded;
        if (cached != null) {
            return cached;
        }

        boolean loaded = ModList.get().isLoaded("chaoslib");
        chaosLibLoaded = loaded;
        return loaded;
    }

    /**
     * Resolves the ChaosLib-reserved top-left overlay offset while the ChaosLib
     * CC-debug overlay renders on the same side as our HUDs.
     *
     * @return vertical offset in pixels, or {@code 0} when ChaosLib overlay data
     *         is absent or top-left debug mode is not active
     */
    public static int resolveTopLeftDebugOverlayOffset() {
        if (!isChaosLibLoaded()) {
            return 0;
        }
        // Reached only when ChaosLib is loaded, so the bridge class and its ChaosLib import never
        // load without the mod.
        return ChaosLibBridge.resolveTopLeftDebugOverlayOffset();
    }
}
