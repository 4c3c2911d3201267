// Stand-in for Minecraft's TooltipComponent: marker for extra tooltip data an item supplies.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
