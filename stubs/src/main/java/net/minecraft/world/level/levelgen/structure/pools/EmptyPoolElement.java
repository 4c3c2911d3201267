// Stand-in for Minecraft's EmptyPoolElement: the element with no box (asking for one throws).
package net.minecraft.world.level.levelgen.structure.pools;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public class EmptyPoolElement extends StructurePoolElement {
    public static final EmptyPoolElement INSTANCE = new EmptyPoolElement();

    private EmptyPoolElement() { }

    @Override public BoundingBox m_214015_(StructureTemplateManager templates, BlockPos pos, Rotation rotation) {
        throw new IllegalStateException("EmptyPoolElement has no bounding box");
    }
}
