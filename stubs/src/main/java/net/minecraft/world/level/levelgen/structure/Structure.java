// Stand-in for Minecraft's Structure: allowed biomes plus the host's piece layout for a start.
package net.minecraft.world.level.levelgen.structure;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderSet;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public class Structure {
    /** Host: pieces of a start whose origin is (chunk min x, surface y, chunk min z). Empty = no start. */
    @FunctionalInterface
    public interface Layout { List<StructurePiece> pieces(BlockPos origin, StructureTemplateManager templates); }

    private final HolderSet<Biome> biomes;
    private final Layout layout;

    /** Host: a structure allowed in these biomes (empty: it never starts), its pieces laid out per start. */
    public Structure(HolderSet<Biome> biomes, Layout layout) {
        this.biomes = biomes;
        this.layout = layout;
    }

    /** Host: a structure of plain pieces, boxes given relative to the start origin. */
    public static Structure ofBoxes(HolderSet<Biome> biomes, BoundingBox... relativeBoxes) {
        return new Structure(biomes, (origin, templates) -> {
            List<StructurePiece> out = new ArrayList<>();
            for (BoundingBox b : relativeBoxes) out.add(new StructurePiece(b.moved(origin.m_123341_(), origin.m_123342_(), origin.m_123343_())) { });
            return out;
        });
    }

    public HolderSet<Biome> m_226559_() { return biomes; }

    /** Host: the layout the world builds starts with. */
    public Layout layout() { return layout; }
}
