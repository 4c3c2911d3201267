// Stand-in for Minecraft's ServerLevel: a server dimension with its generator, structures and owning server.
package net.minecraft.server.level;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.RandomState;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final StructureManager structureManager;

    /** Host: a level with stone ground up to groundTop (inclusive); add it with server.addLevel. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType type, BiomeSource biomes, int groundTop) {
        super(dimension, type, false);
        this.server = server;
        setGround(groundTop);
        this.chunkSource = new ServerChunkCache(this, new ChunkGenerator(biomes), new RandomState(server.seed()));
        this.structureManager = new StructureManager(this);
    }

    public StructureManager m_215010_() { return structureManager; }

    public ServerChunkCache m_7726_() { return chunkSource; }

    public MinecraftServer m_7654_() { return server; }

    @Override public RegistryAccess m_9598_() { return server.m_206579_(); }

    @Override protected void prepareChunk(ChunkAccess chunk) { structureManager.createStarts(chunk); }
}
