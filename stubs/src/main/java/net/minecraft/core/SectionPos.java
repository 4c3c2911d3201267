// Stand-in for Minecraft's SectionPos: a 16-block section position.
package net.minecraft.core;

import net.minecraft.world.level.chunk.ChunkAccess;

public class SectionPos extends Vec3i {
    private SectionPos(int x, int y, int z) { super(x, y, z); }

    public static int m_123171_(int blockCoord) { return blockCoord >> 4; }

    public static SectionPos m_175562_(ChunkAccess chunk) {
        return new SectionPos(chunk.getPos().f_45578_, chunk.minSectionY(), chunk.getPos().f_45579_);
    }
}
