/*
 * Configures the compass picker for biomes: ClientBiomeCache supplies the entries and the
 * availability test, and the structure flag is false.
 */
package dev.fentanix.vortex_compasses.client.screen;

import dev.fentanix.vortex_compasses.client.cache.ClientBiomeCache;

import net.minecraft.network.chat.Component;

public class BiomeCompassScreen extends CompassScreen {
    public BiomeCompassScreen() {
        super(Component.m_237115_("item.vortex_compasses.compass_biomes"), ClientBiomeCache.getKnownBiomes(), false, ClientBiomeCache::isBiomeValid);
    }
}
