package dev.fentanix.vortex_compasses;

import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.glfw.GLFW.*;

import dev.fentanix.vortex_compasses.client.renderer.CompassOverlayRenderer;
import dev.fentanix.vortex_compasses.client.screen.*;
import dev.fentanix.vortex_compasses.config.ClientConfig;
import dev.fentanix.vortex_compasses.init.NetworkRegistries;

import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.*;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.HolderSet;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraftforge.fml.loading.FMLPaths;
import org.junit.jupiter.api.*;

// Jobs 4 (picker screens) and 14 (overlay editor). The GUI is 427x240: the list starts at (101, 82).
// "Sunken Bastion" comes from src/test/resources/assets/forge/lang/en_us.json.
class ScreenTest {
    static final Minecraft MC = Minecraft.m_91087_();
    static final int LX = 101, LY = 82;

    @BeforeAll
    static void load() {
        // Every test class loads the same run directory before any world is built.
        Host.load(Path.of("target/test-run"));
    }

    /** A frame that keeps the tooltip lines the screen asks for. */
    static final class Frame extends GuiGraphics {
        /**
         * Empty until the screen asks for a tooltip, so a frame with no hover compares equal to
         * List.of() rather than failing on null.
         */
        List<String> tooltip = List.of();

        Frame(int mouseX, int mouseY) {
            super(MC, MC.m_91269_().m_110104_());
            // Rendering happens in the constructor, so each new Frame is one render at its mouse
            // position and tooltip and image() are ready once it exists.
            MC.renderScreen(this, mouseX, mouseY);
        }

        @Override
        public void m_280666_(Font font, List<Component> lines, int x, int y) {
            // Keeps only the text of each line. A later call in the same frame replaces the
            // earlier lines.
            tooltip = lines.stream().map(Component::getString).toList();
        }

        /** Pixels of this colour in the name line of the list row starting at y. */
        int count(int y, int argb) {
            // Scans a 200 x 12 block from the list's left edge, at most 2400 pixels. The 12 px
            // height keeps the id line of a 22 px row out of the count.
            int n = 0;
            for (int x = LX; x < LX + 200; x++)
                for (int dy = 0; dy < 12; dy++) n += image().getRGB(x, y + dy) == argb ? 1 : 0;
            return n;
        }
    }

    static void keys(Screen s, int... keys) {
        for (int k : keys) s.m_7933_(k, 0, 0);
    }

    static void wheel(Screen s, int delta, int notches) {
        for (int i = 0; i < notches; i++) s.m_6050_(LX, LY, delta);
    }

    static void type(Screen s, String text) {
        for (char c : text.toCharArray()) s.m_5534_(c, 0);
    }

    /** Opens the picker by a plain use and plays the input, which must send one choice and close it; gives the server's TargetId. */
    static String pick(Host.World w, Consumer<Screen> input) {
        // target(w) is read after the screen closes, so the packet must have been handled by then.
        w.use(false);
        int sent = NetworkRegistries.CHANNEL.sentCount();
        input.accept(MC.f_91080_);
        assertNull(MC.f_91080_);
        assertEquals(sent + 1, NetworkRegistries.CHANNEL.sentCount(), "one packet");
        return target(w);
    }

    static String target(Host.World w) {
        return w.held().m_41783_() == null ? "" : w.held().m_41783_().m_128461_("TargetId");
    }

    /** The input was refused: the screen stays open and no target reached the server. */
    static void refused(Host.World w, Screen s, String target) {
        assertSame(s, MC.f_91080_);
        assertEquals(target, target(w));
    }

    @Test
    void structurePickerSortsGreysFiltersAndChooses() {
        var w = new Host.World();
        var ruin = w.structure("vctest:ruin", Structure.ofBoxes(HolderSet.m_205809_(), new BoundingBox(0, 0, 0, 9, 9, 9)));
        w.set("vctest:ruins", ruin, new RandomSpreadStructurePlacement(20, 4, 7));
        // It can only be in the wastes biome, so the player's dimension cannot have it. This is
        // the greyed row that the nether tooltip names.
        var fortress = w.structure("fortress", Structure.ofBoxes(HolderSet.m_205809_(w.wastes), new BoundingBox(0, 0, 0, 9, 9, 9)));
        w.set("fortresses", fortress, new RandomSpreadStructurePlacement(27, 4, 9));
        w.login(Host.structureCompass());
        // Rows at LY+0, 14, 28 (22 px: name and id), 50: stronghold, village_plains, Sunken Bastion, then the
        // greyed fortress, which sorts first by id; Enter with nothing selected takes the first available.
        assertEquals("minecraft:stronghold", pick(w, s -> {
            assertInstanceOf(StructureCompassScreen.class, s);
            Frame plain = new Frame(0, 0);
            assertTrue(plain.count(LY, 0xFFFFFFFF) > 0);
            assertTrue(plain.count(LY + 50, 0xFFAAAAAA) > 0);
            // No white pixels at all, so a row drawn partly white and partly grey still fails.
            assertEquals(0, plain.count(LY + 50, 0xFFFFFFFF));
            assertEquals(List.of("Not in this dimension", "(minecraft:the_nether)"), new Frame(LX + 20, LY + 55).tooltip);
            assertEquals(List.of(), new Frame(LX + 20, LY + 5).tooltip);
            s.m_6375_(LX + 20, LY + 55, 0);
            // The compass has no tag yet. The one-packet check in pick, made after Enter sends,
            // also proves this refused press sent nothing.
            refused(w, s, "");
            keys(s, GLFW_KEY_ENTER);
        }));
        assertEquals("vctest:ruin", pick(w, s -> {
            type(s, "bastion"); // only in the translated name
            keys(s, GLFW_KEY_ENTER);
        }));
        // Up wraps to the greyed last row (Enter refused there), Down wraps from it to the top.
        assertEquals("minecraft:village_plains", pick(w, s -> {
            keys(s, GLFW_KEY_UP, GLFW_KEY_ENTER);
            // The refusal keeps the target from the previous pick.
            refused(w, s, "vctest:ruin");
            // From the fortress row: Up goes to row 2, Down goes back to 3, Down wraps to 0, and
            // the last Down goes to 1, which is village_plains.
            keys(s, GLFW_KEY_UP, GLFW_KEY_DOWN, GLFW_KEY_DOWN, GLFW_KEY_DOWN, GLFW_KEY_ENTER);
        }));
        assertEquals("vctest:ruin", pick(w, s -> {
            type(s, "vctest"); // only in the id
            // A single press on an available row must choose and close, as pick requires, with no
            // Enter.
            s.m_6375_(LX + 20, LY + 5, 0);
        }));
    }

    @Test
    void biomeListScrollsOnlyWhenItOverflows() {
        var w = new Host.World();
        for (String id : "vc_a vc_b vc_c vc_d vc_e vc_f vctest:x0 vctest:x1 vctest:x2 vctest:x3".split(" ")) w.biome(id);
        w.login(Host.biomeCompass());
        // 14 rows of 14 px overflow the 154 px list; the 10 "minecraft" rows fit though they are more than 7.
        // Available first: desert, forest, plains.
        assertEquals("minecraft:desert", pick(w, s -> {
            assertInstanceOf(BiomeCompassScreen.class, s);
            type(s, "minecraft");
            // Ten rows fit in the 154 px list, so this notch must leave desert in the first row.
            s.m_6050_(LX, LY, -1);
            s.m_6375_(LX + 20, LY + 5, 0);
        }));
        assertEquals("minecraft:forest", pick(w, s -> {
            // At 154 / 14 = 11 visible rows, 14 rows scroll at most 3. Expected: the first +1 and
            // the extra -1 notches clamp, leaving an offset of 3 - 2 = 1 and forest on top.
            wheel(s, 1, 1);
            wheel(s, -1, 9);
            wheel(s, 1, 2);
            s.m_6375_(LX + 20, LY + 5, 0);
        }));
        assertEquals("minecraft:desert", pick(w, s -> {
            // Two rows down first, so only a drag that reaches the top puts desert back in the
            // first row.
            wheel(s, -1, 2);
            s.m_6375_(LX + 222, LY + 5, 0); // the scroll bar, dragged to the top
            // The drag ends 50 px above the list, so the offset must clamp at 0.
            s.m_7979_(LX + 222, LY - 50, 0, 0, -55);
            s.m_6348_(LX + 222, LY - 50, 0);
            s.m_6375_(LX + 20, LY + 5, 0);
        }));
    }

    /** Presses the preview 2 px inside its corner and drags it (released or still held); gives where that point ends up. */
    static List<Integer> drag(Screen e, int x, int y, boolean release) {
        var b = CompassOverlayRenderer.getEditorPreviewBounds(e.f_96543_, e.f_96544_);
        e.m_6375_(b.panelLeft() + 2, b.panelTop() + 2, 0);
        e.m_7979_(x, y, 0, 0, 0);
        if (release) e.m_6348_(x, y, 0);
        b = CompassOverlayRenderer.getEditorPreviewBounds(e.f_96543_, e.f_96544_);
        return List.of(b.panelLeft() + 2, b.panelTop() + 2);
    }

    static List<Float> anchor() {
        return List.of(ClientConfig.getOverlayAnchorX(), ClientConfig.getOverlayAnchorY());
    }

    /** The next start: the live anchor is forgotten and the file read again. */
    static List<Float> restart() {
        // This clears the live value first, so an anchor still in memory cannot pass for one read
        // from the file.
        ClientConfig.setOverlayAnchor(0.5f, 0.5f);
        ClientConfig.register();
        // register() must write the file again even after it was deleted.
        assertTrue(Files.exists(file()));
        return anchor();
    }

    static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve("vortex/vortex_compasses-client.toml");
    }

    @Test
    void overlayEditorDragsResetsAndSavesTheAnchor() throws Exception {
        Path file = file();
        String before = Files.readString(file);
        // restart() compares these exactly as Floats, so they must match the defaults bit for bit.
        float dx = 0.020876827F, dy = 0.039215688F;
        try {
            // Missing, a bad value, bytes that are not UTF-8: the defaults.
            for (String bad : new String[] {null, "[general]\noverlay.anchor_x = left\n", "\u00ff\u00fe"}) {
                if (bad == null) Files.delete(file);
                else Files.write(file, bad.getBytes(StandardCharsets.ISO_8859_1));
                assertEquals(List.of(dx, dy), restart(), bad);
            }
            var w = new Host.World().login(Host.biomeCompass());
            w.use(false);
            Screen picker = MC.f_91080_;
            picker.m_6375_(294, 46, 0); // Overlay
            Screen e = MC.f_91080_;
            assertInstanceOf(OverlayPositionScreen.class, e);
            // The grid at 427x240 has a 5 px step from 3; Reset goes to the grid point by the default.
            assertEquals(List.of(38, 148), drag(e, 40, 150, true));
            e.m_6375_(134, 217, 0); // Reset
            // The tolerance is half the 5 px step: Reset lands on the grid point nearest the
            // default, not on the default itself.
            assertEquals(dx * 426, ClientConfig.getOverlayAnchorX() * 426, 2.5f);
            assertEquals(dy * 239, ClientConfig.getOverlayAnchorY() * 239, 2.5f);
            MC.setShiftDown(true);
            // With Shift held the drop is not snapped and the point lands exactly where it was
            // released.
            assertEquals(List.of(40, 150), drag(e, 40, 150, true));
            List<Float> dropped = anchor();
            assertEquals(dropped, restart()); // the release saved
            // Done while the panel is still held saves where it is.
            assertNotEquals(List.of(40, 150), drag(e, 60, 120, false));
            List<Float> held = anchor();
            e.m_6375_(257, 217, 0); // Done
            assertSame(picker, MC.f_91080_);
            assertEquals(held, restart());
        } finally {
            // Shift is cleared so a failed assertion cannot leave later tests dragging with it
            // held.
            MC.setShiftDown(false);
            MC.m_91152_(null);
            // This restores the file and reads it again, so later tests start from the anchor they
            // found.
            Files.writeString(file, before);
            ClientConfig.register();
        }
    }
}
