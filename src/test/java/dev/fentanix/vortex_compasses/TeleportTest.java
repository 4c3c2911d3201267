/*
 * Tests sneak-use teleporting with a compass and the cooldown it leaves. Compass tags are written
 * by hand through aim, or by a real search, and then w.use(true) is called. The player's block
 * position and action-bar messages show whether the teleport happened and where it landed. The
 * cooldown is an absolute game time stored under one tag key. ServerConfig flags and the f_35937_
 * ability field are set inside try blocks and reset afterwards.
 */
package dev.fentanix.vortex_compasses;

import static org.junit.jupiter.api.Assertions.*;

import dev.fentanix.vortex_compasses.config.ServerConfig;
import dev.fentanix.vortex_compasses.init.NetworkRegistries;
import dev.fentanix.vortex_compasses.network.c2s.CompassTargetC2SPacket;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 9 and 10: sneak-use teleport with its rules, and cooldowns cleared by creative mode. */
class TeleportTest {
    /**
     * The key on a compass tag that holds the game time until which teleporting is blocked.
     */
    private static final String COOLDOWN = "TeleportCooldownUntilGameTime";

    @BeforeAll
    static void load() {
        Host.load(Path.of("target/test-run"));
    }

    /**
     * Writes the target keys directly. A null y leaves TargetY out, so the landing code must
     * choose the height itself.
     */
    static void aim(ItemStack stack, int x, Integer y, int z, String dimension) {
        CompoundTag tag = stack.m_41784_();
        tag.m_128405_("TargetX", x);
        if (y != null) tag.m_128405_("TargetY", y);
        tag.m_128405_("TargetZ", z);
        tag.m_128359_("TargetDimension", dimension);
    }

    /**
     * Floors each coordinate, so negative positions still map to the block the feet are in.
     */
    static BlockPos feet(Host.World w) {
        return new BlockPos((int) Math.floor(w.player.m_20185_()), (int) Math.floor(w.player.m_20186_()), (int) Math.floor(w.player.m_20189_()));
    }

    @Test
    void sneakUseTeleportsToTheFoundStructureAndStartsTheCooldown() {
        Host.World w = new Host.World().login(Host.structureCompass());
        NetworkRegistries.CHANNEL.sendToServer(new CompassTargetC2SPacket("minecraft:village_plains", true));
        w.tickUntilFound(50);
        CompoundTag tag = w.held().m_41783_();
        // The target is read only after a real search has filled it.
        w.use(true);
        // Stored Y 68 is in the air: the nearest safe feet below it stand on the ground.
        assertEquals(new BlockPos(tag.m_128451_("TargetX"), 64, tag.m_128451_("TargetZ")), feet(w));
        assertEquals("Teleported to the target", w.player.actionBarMessages.get(0).getString());
        // The cooldown ends 300 * 20 ticks after the overworld's current game time.
        assertEquals(300 * 20, tag.m_128454_(COOLDOWN) - w.overworld.m_46467_());
        // The client-side player's X matches the server's, so the move also reached the client.
        assertEquals(w.player.m_20185_(), w.client.m_20185_());
    }

    @Test
    void teleportIsRefusedWhenOffOnCooldownNearOrInAnotherDimension() {
        Host.World w = new Host.World().login(Host.biomeCompass());
        ItemStack compass = w.held();
        aim(compass, 400, null, 0, "minecraft:overworld");
        ServerConfig.ENABLE_SURVIVAL_TELEPORT.set(false);
        try {
            w.use(true);
            assertEquals(new BlockPos(0, 64, 0), feet(w));
            // With f_35937_ set, the same use goes through despite the disabled setting, and it
            // leaves no cooldown key.
            w.player.m_150110_().f_35937_ = true;
            w.use(true);
            assertEquals(new BlockPos(400, 64, 0), feet(w));
            assertFalse(compass.m_41783_().m_128441_(COOLDOWN));
        } finally {
            ServerConfig.ENABLE_SURVIVAL_TELEPORT.set(true);
            w.player.m_150110_().f_35937_ = false;
        }

        // Going back to the origin from (400, 64, 0) is allowed and starts the cooldown that the
        // next use runs into.
        aim(compass, 0, null, 0, "minecraft:overworld");
        w.use(true);
        assertEquals(new BlockPos(0, 64, 0), feet(w));
        aim(compass, 400, null, 0, "minecraft:overworld");
        w.use(true);
        assertEquals(new BlockPos(0, 64, 0), feet(w), "on cooldown");
        w.player.m_150110_().f_35937_ = true;
        w.use(true);
        assertEquals(new BlockPos(400, 64, 0), feet(w), "creative bypasses the cooldown");
        w.player.m_150110_().f_35937_ = false;
        // The cooldown is removed by hand, so the refusals that follow can only come from distance
        // or dimension.
        compass.m_41783_().m_128473_(COOLDOWN);

        // From (400, 0), this target is 30 blocks away on each axis, which is refused as too near.
        aim(compass, 430, null, 30, "minecraft:overworld");
        w.use(true);
        assertEquals(new BlockPos(400, 64, 0), feet(w));
        assertEquals("You are already near the target", w.player.actionBarMessages.get(w.player.actionBarMessages.size() - 1).getString());
        // A target in another dimension is refused too, and neither refusal writes a cooldown.
        aim(compass, 0, null, 0, "minecraft:the_nether");
        w.use(true);
        assertEquals(new BlockPos(400, 64, 0), feet(w));
        assertFalse(compass.m_41783_().m_128441_(COOLDOWN));
    }

    @Test
    void landingIsSafeAndFollowsTheCompassKindAndTheCeiling() {
        Host.World w = new Host.World().login(Host.biomeCompass());
        // The flag stays set for the whole test, so the repeated uses below are not stopped by the
        // cooldown, as the previous test showed.
        w.player.m_150110_().f_35937_ = true;
        // Water on the target column and the first ring cells: the first dry cell in ring order wins,
        // and a biome target lands on the surface whatever its stored Y.
        for (int x = 499; x <= 501; x++)
            for (int z = 499; z <= 501; z++)
                if (x != 501 || z != 499) w.overworld.setBlock(new BlockPos(x, 64, z), BlockState.WATER);
        aim(w.held(), 500, 200, 500, "minecraft:overworld");
        w.use(true);
        // (501, 64, 499) is the only cell of the 3x3 block without water, and the stored Y of 200
        // is ignored.
        assertEquals(new BlockPos(501, 64, 499), feet(w));

        // A structure target trusts its stored Y: a platform high up, with a wall beside its first spot.
        w.player.m_150109_().f_35974_.set(0, Host.structureCompass());
        // With stone at Y 99, the feet land on it at Y 100.
        w.overworld.setBlock(new BlockPos(0, 99, 200), BlockState.STONE);
        aim(w.held(), 0, 99, 200, "minecraft:overworld");
        w.use(true);
        assertEquals(new BlockPos(0, 100, 200), feet(w));
        w.overworld.setBlock(new BlockPos(0, 99, 200), BlockState.AIR);
        // With Y 99 now air and stone at Y 101, the feet land at 102, on top of that block.
        w.overworld.setBlock(new BlockPos(0, 101, 200), BlockState.STONE);
        // The player is moved off the previous landing first, so this use is not refused as
        // already near.
        w.player.setPos(0.5, 64, 0.5);
        w.use(true);
        assertEquals(new BlockPos(0, 102, 200), feet(w));

        // Under a roof with no stored Y: the scan comes down from under the roof to the floor.
        w.server.changeDimension(w.player, w.nether);
        w.player.setPos(0.5, 32, 0.5);
        aim(w.held(), 300, null, 300, "minecraft:the_nether");
        w.use(true);
        assertEquals(new BlockPos(300, 32, 300), feet(w));
    }

    @Test
    void cooldownIsSharedOnlyWhenConfiguredAndCreativeClearsIt() {
        Host.World w = new Host.World().login(Host.biomeCompass());
        ItemStack other = Host.structureCompass(), same = Host.biomeCompass();
        // other is a structure compass and same is a biome compass, each in a different inventory
        // slot from the held one.
        w.player.m_150109_().f_35976_.set(0, other);
        w.player.m_150109_().f_35974_.set(5, same);
        aim(w.held(), 400, null, 0, "minecraft:overworld");
        w.use(true);
        assertTrue(w.held().m_41783_().m_128441_(COOLDOWN));
        assertEquals(w.held().m_41783_().m_128454_(COOLDOWN), same.m_41784_().m_128454_(COOLDOWN), "same type shares it");
        assertFalse(other.m_41784_().m_128441_(COOLDOWN));

        ServerConfig.SHARED_TELEPORT_COOLDOWN.set(true);
        try {
            // The held cooldown is removed first so this use is not refused; the target at (0, 0)
            // is 400 blocks from the player.
            w.held().m_41783_().m_128473_(COOLDOWN);
            aim(w.held(), 0, null, 0, "minecraft:overworld");
            w.use(true);
            assertEquals(w.held().m_41783_().m_128454_(COOLDOWN), other.m_41784_().m_128454_(COOLDOWN));
        } finally {
            ServerConfig.SHARED_TELEPORT_COOLDOWN.set(false);
        }

        // Adventure mode leaves the cooldowns in place. Switching to creative removes the key from
        // all three compasses.
        w.player.setGameMode(GameType.ADVENTURE);
        assertTrue(other.m_41783_().m_128441_(COOLDOWN));
        w.player.setGameMode(GameType.CREATIVE);
        assertFalse(w.held().m_41783_().m_128441_(COOLDOWN));
        assertFalse(other.m_41783_().m_128441_(COOLDOWN));
        assertFalse(same.m_41783_().m_128441_(COOLDOWN));
    }
}
