/*
 * Runs compass target searches on the server in small slices, one slice per call of
 * tickPlayerSearches, and writes each result into the compass stack's tag. Jobs are kept per
 * player UUID and per compass sync id in ACTIVE_SEARCHES. The start methods add a job or replace
 * one, and each tick advances a job until it completes or its compass is no longer in the
 * inventory. Biome jobs probe the biome source along a widening horizontal spiral at several
 * heights. Structure jobs test concentric-ring positions first, then random-spread regions in
 * growing square rings, and keep the nearest start whose chunk is not excluded. A job fails once
 * its game-time deadline passes or the player leaves the level the search began in.
 */
package dev.fentanix.vortex_compasses.search;

import dev.fentanix.vortex_compasses.helper.ItemStackTagHelper;
import dev.fentanix.vortex_compasses.item.CompassItem;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.QuartPos;
import net.minecraft.core.SectionPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.PoolElementStructurePiece;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureCheckResult;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.placement.ConcentricRingsStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElement;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public final class CompassSearchManager {
    /**
     * Squared distance, 10000 for 100 blocks, so it can be compared directly with squared block
     * distances and no square root is taken.
     */
    private static final double SKIP_NEARBY_STRUCTURE_RADIUS_SQR = 100.0D * 100.0D;
    /**
     * Half-width in blocks of the square biome area; divided by the 32-block step this gives 200
     * spiral rings around the start.
     */
    private static final int BIOME_SEARCH_RADIUS = 6400;
    private static final int BIOME_HORIZONTAL_STEP = 32;
    private static final int BIOME_VERTICAL_STEP = 64;
    /**
     * Per-tick probe bounds: each tick does at least the paced target count, then keeps probing
     * until the 2 ms budget is spent, but never more than the maximum.
     */
    private static final int BIOME_MIN_PROBES_PER_TICK = 512;
    private static final int BIOME_MAX_PROBES_PER_TICK = 32768;
    private static final long BIOME_SEARCH_BUDGET_NANOS = 2_000_000L;
    /**
     * Used only to pace biome probes when the caller passes no positive timeout; in that case the
     * job itself gets no deadline.
     */
    private static final int DEFAULT_SEARCH_TIMEOUT_SECONDS = 10;
    /**
     * Highest ring radius, in random-spread regions rather than blocks, that the structure search
     * will scan.
     */
    private static final int STRUCTURE_SEARCH_RADIUS = 1000;
    /**
     * Shared by the concentric and random phases, so each tick does at most six structure checks
     * in total.
     */
    private static final int STRUCTURE_CHECKS_PER_TICK = 6;
    /**
     * Outer key is the player's UUID, inner key the compass sync id; each compass has at most one
     * job because a new job overwrites the old one.
     */
    private static final Map<UUID, Map<UUID, SearchJob>> ACTIVE_SEARCHES = new HashMap<>();
    /**
     * Caches one result per piece class, including empty Optionals, so each class is inspected by
     * reflection only once.
     */
    private static final Map<Class<?>, Optional<PieceFootprintResolver>> PIECE_FOOTPRINT_RESOLVERS = new ConcurrentHashMap<>();

    private CompassSearchManager() {
    }

    /**
     * The player's current position and level are captured now; later ticks search around this
     * fixed start even if the player moves.
     */
    public static void startBiomeSearch(ServerPlayer player, UUID syncId, ResourceLocation biomeId, int timeoutSeconds) {
        replaceSearch(player.m_20148_(), syncId, new BiomeSearchJob(player.m_284548_(), biomeId, player.m_20183_(), timeoutSeconds));
    }

    public static void startStructureSearch(ServerPlayer player, UUID syncId, ResourceLocation structureId, HolderSet<Structure> structureSet, BlockPos previousTargetPos, int timeoutSeconds) {
        ServerLevel level = player.m_284548_();
        BlockPos startPos = player.m_20183_();
        // The exclusions are computed once, at start, from the player's position and the previous
        // target.
        Set<Long> excludedStartChunks = collectExcludedStructureChunks(level, structureSet, startPos, previousTargetPos);
        replaceSearch(player.m_20148_(), syncId, new StructureSearchJob(level, structureId, structureSet, startPos, excludedStartChunks, timeoutSeconds));
    }

    /**
     * Expected once per tick for each player; completed jobs apply their result to the compass
     * stack that was found during the same pass.
     */
    public static void tickPlayerSearches(ServerPlayer player) {
        Map<UUID, SearchJob> searches = ACTIVE_SEARCHES.get(player.m_20148_());
        if (searches == null || searches.isEmpty()) {
            return;
        }

        Iterator<Map.Entry<UUID, SearchJob>> iterator = searches.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, SearchJob> entry = iterator.next();
            UUID syncId = entry.getKey();
            // The job is tied to a compass by its sync id; if that compass is no longer in the
            // inventory, the job is dropped without any message.
            ItemStack stack = findStackById(player, syncId);
            if (stack.m_41619_()) {
                iterator.remove();
                continue;
            }

            // The value is fetched a second time below for the failure message; the job object is
            // the same one, so its target id and kind match.
            SearchTickResult result = entry.getValue().tick(player);
            if (!result.complete()) {
                continue;
            }

            // Removal goes through the iterator, so the map can be changed safely while it is
            // being walked.
            iterator.remove();
            if (result.success()) {
                handleSearchSuccess(player, stack, result.pos());
            } else {
                handleSearchFailure(player, stack, entry.getValue().targetId(), entry.getValue().isStructureSearch());
            }
        }

        // Empty inner maps are removed so that ACTIVE_SEARCHES does not keep an entry for every
        // player who ever searched.
        if (searches.isEmpty()) {
            ACTIVE_SEARCHES.remove(player.m_20148_());
        }
    }

    public static void cancelAllForPlayer(UUID playerId) {
        ACTIVE_SEARCHES.remove(playerId);
    }

    /**
     * Each coordinate is written through the helper only when it differs. The dimension is taken
     * from the player's current level, which matches the search level because a level change fails
     * the job first.
     */
    public static void handleSearchSuccess(ServerPlayer player, ItemStack stack, BlockPos pos) {
        CompoundTag tag = stack.m_41784_();
        ItemStackTagHelper.putIntIfChanged(tag, "TargetX", pos.m_123341_());
        ItemStackTagHelper.putIntIfChanged(tag, "TargetY", pos.m_123342_());
        ItemStackTagHelper.putIntIfChanged(tag, "TargetZ", pos.m_123343_());
        ItemStackTagHelper.putStringIfChanged(tag, "TargetDimension", player.m_9236_().m_46472_().m_135782_().toString());
        player.m_6330_(SoundEvents.f_11871_, SoundSource.PLAYERS, 0.5F, 1.0F);
    }

    /**
     * The target keys are cleared only on a non-empty stack; the red chat message is sent either
     * way, using the vanilla locate translation keys with the target id as argument.
     */
    public static void handleSearchFailure(ServerPlayer player, ItemStack stack, ResourceLocation id, boolean isStructure) {
        if (!stack.m_41619_()) {
            CompoundTag tag = stack.m_41784_();
            ItemStackTagHelper.removeIfPresent(tag, "TargetId");
            ItemStackTagHelper.removeIfPresent(tag, "TargetX");
            ItemStackTagHelper.removeIfPresent(tag, "TargetY");
            ItemStackTagHelper.removeIfPresent(tag, "TargetZ");
            ItemStackTagHelper.removeIfPresent(tag, "TargetDimension");
        }
        player.m_213846_(Component.m_237110_("commands.locate." + (isStructure ? "structure" : "biome") + ".not_found", id.toString()).m_130940_(ChatFormatting.RED));
    }

    /**
     * Putting under an existing sync id replaces the running job, so restarting a search on one
     * compass never leaves two jobs for it.
     */
    private static void replaceSearch(UUID playerId, UUID syncId, SearchJob job) {
        ACTIVE_SEARCHES.computeIfAbsent(playerId, ignored -> new HashMap<>()).put(syncId, job);
    }

    /**
     * Returns packed chunk longs of structure starts that must not be reported. These are every
     * target structure that contains startPos, plus the previous target's chunk and the start with
     * a piece at the previous target when it lies within 100 blocks.
     */
    private static Set<Long> collectExcludedStructureChunks(ServerLevel level, HolderSet<Structure> structureSet, BlockPos startPos, BlockPos previousTargetPos) {
        Set<Long> excludedChunks = new HashSet<>();
        StructureManager structureManager = level.m_215010_();
        // A structure counts as current only when the reference at startPos is a valid start; its
        // start chunk is packed to a long so it can be compared with the candidates' start chunks.
        for (Holder<Structure> holder : structureSet) {
            StructureStart currentStart = structureManager.m_220524_(startPos, holder.m_203334_());
            if (currentStart != StructureStart.f_73561_ && currentStart.m_73603_()) {
                excludedChunks.add(currentStart.m_163625_().m_45588_());
            }
        }

        // The previous target matters only within 100 blocks; a farther previous target is not
        // excluded, so it can be found again.
        if (previousTargetPos != null && startPos.m_123331_(previousTargetPos) <= SKIP_NEARBY_STRUCTURE_RADIUS_SQR) {
            excludedChunks.add(new ChunkPos(previousTargetPos).m_45588_());
            // The previous target is a box centre, which may lie outside its start chunk, so the
            // start with a piece there is excluded too.
            for (Holder<Structure> holder : structureSet) {
                StructureStart previousStart = structureManager.m_220524_(previousTargetPos, holder.m_203334_());
                if (previousStart != StructureStart.f_73561_ && previousStart.m_73603_()) {
                    excludedChunks.add(previousStart.m_163625_().m_45588_());
                }
            }
        }
        return excludedChunks;
    }

    /**
     * Scans every inventory slot in index order and returns the first compass whose CompassSyncId
     * entry equals syncId. If none matches it returns the shared empty stack, which callers detect
     * with the empty check.
     */
    private static ItemStack findStackById(ServerPlayer player, UUID syncId) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_41720_() instanceof CompassItem
                    && stack.m_41782_()
                    && stack.m_41783_() != null
                    && stack.m_41783_().m_128403_("CompassSyncId")
                    && syncId.equals(stack.m_41783_().m_128342_("CompassSyncId"))) {
                return stack;
            }
        }
        return ItemStack.f_41583_;
    }

    /**
     * The compass points at the centre of the merged piece box, not at the chunk corner the
     * placement reports.
     */
    private static BlockPos getStructureTargetPos(ServerLevel level, StructureStart structureStart) {
        return getStructureBorderBox(level, structureStart).m_162394_();
    }

    /**
     * Merges all piece boxes into one, for example (0,0,0)-(10,5,10) and (-4,2,8)-(6,9,20) give
     * (-4,0,0)-(10,9,20); a start with no pieces falls back to its own box.
     */
    private static BoundingBox getStructureBorderBox(ServerLevel level, StructureStart structureStart) {
        List<StructurePiece> pieces = structureStart.m_73602_();
        if (pieces.isEmpty()) {
            return structureStart.m_73601_();
        }

        BoundingBox combined = getStructurePieceBorderBox(level, pieces.get(0));
        for (int i = 1; i < pieces.size(); i++) {
            combined = mergeBoundingBoxes(combined, getStructurePieceBorderBox(level, pieces.get(i)));
        }
        return combined;
    }

    /**
     * Priority is the cached reflective resolver first, then template bounds for pool pieces, then
     * the piece's stored box.
     */
    private static BoundingBox getStructurePieceBorderBox(ServerLevel level, StructurePiece piece) {
        // computeIfAbsent on the concurrent map runs discovery at most once per class and stores
        // misses as empty Optionals.
        Optional<PieceFootprintResolver> resolver = PIECE_FOOTPRINT_RESOLVERS.computeIfAbsent(piece.getClass(), CompassSearchManager::discoverPieceFootprintResolver);
        if (resolver.isPresent()) {
            return resolver.get().resolve(piece);
        }

        if (piece instanceof PoolElementStructurePiece poolPiece) {
            return getPoolElementPieceBounds(level, poolPiece);
        }

        return piece.m_73547_();
    }

    /**
     * Asks the pool element for its bounds from the server's template manager, the piece's
     * position and the piece's own placement value, rather than using the stored piece box.
     */
    private static BoundingBox getPoolElementPieceBounds(ServerLevel level, PoolElementStructurePiece piece) {
        StructureTemplateManager templateManager = level.m_7654_().m_236738_();
        BlockPos position = piece.m_72646_();
        StructurePoolElement element = piece.m_209918_();
        return element.m_214015_(templateManager, position, piece.m_6830_());
    }

    /**
     * A single discovery strategy is delegated to; a class it does not match gets an empty result
     * and uses the later fallbacks.
     */
    private static Optional<PieceFootprintResolver> discoverPieceFootprintResolver(Class<?> pieceClass) {
        return discoverCenteredRadiusResolver(pieceClass);
    }

    // Looks up, by reflection, pieces whose settings expose a center position and a radius
    // (optionally with a crater) and derives their footprint from those values.
    private static Optional<PieceFootprintResolver> discoverCenteredRadiusResolver(Class<?> pieceClass) {
        try {
            // Each getMethod call finds only public methods, including inherited ones; a missing
            // one throws NoSuchMethodException, which the outer catch turns into an empty result.
            Method settingsGetter = pieceClass.getMethod("getSettings");
            Class<?> settingsClass = settingsGetter.getReturnType();
            Method posGetter = settingsClass.getMethod("getPos");
            if (!BlockPos.class.isAssignableFrom(posGetter.getReturnType())) {
                return Optional.empty();
            }

            Method radiusGetter = settingsClass.getMethod("getMeteoriteRadius");
            // A boxed Number or a float, double or int primitive is accepted, because invoke boxes
            // primitive results and the lambda casts them to Number.
            if (!Number.class.isAssignableFrom(radiusGetter.getReturnType())
                    && radiusGetter.getReturnType() != float.class
                    && radiusGetter.getReturnType() != double.class
                    && radiusGetter.getReturnType() != int.class) {
                return Optional.empty();
            }

            // The crater getter is optional: when it is absent the resolver still works and treats
            // every piece as crater-free.
            Method craterGetter;
            try {
                craterGetter = settingsClass.getMethod("shouldPlaceCrater");
            } catch (NoSuchMethodException ignored) {
                craterGetter = null;
            }

            final Method finalCraterGetter = craterGetter;
            // The Method handles are resolved once here and captured, so each later resolve call
            // only invokes them.
            return Optional.of(piece -> {
                try {
                    Object settings = settingsGetter.invoke(piece);
                    // A piece whose settings are null, or whose invocation fails, falls back to
                    // its own stored box.
                    if (settings == null) {
                        return piece.m_73547_();
                    }

                    BlockPos center = (BlockPos) posGetter.invoke(settings);
                    float radius = ((Number) radiusGetter.invoke(settings)).floatValue();
                    // Only a result exactly equal to Boolean.TRUE counts; a null or any other
                    // value means no crater.
                    boolean hasCrater = finalCraterGetter != null && Boolean.TRUE.equals(finalCraterGetter.invoke(settings));
                    // With a crater the half-width grows from radius * 2 + 5 and the half-height
                    // is at least 6; without one both come from the radius, with a half-height of
                    // at least 4.
                    int horizontalRadius = hasCrater ? Mth.m_14167_(radius * 2.0F + 5.0F) : Mth.m_14167_(radius);
                    int verticalRadius = hasCrater ? Math.max(6, horizontalRadius) : Math.max(4, Mth.m_14167_(radius));
                    return new BoundingBox(
                            center.m_123341_() - horizontalRadius,
                            center.m_123342_() - verticalRadius,
                            center.m_123343_() - horizontalRadius,
                            center.m_123341_() + horizontalRadius,
                            center.m_123342_() + verticalRadius,
                            center.m_123343_() + horizontalRadius
                    );
                } catch (ReflectiveOperationException ignored) {
                    return piece.m_73547_();
                }
            });
        } catch (ReflectiveOperationException ignored) {
            return Optional.empty();
        }
    }

    /**
     * Takes the lower min corner and the higher max corner on each axis, so the result holds both
     * boxes.
     */
    private static BoundingBox mergeBoundingBoxes(BoundingBox first, BoundingBox second) {
        return new BoundingBox(
                Math.min(first.m_162395_(), second.m_162395_()),
                Math.min(first.m_162396_(), second.m_162396_()),
                Math.min(first.m_162398_(), second.m_162398_()),
                Math.max(first.m_162399_(), second.m_162399_()),
                Math.max(first.m_162400_(), second.m_162400_()),
                Math.max(first.m_162401_(), second.m_162401_())
        );
    }

    /**
     * Turns one structure piece into the box used for the compass target.
     */
    @FunctionalInterface
    private interface PieceFootprintResolver {
        BoundingBox resolve(StructurePiece piece);
    }

    /**
     * A job's tick returns a completed result exactly once. After that the caller removes the job,
     * so tick is never called again on a completed job.
     */
    private interface SearchJob {
        SearchTickResult tick(ServerPlayer player);

        ResourceLocation targetId();

        boolean isStructureSearch();
    }

    /**
     * Holds the checks common to every job: the level it began in, the target id and the deadline,
     * all checked before the subclass does any work.
     */
    private abstract static class BaseSearchJob implements SearchJob {
        private final ServerLevel level;
        private final ResourceLocation targetId;
        private final boolean structureSearch;
        /**
         * Game time in ticks, or Long.MAX_VALUE when no positive timeout was given; for example,
         * 10 seconds started at game time 1000 gives 1200.
         */
        private final long deadlineGameTime;

        protected BaseSearchJob(ServerLevel level, ResourceLocation targetId, boolean structureSearch, int timeoutSeconds) {
            this.level = level;
            this.targetId = targetId;
            this.structureSearch = structureSearch;
            this.deadlineGameTime = timeoutSeconds > 0 ? level.m_46467_() + ((long) timeoutSeconds * 20L) : Long.MAX_VALUE;
        }

        @Override
        public final SearchTickResult tick(ServerPlayer player) {
            // The level is compared by identity, so a player in another level fails at once
            // instead of searching the wrong world.
            if (player.m_284548_() != this.level) {
                return SearchTickResult.failure();
            }

            // The search fails on the first tick at or after the deadline, even if a candidate
            // could have been found on that tick.
            if (this.level.m_46467_() >= this.deadlineGameTime) {
                return SearchTickResult.failure();
            }

            return this.tickSearch(player);
        }

        @Override
        public final ResourceLocation targetId() {
            return this.targetId;
        }

        @Override
        public final boolean isStructureSearch() {
            return this.structureSearch;
        }

        protected abstract SearchTickResult tickSearch(ServerPlayer player);
    }

    /**
     * Walks a square spiral of cells 32 blocks apart around the start. At each cell it probes
     * every entry of yLevels before moving on, and resumes where it stopped on the next tick.
     */
    private static final class BiomeSearchJob extends BaseSearchJob {
        private final BlockPos startPos;
        private final BiomeSource biomeSource;
        private final Climate.Sampler climateSampler;
        /**
         * Set once at construction from the biome source's possible biomes; if false, the first
         * tick fails without probing.
         */
        private final boolean biomeCanGenerate;
        private final int[] yLevels;
        /**
         * Yields offsets in step units around the origin; they are scaled and added to startPos,
         * so offset (3, -2) becomes startPos + (96, -64).
         */
        private final Iterator<BlockPos.MutableBlockPos> spiralIterator;
        /**
         * Fixed at construction from the total probe count and the timeout.
         */
        private final int targetProbesPerTick;
        /**
         * Null means the next probe must take a new spiral cell, with currentYIndex reset to 0.
         */
        private BlockPos.MutableBlockPos currentSpiralPos;
        private int currentYIndex;

        private BiomeSearchJob(ServerLevel level, ResourceLocation targetId, BlockPos startPos, int timeoutSeconds) {
            super(level, targetId, false, timeoutSeconds);
            // The start is frozen as an immutable copy, since the given position may be a mutable
            // instance.
            this.startPos = startPos.m_7949_();
            this.biomeSource = level.m_7726_().m_8481_().m_62218_();
            this.climateSampler = level.m_7726_().m_214994_().m_224579_();
            this.biomeCanGenerate = this.biomeSource.m_207840_().stream().anyMatch(holder -> holder.m_203373_(targetId));
            // The y levels begin at the start height, clamped into the build range, and cover that
            // range in 64-block steps, so the player's own height is probed first at each cell.
            this.yLevels = Mth.m_216250_(Mth.m_14045_(startPos.m_123342_(), level.m_141937_() + 1, level.m_151558_()), level.m_141937_() + 1, level.m_151558_(), BIOME_VERTICAL_STEP).toArray();
            // 6400 / 32 = 200 rings, so the spiral covers a 401 by 401 grid of cells.
            int horizontalRadiusSteps = Math.floorDiv(BIOME_SEARCH_RADIUS, BIOME_HORIZONTAL_STEP);
            this.spiralIterator = BlockPos.m_121935_(BlockPos.f_121853_, horizontalRadiusSteps, Direction.EAST, Direction.SOUTH).iterator();
            // There are 401 * 401 = 160801 cells; with 6 y levels that makes 964806 probes.
            long horizontalDiameter = horizontalRadiusSteps * 2L + 1L;
            long totalHorizontalPositions = horizontalDiameter * horizontalDiameter;
            long totalProbeCount = totalHorizontalPositions * Math.max(1, this.yLevels.length);
            // The minimum of 1 tick guards the division below; for example, 10 seconds makes 200
            // ticks.
            int timeoutTicks = Math.max(1, (timeoutSeconds > 0 ? timeoutSeconds : DEFAULT_SEARCH_TIMEOUT_SECONDS) * 20);
            // Spread the whole search over the timeout, within the per-tick bounds
            long requiredPerTick = (totalProbeCount + timeoutTicks - 1L) / timeoutTicks;
            // The ceiling division for 964806 probes over 200 ticks gives 4825 per tick, which
            // already lies between the 512 and 32768 bounds.
            this.targetProbesPerTick = Mth.m_14045_((int) Math.min(Integer.MAX_VALUE, requiredPerTick), BIOME_MIN_PROBES_PER_TICK, BIOME_MAX_PROBES_PER_TICK);
        }

        @Override
        protected SearchTickResult tickSearch(ServerPlayer player) {
            if (!this.biomeCanGenerate) {
                return SearchTickResult.failure();
            }

            // The budget is measured on wall-clock time, so how far a tick gets beyond the target
            // count depends on server speed, up to the hard cap of 32768.
            long deadlineNanos = System.nanoTime() + BIOME_SEARCH_BUDGET_NANOS;
            for (int probes = 0; probes < BIOME_MAX_PROBES_PER_TICK; probes++) {
                // Below the target count the time budget is ignored; above it, probing stops only
                // once the time is spent.
                if (probes >= this.targetProbesPerTick && System.nanoTime() >= deadlineNanos) {
                    return SearchTickResult.inProgress();
                }

                // A used-up spiral means the whole area was checked without a hit, so the job
                // fails right away instead of waiting for the deadline.
                if (this.currentSpiralPos == null) {
                    if (!this.spiralIterator.hasNext()) {
                        return SearchTickResult.failure();
                    }

                    this.currentSpiralPos = this.spiralIterator.next();
                    this.currentYIndex = 0;
                }

                int worldX = this.startPos.m_123341_() + this.currentSpiralPos.m_123341_() * BIOME_HORIZONTAL_STEP;
                int worldZ = this.startPos.m_123343_() + this.currentSpiralPos.m_123343_() * BIOME_HORIZONTAL_STEP;
                // The index is advanced as it is read; the check below clears the cell once every
                // y level has been probed.
                int worldY = this.yLevels[this.currentYIndex++];
                // Block coordinates are converted with QuartPos before the lookup, and the biome
                // is sampled straight from the biome source and climate sampler, so no chunk is
                // loaded.
                Holder<Biome> biome = this.biomeSource.m_203407_(
                        QuartPos.m_175400_(worldX),
                        QuartPos.m_175400_(worldY),
                        QuartPos.m_175400_(worldZ),
                        this.climateSampler
                );
                if (biome.m_203373_(this.targetId())) {
                    // The first match ends the search, so the spiral order decides which match is
                    // reported: nearer cells first, then the y order within a cell.
                    return SearchTickResult.success(new BlockPos(worldX, worldY, worldZ));
                }

                if (this.currentYIndex >= this.yLevels.length) {
                    this.currentSpiralPos = null;
                }
            }

            return SearchTickResult.inProgress();
        }
    }

    /**
     * Searches in two phases that share one per-tick check budget: first every position of the
     * concentric-ring placements, then the random-spread placements in growing square rings of
     * regions. Progress is kept in the index fields, so each tick resumes where the last stopped.
     */
    private static final class StructureSearchJob extends BaseSearchJob {
        private final ServerLevel level;
        private final StructureManager structureManager;
        private final ChunkGeneratorStructureState generatorState;
        private final BlockPos startPos;
        private final Set<Long> excludedStartChunks;
        private final List<ConcentricPlacementState> concentricPlacements = new ArrayList<>();
        private final List<RandomPlacementState> randomPlacements = new ArrayList<>();
        /**
         * Section coordinates of the start, used as the origin of the random-spread region grid.
         */
        private final int sectionX;
        private final int sectionZ;
        /**
         * Index into concentricPlacements; once it reaches the list size, the random phase begins.
         */
        private int concentricIndex;
        private int randomRadius;
        private int randomPlacementIndex;
        private RingIterator randomRingIterator;
        /**
         * Set when any placement hits at the current ring radius; once all placements have been
         * scanned at that radius, the search stops and reports the best.
         */
        private boolean foundAtCurrentRandomRadius;
        private StructureSearchCandidate bestCandidate;
        /**
         * Squared distance to bestCandidate, used to skip concentric positions that cannot be
         * nearer.
         */
        private double bestDistance = Double.MAX_VALUE;

        private StructureSearchJob(ServerLevel level, ResourceLocation targetId, HolderSet<Structure> targetStructures, BlockPos startPos, Set<Long> excludedStartChunks, int timeoutSeconds) {
            super(level, targetId, true, timeoutSeconds);
            this.level = level;
            this.structureManager = level.m_215010_();
            this.generatorState = level.m_7726_().m_255415_();
            this.startPos = startPos.m_7949_();
            this.excludedStartChunks = excludedStartChunks;
            this.sectionX = SectionPos.m_123171_(startPos.m_123341_());
            this.sectionZ = SectionPos.m_123171_(startPos.m_123343_());

            // Target structures are grouped by placement so that each placement is scanned once
            // for every structure that shares it.
            Map<StructurePlacement, Set<Holder<Structure>>> structuresByPlacement = new HashMap<>();
            for (Holder<Structure> holder : targetStructures) {
                for (StructurePlacement placement : this.generatorState.m_255260_(holder)) {
                    structuresByPlacement.computeIfAbsent(placement, ignored -> new HashSet<>()).add(holder);
                }
            }

            for (Map.Entry<StructurePlacement, Set<Holder<Structure>>> entry : structuresByPlacement.entrySet()) {
                StructurePlacement placement = entry.getKey();
                // Concentric placements without a computed ring list are dropped. Placements of
                // any type other than these two are ignored.
                if (placement instanceof ConcentricRingsStructurePlacement ringsPlacement) {
                    List<ChunkPos> ringPositions = this.generatorState.m_255182_(ringsPlacement);
                    if (ringPositions != null && !ringPositions.isEmpty()) {
                        this.concentricPlacements.add(new ConcentricPlacementState(entry.getValue(), ringsPlacement, ringPositions));
                    }
                    continue;
                }

                if (placement instanceof RandomSpreadStructurePlacement randomPlacement) {
                    this.randomPlacements.add(new RandomPlacementState(entry.getValue(), randomPlacement));
                }
            }
        }

        @Override
        protected SearchTickResult tickSearch(ServerPlayer player) {
            // Concentric positions that are already used up do not use the budget; only the
            // positions actually checked count.
            int checksRemaining = STRUCTURE_CHECKS_PER_TICK;
            while (checksRemaining > 0 && this.concentricIndex < this.concentricPlacements.size()) {
                ConcentricPlacementState placementState = this.concentricPlacements.get(this.concentricIndex);
                if (!placementState.hasNext()) {
                    this.concentricIndex++;
                    continue;
                }

                checksRemaining--;
                ChunkPos chunkPos = placementState.next();
                // Uses the placement's own locate position for the chunk to prune, before any
                // chunk is loaded.
                BlockPos locatePos = placementState.placement().m_227039_(chunkPos);
                double distance = this.startPos.m_123331_(locatePos);
                // A position at least as far as the current best is skipped without loading its
                // chunk.
                if (this.bestCandidate != null && distance >= this.bestDistance) {
                    continue;
                }

                StructureSearchCandidate candidate = getStructureGeneratingAt(placementState.structures(), this.level, this.structureManager, placementState.placement(), chunkPos, this.excludedStartChunks);
                if (candidate != null) {
                    this.bestCandidate = candidate;
                    // The best distance is taken from the candidate's box centre, which may differ
                    // from the locate position used for pruning.
                    this.bestDistance = this.startPos.m_123331_(candidate.locatePos());
                }
            }

            // The random phase starts only after every concentric position has been checked.
            if (this.concentricIndex < this.concentricPlacements.size()) {
                return SearchTickResult.inProgress();
            }

            // Random-spread placements are scanned ring by ring; the first ring with a hit ends the search
            while (checksRemaining > 0 && this.randomRadius <= STRUCTURE_SEARCH_RADIUS && !this.randomPlacements.isEmpty()) {
                // At each radius, each placement walks the full ring before the next one starts;
                // the branch below runs once all placements are done with this radius.
                if (this.randomPlacementIndex < this.randomPlacements.size()) {
                    if (this.randomRingIterator == null) {
                        this.randomRingIterator = new RingIterator(this.randomRadius);
                    }

                    RandomPlacementState placementState = this.randomPlacements.get(this.randomPlacementIndex);
                    if (!this.randomRingIterator.hasNext()) {
                        this.randomPlacementIndex++;
                        this.randomRingIterator = null;
                        continue;
                    }

                    checksRemaining--;
                    RingOffset offset = this.randomRingIterator.next();
                    // The ring offset is scaled by a value from the placement and added to the
                    // start section, which selects one region per cell of the ring.
                    int regionX = this.sectionX + placementState.placement().m_205003_() * offset.x();
                    int regionZ = this.sectionZ + placementState.placement().m_205003_() * offset.z();
                    // The placement picks the candidate chunk inside that region from the
                    // generator state's value, so the chunk can be found without generating
                    // terrain.
                    ChunkPos potentialChunk = placementState.placement().m_227008_(this.generatorState.m_254887_(), regionX, regionZ);
                    StructureSearchCandidate candidate = getStructureGeneratingAt(placementState.structures(), this.level, this.structureManager, placementState.placement(), potentialChunk, this.excludedStartChunks);
                    if (candidate != null) {
                        // A hit marks the radius even when it is farther than the best so far; the
                        // whole ring still finishes, so a nearer hit later in the same ring can
                        // replace it.
                        this.foundAtCurrentRandomRadius = true;
                        double distance = this.startPos.m_123331_(candidate.locatePos());
                        if (distance < this.bestDistance) {
                            this.bestCandidate = candidate;
                            this.bestDistance = distance;
                        }
                    }

                    continue;
                }

                // Reached only after all placements finished this radius; a hit here, or a
                // concentric best from earlier, ends the search.
                if (this.foundAtCurrentRandomRadius) {
                    return this.bestCandidate != null ? SearchTickResult.success(this.bestCandidate.locatePos()) : SearchTickResult.failure();
                }

                // Moving to the next radius restarts with the first placement and a new ring
                // iterator.
                this.randomRadius++;
                this.randomPlacementIndex = 0;
                this.randomRingIterator = null;
                if (this.randomRadius > STRUCTURE_SEARCH_RADIUS) {
                    break;
                }
            }

            // Work is left only while the radius limit has not been passed; otherwise the result
            // falls through to the concentric best or a failure.
            if (this.randomRadius <= STRUCTURE_SEARCH_RADIUS && !this.randomPlacements.isEmpty()) {
                return SearchTickResult.inProgress();
            }

            return this.bestCandidate != null ? SearchTickResult.success(this.bestCandidate.locatePos()) : SearchTickResult.failure();
        }
    }

    /**
     * Returns a candidate for the first structure in the set that has a usable start at the chunk,
     * or null. Excluded start chunks are skipped so the search moves on to another structure.
     */
    private static StructureSearchCandidate getStructureGeneratingAt(Set<Holder<Structure>> structures, ServerLevel level, StructureManager structureManager, StructurePlacement placement, ChunkPos structureChunkPos, Set<Long> excludedStartChunks) {
        for (Holder<Structure> holder : structures) {
            Structure structure = holder.m_203334_();
            StructureCheckResult check = structureManager.m_220473_(structureChunkPos, structure, false);
            // The fast check with the last argument false rules out chunks where the start cannot
            // exist, so those chunks are never loaded.
            if (check == StructureCheckResult.START_NOT_PRESENT) {
                continue;
            }

            // The chunk is requested at a fixed chunk status, which can load or generate it, to
            // read the actual start.
            ChunkAccess chunk = level.m_46819_(structureChunkPos.f_45578_, structureChunkPos.f_45579_, ChunkStatus.f_62315_);
            StructureStart start = structureManager.m_220512_(SectionPos.m_175562_(chunk), structure, chunk);
            if (start != null && start.m_73603_()) {
                ChunkPos startChunkPos = start.m_163625_();
                // The start chunk, not the chunk being tested, decides exclusion; this matches the
                // start chunks stored by collectExcludedStructureChunks.
                if (excludedStartChunks.contains(startChunkPos.m_45588_())) {
                    continue;
                }

                // A real start is reported at the centre of its merged piece box.
                return new StructureSearchCandidate(getStructureTargetPos(level, start), holder);
            }

            // If the start cannot be read yet but the check reported START_PRESENT, the
            // placement's locate position is used, unless the tested chunk is excluded.
            if (check == StructureCheckResult.START_PRESENT && !excludedStartChunks.contains(structureChunkPos.m_45588_())) {
                return new StructureSearchCandidate(placement.m_227039_(structureChunkPos), holder);
            }
        }
        return null;
    }

    /**
     * complete false means call tick again next time; success true carries the found position, and
     * a failure carries none.
     */
    private record SearchTickResult(boolean complete, boolean success, BlockPos pos) {
        private static final SearchTickResult IN_PROGRESS = new SearchTickResult(false, false, null);
        private static final SearchTickResult FAILURE = new SearchTickResult(true, false, null);

        private static SearchTickResult inProgress() {
            return IN_PROGRESS;
        }

        private static SearchTickResult failure() {
            return FAILURE;
        }

        private static SearchTickResult success(BlockPos pos) {
            return new SearchTickResult(true, true, pos);
        }
    }

    /**
     * The locate position is the one the compass stores; the holder records which structure of the
     * set matched.
     */
    private record StructureSearchCandidate(BlockPos locatePos, Holder<Structure> holder) {
    }

    /**
     * A cursor over a precomputed ring-position list; each position is returned once, in list
     * order.
     */
    private static final class ConcentricPlacementState {
        private final Set<Holder<Structure>> structures;
        private final ConcentricRingsStructurePlacement placement;
        private final List<ChunkPos> ringPositions;
        private int index;

        private ConcentricPlacementState(Set<Holder<Structure>> structures, ConcentricRingsStructurePlacement placement, List<ChunkPos> ringPositions) {
            this.structures = structures;
            this.placement = placement;
            this.ringPositions = ringPositions;
        }

        private Set<Holder<Structure>> structures() {
            return this.structures;
        }

        private ConcentricRingsStructurePlacement placement() {
            return this.placement;
        }

        private boolean hasNext() {
            return this.index < this.ringPositions.size();
        }

        private ChunkPos next() {
            return this.ringPositions.get(this.index++);
        }
    }

    /**
     * Pairs a random-spread placement with every target structure that uses it.
     */
    private record RandomPlacementState(Set<Holder<Structure>> structures, RandomSpreadStructurePlacement placement) {
    }

    /**
     * An offset measured in placement regions, not in blocks or chunks.
     */
    private record RingOffset(int x, int z) {
    }

    // Walks the border cells of the square ring at the given radius around the origin
    private static final class RingIterator {
        /**
         * Iteration runs x from -radius up to radius and z from -radius up to radius within each
         * x, starting at (-radius, -radius). It is finished once x passes radius.
         */
        private final int radius;
        private int x;
        private int z;
        private boolean started;

        private RingIterator(int radius) {
            this.radius = radius;
            this.x = -radius;
            this.z = -radius;
        }

        /**
         * Before the first next call there is always an element.
         */
        private boolean hasNext() {
            return !this.started || this.x <= this.radius;
        }

        /**
         * The first and later calls both return the current cell and then advance; radius 0 is
         * handled separately because advance cannot step along an edge there.
         */
        private RingOffset next() {
            if (!this.started) {
                this.started = true;
                if (this.radius == 0) {
                    return new RingOffset(0, 0);
                }

                RingOffset offset = new RingOffset(this.x, this.z);
                this.advance();
                return offset;
            }

            RingOffset offset = new RingOffset(this.x, this.z);
            this.advance();
            return offset;
        }

        /**
         * Steps z upward and wraps it to the next x, skipping interior cells where neither
         * coordinate lies on the edge; for radius 1 this yields 8 cells, (-1,-1) through (1,1)
         * without (0,0).
         */
        private void advance() {
            if (this.radius == 0) {
                this.x = 1;
                return;
            }

            // The loop also stops as soon as x passes radius, which makes hasNext return false.
            do {
                if (this.z < this.radius) {
                    this.z++;
                } else {
                    this.z = -this.radius;
                    this.x++;
                }
            } while (this.x <= this.radius && Math.abs(this.x) != this.radius && Math.abs(this.z) != this.radius);
        }
    }
}
