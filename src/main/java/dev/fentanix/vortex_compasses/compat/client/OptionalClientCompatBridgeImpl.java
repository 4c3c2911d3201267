/*
 * Forwards client setup and inter-mod enqueue to the Dark Mode Everywhere integration only when
 * that mod is loaded; the event argument is not used.
 */
package dev.fentanix.vortex_compasses.compat.client;

import dev.fentanix.vortex_compasses.compat.darkmodeeverywhere.DarkModeEverywhereCompat;
import dev.fentanix.vortex_compasses.proxy.CommonProxy;

import net.minecraftforge.fml.event.lifecycle.InterModEnqueueEvent;

final class OptionalClientCompatBridgeImpl implements OptionalClientCompatBridge.Hooks {

    @Override
    public void initClient() {
        // This outer check keeps the class that imports Dark Mode Everywhere types from being
        // called when the mod is absent.
        if (CommonProxy.isModLoaded("darkmodeeverywhere")) {
            DarkModeEverywhereCompat.initClient();
        }
    }

    @Override
    public void enqueueCompat(InterModEnqueueEvent event) {
        if (CommonProxy.isModLoaded("darkmodeeverywhere")) {
            DarkModeEverywhereCompat.enqueueCompat();
        }
    }
}
