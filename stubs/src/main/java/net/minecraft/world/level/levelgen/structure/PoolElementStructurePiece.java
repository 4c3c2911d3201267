// Stand-in for Minecraft's PoolElementStructurePiece: a jigsaw piece placing a pool element at a position.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElement;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public class PoolElementStructurePiece extends StructurePiece {
    private final StructurePoolElement element;
    private final BlockPos position;

    /** Host: the stored box is the element's box at position with rotation (one block if the element has none). */
    public PoolElementStructurePiece(StructureTemplateManager templates, StructurePoolElement element, BlockPos position, Rotation rotation) {
        super(boxOf(templates, element, position, rotation));
        this.element = element;
        this.position = position;
        this.rotation = rotation;
    }

    private static BoundingBox boxOf(StructureTemplateManager templates, StructurePoolElement element, BlockPos pos, Rotation rotation) {
        try {
            return element.m_214015_(templates, pos, rotation);
        } catch (IllegalStateException e) {
            return new BoundingBox(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        }
    }

    public BlockPos m_72646_() { return position; }

    public StructurePoolElement m_209918_() { return element; }

    @Override public Rotation m_6830_() { return rotation; }
}
