/*
 * Registers CompassResourceTooltipComponent's constructor as the client factory for
 * CompassResourceTooltip, so each such tooltip entry is drawn as resource bars.
 */
package dev.fentanix.vortex_compasses.client.tooltip;

import net.minecraftforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class CompassTooltipRegistrar {
    private CompassTooltipRegistrar() {
    }

    @SubscribeEvent
    public static void registerTooltipComponent(RegisterClientTooltipComponentFactoriesEvent event) {
        event.register(CompassResourceTooltip.class, CompassResourceTooltipComponent::new);
    }
}
