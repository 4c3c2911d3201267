/*
 * Holds tooltip data: which bars to show, the raw mana, ember and cooldown ratios, and a smoothing
 * key.
 */
package dev.fentanix.vortex_compasses.client.tooltip;

import net.minecraft.world.inventory.tooltip.TooltipComponent;

public record CompassResourceTooltip(
        boolean showMana,
        boolean showEmber,
        float manaRatio,
        float emberRatio,
        float cooldownRatio,
        int stateKey
) implements TooltipComponent {
}
