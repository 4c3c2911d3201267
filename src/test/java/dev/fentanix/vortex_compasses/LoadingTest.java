/*
 * Checks what loading leaves behind: the two compass items with their names, stack size 1 and
 * first name colour, the channel's six messages, the server config file under the test game
 * folder, the client proxy and the blur shader. It also checks that the compasses go into the
 * tools tab only, right after the second given item, and that editing the server config file and
 * reloading changes live values, with a timeout that is too large clamped. The config test
 * restores the file and reloads in finally, so later tests see the defaults.
 */
package dev.fentanix.vortex_compasses;

import static org.junit.jupiter.api.Assertions.*;

import dev.fentanix.vortex_compasses.client.renderer.CompassGuiShaderManager;
import dev.fentanix.vortex_compasses.config.ServerConfig;
import dev.fentanix.vortex_compasses.init.NetworkRegistries;
import dev.fentanix.vortex_compasses.item.CompassItem;
import dev.fentanix.vortex_compasses.proxy.ClientProxy;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 1, 2 and 15: loading and registration, the creative tab, the server settings file. */
class LoadingTest {
    @BeforeAll
    static void load() {
        Host.load(Path.of("target/test-run"));
    }

    static int firstColour(Item item) {
        List<Integer> colours = new ArrayList<>();
        // Visits the styled name character by character and records each colour, so the first
        // entry is the colour of the first character; an empty name would make get(0) throw.
        item.m_7626_(new ItemStack(item)).m_7532_().accept((rgb, c) -> colours.add(rgb));
        return colours.get(0);
    }

    @Test
    void loadingRegistersTheItemsChannelConfigAndClientParts() {
        Item structures = ForgeRegistries.ITEMS.getValue(new ResourceLocation("vortex_compasses:compass_structures"));
        Item biomes = ForgeRegistries.ITEMS.getValue(new ResourceLocation("vortex_compasses:compass_biomes"));
        assertInstanceOf(CompassItem.class, structures);
        assertInstanceOf(CompassItem.class, biomes);
        assertEquals(1, structures.getMaxStackSize());
        assertEquals("Structure Compass", structures.m_7626_(new ItemStack(structures)).getString());
        assertEquals("Biome Compass", biomes.m_7626_(new ItemStack(biomes)).getString());
        assertEquals(0xCD894A, firstColour(structures));
        assertEquals(0x6EAD34, firstColour(biomes));
        // The channel must carry exactly six message types.
        assertEquals(6, NetworkRegistries.CHANNEL.messageCount());
        assertTrue(Files.exists(Path.of("target/test-run/config/vortex/vortex_compasses-server.toml")));
        assertInstanceOf(ClientProxy.class, VortexCompasses.proxy);
        assertNotNull(CompassGuiShaderManager.getGuiBlurShader());
    }

    @Test
    void compassesFollowTheRecoveryCompassInTheToolsTabOnly() {
        assertEquals(List.of(Items.COMPASS, Items.f_220211_, ForgeRegistries.ITEMS.getValue(new ResourceLocation("vortex_compasses:compass_structures")),
                        ForgeRegistries.ITEMS.getValue(new ResourceLocation("vortex_compasses:compass_biomes")), Items.AIR),
                Host.buildTab(CreativeModeTabs.f_256869_, Items.COMPASS, Items.f_220211_, Items.AIR).stream().map(ItemStack::m_41720_).toList());
        // The combat tab key is built by hand; two entries back means nothing was added there.
        ResourceKey<CreativeModeTab> combat = ResourceKey.m_135785_(ResourceKey.createRegistryKey(new ResourceLocation("creative_mode_tab")), new ResourceLocation("combat"));
        assertEquals(2, Host.buildTab(combat, Items.COMPASS, Items.f_220211_).size());
    }

    @Test
    void serverSettingsFileTakesEffectAndOutOfRangeValuesAreClamped() throws Exception {
        Path file = Path.of("target/test-run/config/vortex/vortex_compasses-server.toml");
        String defaults = Files.readString(file);
        try {
            // Two seconds becomes 40 ticks at 20 ticks a second, and a timeout of 9000 seconds is
            // read back as 300.
            Files.writeString(file, defaults.replace("teleport_cooldown_seconds = 300", "teleport_cooldown_seconds = 2")
                    .replace("search_timeout_seconds = 10", "search_timeout_seconds = 9000"));
            // The edited file only takes effect after the configs are reloaded.
            ModLoadingContext.reloadConfigs();
            assertEquals(40, CompassItem.getTeleportCooldownTicks());
            assertEquals(300, ServerConfig.SEARCH_TIMEOUT_SECONDS.get());
        } finally {
            Files.writeString(file, defaults);
            ModLoadingContext.reloadConfigs();
        }
    }
}
