// Stand-in for Minecraft's SinglePoolElement: one template, its box = template size rotated about the placement position.
package net.minecraft.world.level.levelgen.structure.pools;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public class SinglePoolElement extends StructurePoolElement {
    private final ResourceLocation template;

    /** Host: an element placing the named template. */
    public SinglePoolElement(ResourceLocation template) { this.template = template; }

    @Override public BoundingBox m_214015_(StructureTemplateManager templates, BlockPos pos, Rotation rotation) {
        Vec3i size = templates.size(template);
        int x = size.m_123341_() - 1, z = size.m_123343_() - 1;
        // far corner (x, z) turned about the origin corner
        int fx = switch (rotation) { case NONE -> x; case CLOCKWISE_90 -> -z; case CLOCKWISE_180 -> -x; case COUNTERCLOCKWISE_90 -> z; };
        int fz = switch (rotation) { case NONE -> z; case CLOCKWISE_90 -> x; case CLOCKWISE_180 -> -z; case COUNTERCLOCKWISE_90 -> -x; };
        return new BoundingBox(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                pos.m_123341_() + fx, pos.m_123342_() + size.m_123342_() - 1, pos.m_123343_() + fz);
    }
}
