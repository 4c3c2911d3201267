// Stand-in for Minecraft's VoxelShape: here only empty or a full block.
package net.minecraft.world.phys.shapes;

public class VoxelShape {
    /** Host: no volume / one full cube. */
    public static final VoxelShape EMPTY = new VoxelShape(true), BLOCK = new VoxelShape(false);
    private final boolean empty;

    private VoxelShape(boolean empty) { this.empty = empty; }

    public boolean m_83281_() { return empty; }
}
