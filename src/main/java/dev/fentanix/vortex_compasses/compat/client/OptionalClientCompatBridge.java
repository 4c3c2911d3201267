package dev.fentanix.vortex_compasses.compat.client;

import net.minecraftforge.fml.event.lifecycle.InterModEnqueueEvent;

/**
 * Small optional client-side compatibility bridge that keeps mod-specific
 * integrations behind a soft-dependency seam.
 */
public final class OptionalClientCompatBridge {

    /**
     * Built eagerly; this is safe only because the Impl checks each mod before touching its
     * classes.
     */
    private static final Hooks HOOKS = new OptionalClientCompatBridgeImpl();

    private OptionalClientCompatBridge() {}

    public static void initClient() {
        HOOKS.initClient();
    }

    public static void enqueueCompat(InterModEnqueueEvent event) {
        HOOKS.enqueueCompat(event);
    }

    interface Hooks {
        void initClient();

        void enqueueCompat(InterModEnqueueEvent event);
    }
}
