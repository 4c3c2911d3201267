// Stand-in for Minecraft's ChunkGeneratorStructureState: the structure sets a level can place, and their placements.
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.ConcentricRingsStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

public class ChunkGeneratorStructureState {
    private final long seed;
    private final List<StructureSet> sets = new ArrayList<>();

    /** Host: keeps the sets with a structure whose allowed biomes meet the source's possible biomes. */
    public ChunkGeneratorStructureState(long seed, Set<Holder<Biome>> possibleBiomes, Collection<StructureSet> structureSets) {
        this.seed = seed;
        for (StructureSet set : structureSets) {
            if (set.f_210003_().stream().anyMatch(e -> possibleBiomes.stream().anyMatch(e.f_210026_().m_203334_().m_226559_()::m_203333_))) sets.add(set);
        }
    }

    public List<StructurePlacement> m_255260_(Holder<Structure> structure) {
        List<StructurePlacement> out = new ArrayList<>();
        for (StructureSet set : sets) {
            if (set.f_210003_().stream().anyMatch(e -> e.f_210026_().m_203334_() == structure.m_203334_())) out.add(set.placement());
        }
        return out;
    }

    public @Nullable List<ChunkPos> m_255182_(ConcentricRingsStructurePlacement placement) {
        // Unlike Minecraft, which computes ring chunks from the seed and biome source, this
        // returns the placement's fixed host list; null when no kept set uses the placement.
        for (StructureSet set : sets) if (set.placement() == placement) return placement.positions();
        return null;
    }

    public long m_254887_() { return seed; }

    /** Host: the sets this level places. */
    public List<StructureSet> structureSets() { return sets; }
}
