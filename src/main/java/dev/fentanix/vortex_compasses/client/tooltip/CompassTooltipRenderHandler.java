/*
 * For compass item tooltips, measures the widest tooltip component and finds the
 * CompassResourceTooltipComponent among the event's components. It then hands that component the
 * tooltip's x, y and measured width through setContext, so the bars line up with the box. The
 * colour event is used only as a hook carrying the final components and position; no colours are
 * changed.
 */
package dev.fentanix.vortex_compasses.client.tooltip;

import dev.fentanix.vortex_compasses.item.CompassItem;

import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class CompassTooltipRenderHandler {
    private CompassTooltipRenderHandler() {
    }

    @SubscribeEvent
    public static void onRenderTooltipColor(RenderTooltipEvent.Color event) {
        if (!(event.getItemStack().m_41720_() instanceof CompassItem)) {
            return;
        }

        int width = 0;
        CompassResourceTooltipComponent resourceTooltip = null;
        for (final ClientTooltipComponent component : event.getComponents()) {
            // The resource component reports width 0, so the maximum comes from the text lines
            // alone.
            width = Math.max(width, component.m_142069_(event.getFont()));
            if (component instanceof CompassResourceTooltipComponent tooltipComponent) {
                // If several resource components are present, only the last one receives the
                // context.
                resourceTooltip = tooltipComponent;
            }
        }

        if (resourceTooltip != null) {
            resourceTooltip.setContext(event.getX(), event.getY(), width);
        }
    }
}
