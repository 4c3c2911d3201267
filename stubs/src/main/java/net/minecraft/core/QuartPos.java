// Stand-in for Minecraft's QuartPos: block to biome-quart coordinate.
package net.minecraft.core;

public final class QuartPos {
    private QuartPos() { }

    public static int m_175400_(int blockCoord) { return blockCoord >> 2; }
}
