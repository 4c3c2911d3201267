/*
 * Holds one client-wide flag that other code sets, clears and reads to know whether an FPS HUD is
 * showing. It is volatile, so a write on one thread is seen by readers on another.
 */
package dev.fentanix.vortex_compasses.compat.chloride;

/**
 * Minimal client-side overlay visibility flags contributed by soft dependencies.
 */
public final class ChlorideOverlayState {

    private static volatile boolean fpsHudVisible;

    private ChlorideOverlayState() {}

    public static void markFpsHudVisible() {
        fpsHudVisible = true;
    }

    public static void resetFpsHudVisible() {
        fpsHudVisible = false;
    }

    public static boolean isFpsHudVisible() {
        return fpsHudVisible;
    }
}
