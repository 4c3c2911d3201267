// Stand-in for Minecraft's StructureStart: a structure's pieces stored in its start chunk.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

import org.jetbrains.annotations.Nullable;

import net.minecraft.world.level.ChunkPos;

public final class StructureStart {
    public static final StructureStart f_73561_ = new StructureStart(null, new ChunkPos(0, 0), List.of());
    private final @Nullable Structure structure;
    private final ChunkPos chunkPos;
    private final List<StructurePiece> pieces;

    /** Host: a start of structure in chunkPos. */
    public StructureStart(@Nullable Structure structure, ChunkPos chunkPos, List<StructurePiece> pieces) {
        this.structure = structure;
        this.chunkPos = chunkPos;
        this.pieces = List.copyOf(pieces);
    }

    public boolean m_73603_() { return !pieces.isEmpty(); }

    public ChunkPos m_163625_() { return chunkPos; }

    public List<StructurePiece> m_73602_() { return pieces; }

    public BoundingBox m_73601_() {
        if (pieces.isEmpty()) throw new IllegalStateException("A start with no pieces has no box");
        BoundingBox box = pieces.get(0).m_73547_();
        for (StructurePiece p : pieces) box = box.encapsulate(p.m_73547_());
        return box;
    }

    /** Host: the structure, null for the sentinel. */
    public @Nullable Structure structure() { return structure; }
}
