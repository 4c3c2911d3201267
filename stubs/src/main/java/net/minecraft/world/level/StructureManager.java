// Stand-in for Minecraft's StructureManager: structure starts of a ServerLevel, created per chunk from the placements.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.SplittableRandom;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.StructureAccess;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureCheckResult;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    /** Starts this many chunks away may reach into a chunk. */
    private static final int REFERENCE_RADIUS = 8;
    private final ServerLevel level;

    /** Host: the manager of level. */
    public StructureManager(ServerLevel level) { this.level = level; }

    public StructureStart m_220524_(BlockPos pos, Structure structure) {
        ChunkPos center = new ChunkPos(pos);
        // Each chunk up to eight rings away that couldStart allows is loaded to structure-start
        // status and searched here, while Minecraft reads the references stored in the chunk
        // holding pos and loads only the chunks those references name.
        for (int r = 0; r <= REFERENCE_RADIUS; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != r || !couldStart(structure, center.f_45578_ + dx, center.f_45579_ + dz)) continue;
                    StructureStart start = level.m_6522_(center.f_45578_ + dx, center.f_45579_ + dz, ChunkStatus.f_62315_, true).startFor(structure);
                    if (start != null && start.m_73603_()) {
                        for (StructurePiece piece : start.m_73602_()) if (piece.m_73547_().isInside(pos)) return start;
                    }
                }
            }
        }
        return StructureStart.f_73561_;
    }

    public StructureCheckResult m_220473_(ChunkPos chunk, Structure structure, boolean skipKnownStructures) {
        ChunkAccess known = level.loadedChunk(chunk.f_45578_, chunk.f_45579_);
        if (known != null && known.startsGenerated()) {
            StructureStart start = known.startFor(structure);
            // With skipKnownStructures set, any present start is reported absent here, while
            // Minecraft's check reports a start absent only when its reference count is above
            // zero.
            return start == null || skipKnownStructures ? StructureCheckResult.START_NOT_PRESENT : StructureCheckResult.START_PRESENT;
        }
        return couldStart(structure, chunk.f_45578_, chunk.f_45579_) ? StructureCheckResult.CHUNK_LOAD_NEEDED : StructureCheckResult.START_NOT_PRESENT;
    }

    public @Nullable StructureStart m_220512_(SectionPos section, Structure structure, StructureAccess chunk) {
        return chunk.startFor(structure);
    }

    /** Host: whether placement and biome rules allow a start of structure in the chunk. */
    public boolean couldStart(Structure structure, int chunkX, int chunkZ) {
        ChunkGeneratorStructureState state = level.m_7726_().m_255415_();
        for (StructureSet set : state.structureSets()) {
            if (set.f_210003_().stream().anyMatch(e -> e.f_210026_().m_203334_() == structure)
                    && set.placement().isStartChunk(state, chunkX, chunkZ)
                    && allows(structure, biomeAt(new ChunkPos(chunkX, chunkZ)))) return true;
        }
        return false;
    }

    /** Host: creates (once) the starts of every structure set placed in this chunk. */
    public void createStarts(ChunkAccess chunk) {
        if (chunk.startsGenerated()) return;
        chunk.markStartsGenerated();
        ChunkGeneratorStructureState state = level.m_7726_().m_255415_();
        ChunkPos pos = chunk.getPos();
        for (StructureSet set : state.structureSets()) {
            if (!set.placement().isStartChunk(state, pos.f_45578_, pos.f_45579_)) continue;
            Holder<Biome> biome = biomeAt(pos);
            List<StructureSet.StructureSelectionEntry> valid = new ArrayList<>();
            int totalWeight = 0;
            for (StructureSet.StructureSelectionEntry e : set.f_210003_()) {
                if (allows(e.f_210026_().m_203334_(), biome)) { valid.add(e); totalWeight += Math.max(1, e.weight()); }
            }
            if (valid.isEmpty()) continue;
            // weighted pick, seeded by level seed and chunk
            int roll = new SplittableRandom(state.m_254887_() ^ pos.m_45588_() * 0x9E3779B97F4A7C15L).nextInt(totalWeight);
            // Only one weighted pick is made here, so if the chosen structure lays out no pieces
            // the chunk gets no start from this set, while Minecraft's chunk generator drops the
            // failed entry and picks again from the rest.
            Structure chosen = null;
            for (StructureSet.StructureSelectionEntry e : valid) {
                roll -= Math.max(1, e.weight());
                if (roll < 0) { chosen = e.f_210026_().m_203334_(); break; }
            }
            if (chunk.startFor(chosen) != null) continue;
            BlockPos origin = new BlockPos(pos.getMinBlockX(), level.surfaceY(), pos.getMinBlockZ());
            List<StructurePiece> pieces = chosen.layout().pieces(origin, level.m_7654_().m_236738_());
            if (!pieces.isEmpty()) chunk.setStart(chosen, new StructureStart(chosen, pos, pieces));
        }
    }

    private Holder<Biome> biomeAt(ChunkPos pos) {
        return level.m_7726_().m_8481_().m_62218_().m_203407_(QuartPos.m_175400_(pos.getMinBlockX() + 8),
                QuartPos.m_175400_(level.surfaceY()), QuartPos.m_175400_(pos.getMinBlockZ() + 8), level.m_7726_().m_214994_().m_224579_());
    }

    private static boolean allows(Structure structure, Holder<Biome> biome) {
        return structure.m_226559_().m_203333_(biome);
    }
}
