// Stand-in for Forge's NamedGuiOverlay: one registered HUD overlay, by id.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/**
 * Only the id is kept; Forge's record also holds the overlay itself.
 */
public record NamedGuiOverlay(ResourceLocation id) {}
