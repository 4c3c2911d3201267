// Stand-in for Minecraft's BlockState: a block that is air, a solid cube, a fluid, or leaves.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    public static final BlockState AIR = new BlockState("air", false, FluidState.EMPTY, false);
    public static final BlockState VOID_AIR = new BlockState("void_air", false, FluidState.EMPTY, false);
    public static final BlockState STONE = new BlockState("stone", true, FluidState.EMPTY, false);
    public static final BlockState BEDROCK = new BlockState("bedrock", true, FluidState.EMPTY, false);
    public static final BlockState WATER = new BlockState("water", false, FluidState.WATER, false);
    public static final BlockState LAVA = new BlockState("lava", false, FluidState.LAVA, false);
    public static final BlockState LEAVES = new BlockState("oak_leaves", true, FluidState.EMPTY, true);
    private final String name;
    private final boolean solid;
    private final FluidState fluid;
    private final boolean leaves;

    /** Host: a block; solid = full collision cube with sturdy faces; a waterlogged block is solid with a fluid. */
    public BlockState(String name, boolean solid, FluidState fluid, boolean leaves) {
        this.name = name;
        this.solid = solid;
        this.fluid = fluid;
        this.leaves = leaves;
    }

    /**
     * Ignores level, pos and face here; in Minecraft, sturdiness depends on the block's shape on
     * that face.
     */
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) { return solid; }

    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return solid ? VoxelShape.BLOCK : VoxelShape.EMPTY; }

    public FluidState m_60819_() { return fluid; }

    /** Host: classification used by heightmaps. */
    public boolean isAir() { return this == AIR || this == VOID_AIR; }

    public boolean blocksMotion() { return solid; }

    public boolean isLeaves() { return leaves; }

    @Override public String toString() { return "Block{" + name + "}"; }
}
