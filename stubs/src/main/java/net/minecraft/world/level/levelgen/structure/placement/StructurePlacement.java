// Stand-in for Minecraft's StructurePlacement: decides the chunks where a structure set may start.
package net.minecraft.world.level.levelgen.structure.placement;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

public abstract class StructurePlacement {
    private final Vec3i locateOffset;

    protected StructurePlacement(Vec3i locateOffset) { this.locateOffset = locateOffset; }

    public BlockPos m_227039_(ChunkPos chunk) {
        return new BlockPos(chunk.getMinBlockX() + locateOffset.m_123341_(), locateOffset.m_123342_(), chunk.getMinBlockZ() + locateOffset.m_123343_());
    }

    /** Host: whether this placement puts a start in the chunk. */
    public abstract boolean isStartChunk(ChunkGeneratorStructureState state, int chunkX, int chunkZ);
}
