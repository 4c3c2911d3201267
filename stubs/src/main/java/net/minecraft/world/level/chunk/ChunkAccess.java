// Stand-in for Minecraft's ChunkAccess: a generated chunk with its status and structure starts.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class ChunkAccess implements StructureAccess {
    private final ChunkPos pos;
    private final int minSectionY;
    private ChunkStatus status;
    private boolean startsGenerated;
    private final Map<Structure, StructureStart> starts = new HashMap<>();

    /** Host: a chunk at pos in a level whose lowest section is minSectionY. */
    public ChunkAccess(ChunkPos pos, int minSectionY, ChunkStatus status) {
        this.pos = pos;
        this.minSectionY = minSectionY;
        this.status = status;
    }

    public ChunkPos getPos() { return pos; }

    public int minSectionY() { return minSectionY; }

    public ChunkStatus getStatus() { return status; }

    /** Host: raises the status (never lowers it). */
    public void upgradeTo(ChunkStatus s) { if (!status.isOrAfter(s)) status = s; }

    /** Host: whether the structure starts of this chunk have been created. */
    public boolean startsGenerated() { return startsGenerated; }

    public void markStartsGenerated() { startsGenerated = true; }

    @Override public StructureStart startFor(Structure structure) { return starts.get(structure); }

    @Override public void setStart(Structure structure, StructureStart start) { starts.put(structure, start); }
}
