// Stand-in for Minecraft's ChunkStatus: the generation stages the mod asks for, in order.
package net.minecraft.world.level.chunk;

public class ChunkStatus {
    public static final ChunkStatus f_62315_ = new ChunkStatus(0, "structure_starts");
    public static final ChunkStatus f_62326_ = new ChunkStatus(1, "full");
    private final int index;
    private final String name;

    private ChunkStatus(int index, String name) { this.index = index; this.name = name; }

    /** Host: this stage is the given one or a later one. */
    public boolean isOrAfter(ChunkStatus other) { return index >= other.index; }

    @Override public String toString() { return name; }
}
