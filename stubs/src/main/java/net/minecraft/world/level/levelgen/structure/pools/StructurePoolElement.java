// Stand-in for Minecraft's StructurePoolElement: a jigsaw element whose box depends on where and how it is placed.
package net.minecraft.world.level.levelgen.structure.pools;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public abstract class StructurePoolElement {
    public abstract BoundingBox m_214015_(StructureTemplateManager templates, BlockPos pos, Rotation rotation);
}
