// Stand-in for Minecraft's TooltipFlag: tooltip options passed to appendHoverText (none are read).
package net.minecraft.world.item;

public interface TooltipFlag {
}
