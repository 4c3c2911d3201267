// Stand-in for Minecraft's ConcentricRingsStructurePlacement: starts at a list of ring chunks the host gives.
package net.minecraft.world.level.levelgen.structure.placement;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.Vec3i;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

public class ConcentricRingsStructurePlacement extends StructurePlacement {
    private final List<ChunkPos> positions;
    private final Set<ChunkPos> lookup;

    /** Host: the ring chunks, in the order the search should walk them. */
    public ConcentricRingsStructurePlacement(List<ChunkPos> positions) {
        super(new Vec3i(0, 0, 0));
        this.positions = List.copyOf(positions);
        this.lookup = new HashSet<>(positions);
    }

    /** Host: the ring chunks. */
    public List<ChunkPos> positions() { return positions; }

    /**
     * Ignores state; Minecraft checks the ring chunks the state computed.
     */
    @Override public boolean isStartChunk(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        return lookup.contains(new ChunkPos(chunkX, chunkZ));
    }
}
