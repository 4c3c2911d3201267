// Stand-in for Minecraft's RandomSpreadStructurePlacement: one seeded candidate chunk per spacing-sized region.
package net.minecraft.world.level.levelgen.structure.placement;

import java.util.SplittableRandom;

import net.minecraft.core.Vec3i;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

public class RandomSpreadStructurePlacement extends StructurePlacement {
    private final int spacing, separation, salt;

    /** Host: regions of spacing chunks; the candidate lies in the first (spacing - separation) chunks of each axis. */
    public RandomSpreadStructurePlacement(int spacing, int separation, int salt) {
        super(new Vec3i(0, 0, 0));
        if (separation < 0 || spacing <= separation) throw new IllegalArgumentException("separation " + separation + " must be at least 0 and below spacing " + spacing);
        this.spacing = spacing;
        this.separation = separation;
        this.salt = salt;
    }

    public int m_205003_() { return spacing; }

    public ChunkPos m_227008_(long seed, int chunkX, int chunkZ) {
        int rx = Math.floorDiv(chunkX, spacing), rz = Math.floorDiv(chunkZ, spacing);
        // Candidates come from a SplittableRandom mixed from seed, region and salt, not
        // Minecraft's seeded world random, so positions will differ from Minecraft's for equal
        // seed and salt.
        SplittableRandom r = new SplittableRandom(seed ^ rx * 0x9E3779B97F4A7C15L ^ rz * 0xC2B2AE3D27D4EB4FL ^ (long) salt * 0x165667B19E3779F9L);
        int range = spacing - separation;
        return new ChunkPos(rx * spacing + r.nextInt(range), rz * spacing + r.nextInt(range));
    }

    @Override public boolean isStartChunk(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        ChunkPos p = m_227008_(state.m_254887_(), chunkX, chunkZ);
        return p.f_45578_ == chunkX && p.f_45579_ == chunkZ;
    }
}
