/*
 * Exercises the server side of the compasses through the Host.World harness. Each test builds a
 * fresh world, registers extra structures, placements or biomes, and logs in a player holding a
 * compass. It then sends CompassTargetC2SPacket over the same channel a client uses and ticks the
 * world. Results are read from the held stack's CompoundTag (TargetId, TargetX/Y/Z,
 * TargetDimension, CompassSyncId), from the player's system messages and sounds, and from the
 * client caches. Tests that change ServerConfig values put them back in finally, since those
 * values outlive a single test.
 */
package dev.fentanix.vortex_compasses;

import static org.junit.jupiter.api.Assertions.*;

import dev.fentanix.vortex_compasses.client.cache.ClientBiomeCache;
import dev.fentanix.vortex_compasses.client.cache.ClientStructureCache;
import dev.fentanix.vortex_compasses.config.ServerConfig;
import dev.fentanix.vortex_compasses.init.NetworkRegistries;
import dev.fentanix.vortex_compasses.network.c2s.CompassTargetC2SPacket;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.PoolElementStructurePiece;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.placement.ConcentricRingsStructurePlacement;
import net.minecraft.world.level.levelgen.structure.pools.SinglePoolElement;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 3, 5, 6, 7 and 8: sync, target choice, both searches and their lifecycle. */
class ServerTest {
    /**
     * Host.load runs once for the class, before any test creates a Host.World.
     */
    @BeforeAll
    static void load() {
        Host.load(Path.of("target/test-run"));
    }

    /**
     * A path with no namespace, such as "ghost", gets the minecraft namespace, so rl("ghost")
     * matches the ids written as "minecraft:ruin" or "minecraft:stronghold" elsewhere.
     */
    static ResourceLocation rl(String path) {
        return new ResourceLocation(path);
    }

    /**
     * The assertions straight after each call depend on the server handler having already run,
     * with no tick in between.
     */
    static void choose(String id, boolean structure) {
        NetworkRegistries.CHANNEL.sendToServer(new CompassTargetC2SPacket(id, structure));
    }

    /**
     * Builds the found position from the three integer keys on the held compass's tag. It expects
     * that tag to exist, so call it only after a search has written a target.
     */
    static BlockPos target(Host.World w) {
        CompoundTag tag = w.held().m_41783_();
        return new BlockPos(tag.m_128451_("TargetX"), tag.m_128451_("TargetY"), tag.m_128451_("TargetZ"));
    }

    /**
     * Gives the text of the newest system message, or null when there is none, so tests can assert
     * that nothing was reported.
     */
    static String lastMessage(Host.World w) {
        return w.player.systemMessages.isEmpty() ? null : w.player.systemMessages.get(w.player.systemMessages.size() - 1).getString();
    }

    @Test
    void syncFillsTheClientCachesAtLoginDimensionChangeSleepAndRespawn() {
        // Both caches are emptied first, so the assertions below can only pass if login itself
        // filled them.
        ClientStructureCache.update(List.of());
        ClientBiomeCache.update(List.of());
        Host.World w = new Host.World();
        // No allowed biome: it never starts, yet the mod counts it as valid in every dimension.
        w.set("ghosts", w.structure("ghost", Structure.ofBoxes(HolderSet.m_205809_())), new ConcentricRingsStructurePlacement(List.of(new ChunkPos(5, 5))));
        w.login(Host.structureCompass());
        assertEquals(List.of(rl("ghost"), rl("stronghold"), rl("village_plains")), ClientStructureCache.getKnownStructures());
        // The known biomes include nether_wastes while the player is still in the overworld. The
        // known lists cover every dimension, while the validity checks below follow the player's
        // current dimension.
        assertEquals(List.of(rl("desert"), rl("forest"), rl("nether_wastes"), rl("plains")), ClientBiomeCache.getKnownBiomes());
        assertEquals(List.of(rl("overworld"), rl("the_nether")), ClientStructureCache.getStructureDimensions(rl("ghost")));
        assertEquals(List.of(rl("overworld")), ClientStructureCache.getStructureDimensions(rl("stronghold")));
        assertEquals(List.of(rl("overworld")), ClientStructureCache.getStructureDimensions(rl("village_plains")));
        assertTrue(ClientBiomeCache.isBiomeValid(rl("forest")));
        assertFalse(ClientBiomeCache.isBiomeValid(rl("nether_wastes")));

        // Changing dimension resyncs, so validity flips to what the nether has. ghost stays valid
        // because it is listed for both dimensions.
        w.server.changeDimension(w.player, w.nether);
        assertTrue(ClientBiomeCache.isBiomeValid(rl("nether_wastes")));
        assertFalse(ClientBiomeCache.isBiomeValid(rl("plains")));
        assertFalse(ClientStructureCache.isStructureValid(rl("village_plains")));
        assertTrue(ClientStructureCache.isStructureValid(rl("ghost")));

        // Sleeping resyncs once, when it starts.
        ClientBiomeCache.update(List.of());
        // The cache is emptied before sleeping, so the four biomes can only come back through a
        // resync. The second empty-and-tick, with the player still asleep, stays empty, which
        // shows the resync happens only when sleep starts.
        w.player.setSleeping(true);
        w.tick();
        assertEquals(4, ClientBiomeCache.getKnownBiomes().size());
        ClientBiomeCache.update(List.of());
        w.tick();
        assertTrue(ClientBiomeCache.getKnownBiomes().isEmpty());

        // Respawn resyncs again and refills the cache emptied above.
        w.server.respawn(w.player);
        assertEquals(4, ClientBiomeCache.getKnownBiomes().size());
    }

    @Test
    void choosingATargetStartsASearchAndKeepsTheSyncId() {
        Host.World w = new Host.World().login(Host.structureCompass());
        choose("minecraft:village_plains", true);
        // The same tag object is read after the second choice too. The checks therefore need the
        // server to update this tag rather than hand the stack a new one.
        CompoundTag tag = w.held().m_41783_();
        UUID syncId = tag.m_128342_("CompassSyncId");
        assertEquals("minecraft:village_plains", tag.m_128461_("TargetId"));
        w.tickUntilFound(50);
        assertEquals("minecraft:overworld", tag.m_128461_("TargetDimension"));

        choose("minecraft:stronghold", true);
        assertEquals(syncId, tag.m_128342_("CompassSyncId"));
        assertEquals("minecraft:stronghold", tag.m_128461_("TargetId"));
        // Choosing a new target removes the old coordinates until the new search finds some.
        assertFalse(tag.m_128441_("TargetX"));
        w.tickUntilFound(50);
        // The nearer ring position, chunk (80, 10): the centre of the box (0, -40, 0)-(20, -30, 20) there.
        assertEquals(new BlockPos(1290, 29, 170), target(w));
    }

    @Test
    void replacementsApplyOnlyWhenTheReplacementExistsAndUnknownIdsFailAtOnce() {
        // Saved here and restored in finally, because the config value is shared with other tests.
        List<? extends String> saved = ServerConfig.STRUCTURE_REPLACEMENTS.get();
        // Each entry is a source id and a replacement id separated by a space. The second entry
        // points at an id that no structure has.
        ServerConfig.STRUCTURE_REPLACEMENTS.set(List.of("minecraft:village_plains minecraft:stronghold", "minecraft:stronghold minecraft:missing"));
        try {
            Host.World w = new Host.World().login(Host.structureCompass());
            choose("minecraft:village_plains", true);
            assertEquals("minecraft:stronghold", w.held().m_41783_().m_128461_("TargetId"));
            // stronghold stays stronghold because its replacement, minecraft:missing, does not
            // exist.
            choose("minecraft:stronghold", true);
            assertEquals("minecraft:stronghold", w.held().m_41783_().m_128461_("TargetId"));

            // An unknown id fails with no tick: the message is already there and TargetId has been
            // removed.
            choose("minecraft:missing", true);
            assertEquals("No minecraft:missing was found near you", lastMessage(w));
            assertFalse(w.held().m_41783_().m_128441_("TargetId"));
        } finally {
            ServerConfig.STRUCTURE_REPLACEMENTS.set(saved);
        }
    }

    @Test
    void biomeSearchFindsTheNearestCellAndPlaysTheSound() {
        Host.World w = new Host.World().login(Host.biomeCompass());
        choose("minecraft:desert", false);
        w.tickUntilFound(100);
        BlockPos pos = target(w);
        // Plains end at 1000 blocks; the spiral steps 32 blocks, so the nearest desert cell is on ring 32.
        assertEquals(1024, Math.max(Math.abs(pos.m_123341_()), Math.abs(pos.m_123343_())));
        assertEquals("minecraft:overworld", w.held().m_41783_().m_128461_("TargetDimension"));
        assertEquals(List.of(SoundEvents.f_11871_), w.player.sounds);
        assertTrue(w.player.systemMessages.isEmpty());

        // From above the build height, the probes still cover the level's heights.
        w.player.setPos(0.5, 400, 0.5);
        choose("minecraft:desert", false);
        w.tickUntilFound(100);
        assertEquals(1024, Math.max(Math.abs(target(w).m_123341_()), Math.abs(target(w).m_123343_())));
    }

    @Test
    void biomeSearchFailsAtOnceForABiomeTheLevelCannotMakeAndOnTimeout() {
        Host.World w = new Host.World().login(Host.biomeCompass());
        // The overworld here cannot produce nether_wastes, so one tick is enough for the failure
        // to be reported.
        choose("minecraft:nether_wastes", false);
        w.tick();
        assertEquals("No minecraft:nether_wastes biome was found within the search range", lastMessage(w));
        assertFalse(w.held().m_41783_().m_128441_("TargetId"));

        int saved = ServerConfig.SEARCH_TIMEOUT_SECONDS.get();
        // One second is 20 ticks. After 19 ticks the search is still running and the target is
        // kept; by the 21st tick the timeout message has arrived and TargetId is gone.
        ServerConfig.SEARCH_TIMEOUT_SECONDS.set(1);
        try {
            w.player.systemMessages.clear();
            choose("minecraft:forest", false);
            for (int i = 0; i < 19; i++) w.tick();
            assertNull(lastMessage(w));
            assertEquals("minecraft:forest", w.held().m_41783_().m_128461_("TargetId"));
            w.tick();
            w.tick();
            assertEquals("No minecraft:forest biome was found within the search range", lastMessage(w));
            assertFalse(w.held().m_41783_().m_128441_("TargetId"));
        } finally {
            ServerConfig.SEARCH_TIMEOUT_SECONDS.set(saved);
        }
    }

    /** Settings of a meteorite-like piece, read by the search's reflective resolver. */
    public record Settings(BlockPos getPos, float getMeteoriteRadius, boolean shouldPlaceCrater) {}

    /**
     * The piece's bounding box is the single block at its origin, while getSettings() gives a
     * position offset by (5, -3, 5). The meteor expectation shows the search took the settings
     * position rather than the box: from chunk (-20, 0), x is -320 + 5 = -315 and z is 0 + 5 = 5.
     */
    public static class Meteorite extends StructurePiece {
        private final Settings settings;

        Meteorite(BlockPos origin) {
            super(new BoundingBox(origin.m_123341_(), origin.m_123342_(), origin.m_123343_(), origin.m_123341_(), origin.m_123342_(), origin.m_123343_()));
            this.settings = new Settings(origin.offset(5, -3, 5), 3.0F, true);
        }

        public Settings getSettings() {
            return settings;
        }
    }

    @Test
    void structureTargetIsTheCentreOfThePiecesAndSkipsTheCurrentAndPreviousStructures() {
        Host.World w = new Host.World();
        // The two boxes together span x 0 to 39 from the origin, so each camp's expected X is its
        // chunk's block X plus 20: 320 + 20 = 340 and 640 + 20 = 660. The player at (325, 65, 3)
        // lies inside the first camp.
        var camp = w.structure("camp", Structure.ofBoxes(HolderSet.m_205809_(w.plains), new BoundingBox(0, 0, 0, 9, 4, 9), new BoundingBox(10, 0, 0, 39, 9, 5)));
        w.set("camps", camp, new ConcentricRingsStructurePlacement(List.of(new ChunkPos(20, 0), new ChunkPos(40, 0))));
        // The piece stores a 1-block template size; the server's template manager knows the real one.
        StructureTemplateManager stale = new StructureTemplateManager();
        stale.register(rl("ruin_top"), new Vec3i(1, 1, 1));
        // The ruin expectation depends on this 8x6x4 size being registered on the server's
        // manager, not on the size stored in the piece.
        w.server.m_236738_().register(rl("ruin_top"), new Vec3i(8, 6, 4));
        var ruin = w.structure("ruin", new Structure(HolderSet.m_205809_(w.plains),
                (origin, templates) -> List.of(new PoolElementStructurePiece(stale, new SinglePoolElement(rl("ruin_top")), origin, Rotation.NONE))));
        w.set("ruins", ruin, new ConcentricRingsStructurePlacement(List.of(new ChunkPos(0, 20))));
        var meteor = w.structure("meteor", new Structure(HolderSet.m_205809_(w.plains), (origin, templates) -> List.of(new Meteorite(origin))));
        w.set("meteors", meteor, new ConcentricRingsStructurePlacement(List.of(new ChunkPos(-20, 0))));
        w.login(Host.structureCompass());

        choose("minecraft:ruin", true);
        w.tickUntilFound(20);
        assertEquals(new BlockPos(4, 67, 322), target(w));
        choose("minecraft:meteor", true);
        w.tickUntilFound(20);
        assertEquals(new BlockPos(-315, 61, 5), target(w));

        // Standing in the first camp: the second is the target, its centre in the next chunk.
        w.player.setPos(325, 65, 3);
        choose("minecraft:camp", true);
        w.tickUntilFound(20);
        assertEquals(new BlockPos(660, 69, 5), target(w));
        // Within 100 blocks of that previous target (and in no camp): the other camp.
        w.player.setPos(600, 64, 0);
        choose("minecraft:camp", true);
        w.tickUntilFound(20);
        assertEquals(new BlockPos(340, 69, 5), target(w));
    }

    @Test
    void searchesAreDroppedOrCancelledOrFailAsTheirPlayerMoves() {
        Host.World w = new Host.World().login(Host.biomeCompass());
        // The stack is kept so the same compass can be put back after it has been removed.
        ItemStack compass = w.held();
        choose("minecraft:forest", false);
        w.tick();
        // The compass leaves the inventory: the job is dropped silently and does not come back.
        w.player.m_150109_().f_35974_.set(0, ItemStack.f_41583_);
        w.tick();
        // Putting the compass back does not revive the job: 220 further ticks bring no message.
        w.player.m_150109_().f_35974_.set(0, compass);
        for (int i = 0; i < 220; i++) w.tick();
        assertNull(lastMessage(w));

        // Dimension change and logout cancel the search.
        choose("minecraft:forest", false);
        // The trip to the nether and back cancels the first search; logout and login cancel the
        // second.
        w.server.changeDimension(w.player, w.nether);
        w.server.changeDimension(w.player, w.overworld);
        choose("minecraft:forest", false);
        w.server.logout(w.player);
        w.server.login(w.player);
        for (int i = 0; i < 220; i++) w.tick();
        assertNull(lastMessage(w));

        // A level left without the event fails the search.
        choose("minecraft:forest", false);
        // setLevel moves the player without the dimension-change path, so the search is not
        // cancelled. Instead it fails on the next tick with the usual message.
        w.player.setLevel(w.nether);
        w.tick();
        assertEquals("No minecraft:forest biome was found within the search range", lastMessage(w));
    }
}
