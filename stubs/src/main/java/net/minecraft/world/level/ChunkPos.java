// Stand-in for Minecraft's ChunkPos: a 16x16 column position.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public class ChunkPos {
    public final int f_45578_;
    public final int f_45579_;

    /** Host: chunk at chunk coordinates. */
    public ChunkPos(int x, int z) { f_45578_ = x; f_45579_ = z; }

    public ChunkPos(BlockPos pos) { this(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }

    public long m_45588_() { return asLong(f_45578_, f_45579_); }

    /** Host: packed form of (x, z). */
    public static long asLong(int x, int z) { return (x & 0xFFFFFFFFL) | ((z & 0xFFFFFFFFL) << 32); }

    /** Host: lowest block x / z in the chunk. */
    public int getMinBlockX() { return f_45578_ << 4; }

    public int getMinBlockZ() { return f_45579_ << 4; }

    @Override public boolean equals(Object o) { return o instanceof ChunkPos c && c.f_45578_ == f_45578_ && c.f_45579_ == f_45579_; }

    /**
     * Minecraft hashes x and z with its own formula, not the packed long.
     */
    @Override public int hashCode() { return Long.hashCode(m_45588_()); }

    @Override public String toString() { return "[" + f_45578_ + ", " + f_45579_ + "]"; }
}
