// Stand-in for Minecraft's ServerChunkCache: a ServerLevel's generator, random state and structure-placement state.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.StructureSet;

public class ServerChunkCache {
    private final ServerLevel level;
    private final ChunkGenerator generator;
    private final RandomState randomState;
    private ChunkGeneratorStructureState generatorState;

    /** Host: made by ServerLevel. */
    public ServerChunkCache(ServerLevel level, ChunkGenerator generator, RandomState randomState) {
        this.level = level;
        this.generator = generator;
        this.randomState = randomState;
    }

    public ChunkGenerator m_8481_() { return generator; }

    public RandomState m_214994_() { return randomState; }

    /** Built on first use from the server's structure-set registry (fill the registries before searching). */
    public ChunkGeneratorStructureState m_255415_() {
        if (generatorState == null) {
            List<StructureSet> sets = new ArrayList<>();
            level.m_9598_().<StructureSet>registry(Registries.f_256998_).ifPresent(r -> r.forEach(sets::add));
            generatorState = new ChunkGeneratorStructureState(level.m_7654_().seed(), generator.m_62218_().m_207840_(), sets);
        }
        return generatorState;
    }
}
