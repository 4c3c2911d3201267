/*
 * Keeps static structure data in the same way as the biome cache, plus a map from each structure
 * to a list of dimensions. Each update method swaps in a fresh copy, so later changes to the
 * caller's collections do not reach the cache.
 */
package dev.fentanix.vortex_compasses.client.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class ClientStructureCache {
    private static List<ResourceLocation> knownStructures = new ArrayList<>();
    private static Set<ResourceLocation> validDimensionStructures = new HashSet<>();
    private static Map<ResourceLocation, List<ResourceLocation>> structureDimensions = new HashMap<>();

    public static void update(List<ResourceLocation> structures) {
        knownStructures = new ArrayList<>(structures);
        // Sorting uses ResourceLocation's natural order, so getKnownStructures returns entries in
        // a fixed order.
        Collections.sort(knownStructures);
    }

    public static void updateValidStructures(Set<ResourceLocation> structures) {
        validDimensionStructures = new HashSet<>(structures);
    }

    public static void updateStructureDimensions(Map<ResourceLocation, List<ResourceLocation>> dimensionsByStructure) {
        structureDimensions = new HashMap<>(dimensionsByStructure);
    }

    public static List<ResourceLocation> getKnownStructures() {
        return knownStructures;
    }

    public static boolean isStructureValid(ResourceLocation structure) {
        // An empty set means no filtering, so every structure passes until a non-empty valid set
        // is stored.
        if (validDimensionStructures.isEmpty()) return true;
        return validDimensionStructures.contains(structure);
    }

    public static List<ResourceLocation> getStructureDimensions(ResourceLocation structure) {
        // An unknown structure gets an empty list rather than null, so callers can iterate over
        // the result without a check.
        return structureDimensions.getOrDefault(structure, Collections.emptyList());
    }
}
