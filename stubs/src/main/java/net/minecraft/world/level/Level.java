// Stand-in for Minecraft's Level: a dimension with game time, a flat ground, host-set blocks, heightmaps and chunks.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;

public abstract class Level implements BlockGetter {
    /** Host: the usual dimension keys. */
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.m_135785_(Registries.DIMENSION, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.m_135785_(Registries.DIMENSION, new ResourceLocation("the_nether"));
    private static final int WORLD_LIMIT = 30_000_000;
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final DimensionType type;
    protected long gameTime;
    private int groundTop = Integer.MIN_VALUE;
    private int highestSetY = Integer.MIN_VALUE;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<Long, ChunkAccess> chunks = new HashMap<>();

    protected Level(ResourceKey<Level> dimension, DimensionType type, boolean clientSide) {
        this.dimension = dimension;
        this.type = type;
        this.f_46443_ = clientSide;
    }

    public boolean m_5776_() { return f_46443_; }

    public ResourceKey<Level> m_46472_() { return dimension; }

    public DimensionType m_6042_() { return type; }

    public int m_5736_() { return 63; }

    public int m_141937_() { return type.minY(); }

    public int m_151558_() { return type.minY() + type.height(); }

    public long m_46467_() { return gameTime; }

    public RegistryAccess m_9598_() { return RegistryAccess.of(); }

    public int m_6924_(Heightmap.Types heightmap, int x, int z) {
        if (x < -WORLD_LIMIT || x >= WORLD_LIMIT || z < -WORLD_LIMIT || z >= WORLD_LIMIT) return m_5736_() + 1;
        ChunkAccess chunk = loadedChunk(x >> 4, z >> 4);
        if (chunk == null || !chunk.getStatus().isOrAfter(ChunkStatus.f_62326_)) return m_141937_();
        int top = Math.min(m_151558_() - 1, Math.max(highestSetY, Math.max(groundTop, type.f_63856_() ? roofTop() : Integer.MIN_VALUE)));
        for (int y = top; y >= m_141937_(); y--) {
            if (heightmap.matches(blockAt(x, y, z))) return y + 1;
        }
        return m_141937_();
    }

    @Override public BlockState m_8055_(BlockPos pos) {
        int y = pos.m_123342_();
        if (y < m_141937_() || y >= m_151558_()) return BlockState.VOID_AIR;
        m_6522_(pos.m_123341_() >> 4, pos.m_123343_() >> 4, ChunkStatus.f_62326_, true);
        return blockAt(pos.m_123341_(), y, pos.m_123343_());
    }

    public @Nullable ChunkAccess m_6522_(int chunkX, int chunkZ, ChunkStatus status, boolean load) {
        ChunkAccess chunk = chunks.get(ChunkPos.asLong(chunkX, chunkZ));
        if (chunk == null || !chunk.getStatus().isOrAfter(status)) {
            if (!load) return null;
            if (chunk == null) chunks.put(ChunkPos.asLong(chunkX, chunkZ), chunk = new ChunkAccess(new ChunkPos(chunkX, chunkZ), m_141937_() >> 4, status));
            chunk.upgradeTo(status);
        }
        prepareChunk(chunk);
        return chunk;
    }

    public ChunkAccess m_46819_(int chunkX, int chunkZ, ChunkStatus status) { return m_6522_(chunkX, chunkZ, status, true); }

    /** Called whenever getChunk hands out a chunk (ServerLevel creates its structure starts here). */
    protected void prepareChunk(ChunkAccess chunk) { }

    // ---- host API ----

    /** Host: ground of stone from the bottom of the world up to topY inclusive. */
    public void setGround(int topY) { this.groundTop = topY; }

    /** Host: first y above the ground (bottom of the world without ground). */
    public int surfaceY() { return groundTop == Integer.MIN_VALUE ? m_141937_() : groundTop + 1; }

    public void setGameTime(long time) { this.gameTime = time; }

    /** Host: sets a block (false outside the build height); its chunk becomes loaded. */
    public boolean setBlock(BlockPos pos, BlockState state) {
        int y = pos.m_123342_();
        if (y < m_141937_() || y >= m_151558_()) return false;
        long key = ChunkPos.asLong(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        chunks.computeIfAbsent(key, k -> new ChunkAccess(new ChunkPos(pos), m_141937_() >> 4, ChunkStatus.f_62326_)).upgradeTo(ChunkStatus.f_62326_);
        blocks.put(pos.m_7949_(), state);
        highestSetY = Math.max(highestSetY, y);
        return true;
    }

    /** Host: a chunk already present, without loading or generating anything. */
    public @Nullable ChunkAccess loadedChunk(int chunkX, int chunkZ) { return chunks.get(ChunkPos.asLong(chunkX, chunkZ)); }

    private int roofTop() { return type.minY() + type.f_63865_() - 1; }

    // terrain: host blocks over the flat ground and, with a ceiling, a 5-block bedrock roof under the logical height
    private BlockState blockAt(int x, int y, int z) {
        BlockState set = blocks.get(new BlockPos(x, y, z));
        if (set != null) return set;
        if (type.f_63856_() && y <= roofTop() && y >= roofTop() - 4) return BlockState.BEDROCK;
        return y <= groundTop ? BlockState.STONE : BlockState.AIR;
    }
}
