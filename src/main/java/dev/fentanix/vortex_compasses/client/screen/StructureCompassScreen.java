/*
 * Opens the compass selection screen for structures, giving CompassScreen a title, the structures
 * known to ClientStructureCache, a true flag and that cache's validity check.
 */
package dev.fentanix.vortex_compasses.client.screen;

import dev.fentanix.vortex_compasses.client.cache.ClientStructureCache;

import net.minecraft.network.chat.Component;

public class StructureCompassScreen extends CompassScreen {
    public StructureCompassScreen() {
        super(
                Component.m_237115_("item.vortex_compasses.compass_structures"),
                ClientStructureCache.getKnownStructures(),
                true,
                ClientStructureCache::isStructureValid
        );
    }
}
