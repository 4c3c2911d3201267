// Stand-in for Minecraft's Heightmap: which blocks count as a column's top.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    public enum Types {
        MOTION_BLOCKING_NO_LEAVES, WORLD_SURFACE;

        /** Host: whether the block counts for this heightmap. */
        public boolean matches(BlockState s) {
            return this == WORLD_SURFACE ? !s.isAir() : (s.blocksMotion() || !s.m_60819_().m_76178_()) && !s.isLeaves();
        }
    }
}
