// Stand-in for Minecraft's StructurePiece: one part of a structure with its box; tests may subclass it.
package net.minecraft.world.level.levelgen.structure;

import org.jetbrains.annotations.Nullable;

import net.minecraft.world.level.block.Rotation;

public abstract class StructurePiece {
    protected BoundingBox boundingBox;
    protected @Nullable Rotation rotation;

    /** Host: a piece occupying box, with no rotation. */
    protected StructurePiece(BoundingBox box) { this.boundingBox = box; }

    public BoundingBox m_73547_() { return boundingBox; }

    public @Nullable Rotation m_6830_() { return rotation; }
}
