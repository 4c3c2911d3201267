// Stand-in for Minecraft's StructureAccess: structure starts stored in a chunk.
package net.minecraft.world.level.chunk;

import org.jetbrains.annotations.Nullable;

import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public interface StructureAccess {
    /** Host: the start of structure stored here, or null. */
    @Nullable StructureStart startFor(Structure structure);

    /** Host: stores a start. */
    void setStart(Structure structure, StructureStart start);
}
