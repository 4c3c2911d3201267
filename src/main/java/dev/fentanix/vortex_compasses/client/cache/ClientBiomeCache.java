/*
 * Holds two static biome collections that callers replace as a whole: update stores a sorted copy
 * of the known list, and updateValidBiomes stores a copy of the valid set.
 */
package dev.fentanix.vortex_compasses.client.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class ClientBiomeCache {
    private static List<ResourceLocation> knownBiomes = new ArrayList<>();
    private static Set<ResourceLocation> validDimensionBiomes = new HashSet<>();

    public static void update(List<ResourceLocation> biomes) {
        knownBiomes = new ArrayList<>(biomes);
        Collections.sort(knownBiomes);
    }

    public static void updateValidBiomes(Set<ResourceLocation> biomes) {
        validDimensionBiomes = new HashSet<>(biomes);
    }

    public static List<ResourceLocation> getKnownBiomes() {
        // Returns the stored list itself, not a copy, so a caller's edits change the cache until
        // the next update.
        return knownBiomes;
    }

    public static boolean isBiomeValid(ResourceLocation biome) {
        // An empty set means no filtering, so every biome counts as valid, including before any
        // update.
        if (validDimensionBiomes.isEmpty()) return true;
        return validDimensionBiomes.contains(biome);
    }
}
