/*
 * Checks the compass's client-side display: the needle angle and the model frame it selects,
 * easing and spinning of the needle, the shift tooltip, the HUD panel's place, text and status
 * badge, and the blur shader with its fallback. Each test builds a fresh world, and target()
 * writes the compass tags directly instead of running a search. Frame records every string drawn,
 * so HUD text can be compared as one line. Tests that change shared config, shift state or shaders
 * put them back in finally blocks, since the mod and the Minecraft instance last across tests.
 */
package dev.fentanix.vortex_compasses;

import static org.junit.jupiter.api.Assertions.*;

import dev.fentanix.vortex_compasses.client.renderer.CompassGuiShaderManager;
import dev.fentanix.vortex_compasses.config.ClientConfig;
import dev.fentanix.vortex_compasses.config.ServerConfig;

import java.io.FileNotFoundException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 11 (needle), 12 (tooltips), 13 (HUD overlay) and 21 (blur). */
class HudTest {
    /**
     * LINES is the HUD text for a target at (100, 70, -200) seen from the spawn at x 0.5, z 0.5,
     * where sqrt(99.5² + 200.5²) ≈ 223.8 rounds to 224.
     */
    static final String OW = "minecraft:overworld", LINES = "minecraft:village_plains X 100 Y ~ 70 Z -200 Distance 224 m";
    final Minecraft mc = Minecraft.m_91087_();

    @BeforeAll
    static void load() {
        Host.load(Path.of("target/test-run"));
    }

    /** A HUD frame that also records every string drawn. */
    static final class Frame extends GuiGraphics {
        final List<String> text = new ArrayList<>();

        Frame() {
            // Built on Minecraft's own buffer source, so drawing still goes through the normal
            // path and pixels can be checked too.
            super(Minecraft.m_91087_(), Minecraft.m_91087_().m_91269_().m_110104_());
        }

        @Override
        public int m_280649_(Font font, FormattedCharSequence s, int x, int y, int color, boolean shadow) {
            StringBuilder b = new StringBuilder();
            // The visitor appends each code point and returns true, since appendCodePoint never
            // returns null, so accept visits every character instead of stopping early.
            s.accept((rgb, cp) -> b.appendCodePoint(cp) != null);
            text.add(b.toString());
            // Still draws the text, so tests can check pixels as well as strings.
            return super.m_280649_(font, s, x, y, color, shadow);
        }

        String all() {
            return String.join(" ", text);
        }

        int px(int x, int y) {
            return image().getRGB(x, y);
        }

        boolean blank() {
            var img = image();
            // Blank means every pixel is 0, so nothing at all was drawn, not even a
            // transparent-tinted panel.
            return IntStream.of(img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth())).allMatch(p -> p == 0);
        }
    }

    Frame hud() {
        // Clears any screen left open by an earlier test before drawing the HUD.
        mc.f_91080_ = null;
        Frame f = new Frame();
        mc.renderHud(f);
        return f;
    }

    /** Sets the compass's target tags (only TargetId when dim is null). */
    static ItemStack target(ItemStack s, int x, int z, String dim) {
        CompoundTag t = s.m_41784_();
        // The keys are copied first because they are removed during the loop; this also drops any
        // cooldown or other tags from earlier steps.
        List.copyOf(t.getAllKeys()).forEach(t::m_128473_);
        t.m_128359_("TargetId", "minecraft:village_plains");
        // With a null dimension only TargetId is left, the state the HUD shows as Searching.
        if (dim != null) {
            t.m_128405_("TargetX", x);
            t.m_128405_("TargetY", 70);
            t.m_128405_("TargetZ", z);
            t.m_128359_("TargetDimension", dim);
        }
        return s;
    }

    static float angle(ItemStack s, LivingEntity holder) {
        // A null level and seed 0; the holder is null for framed stacks, which take their position
        // from the item frame instead.
        return ItemProperties.get(s, new ResourceLocation("angle"), null, holder, 0);
    }

    static double turns(double a, double b) {
        // Distance between two angles on a circle measured in turns: for 0.95 and 0.05, |0.9| % 1
        // is 0.9 and the result is min(0.9, 0.1) = 0.1.
        double d = Math.abs(a - b) % 1;
        return Math.min(d, 1 - d);
    }

    Host.World world() {
        Host.World w = new Host.World().login(Host.structureCompass());
        w.mirror();
        return w;
    }

    // 0 = needle straight up (compass_16 in the mod's models, as in vanilla), 0.25 = to the right.
    @Test
    void needlePointsAtTargetRelativeToFacing() throws Exception {
        Host.World w = world();
        // A target at z 100 is due south, the direction a yaw of 0 faces.
        ItemStack s = target(w.held(), 0, 100, OW); // due south of the holder
        assertEquals(0, turns(angle(s, w.player), 0), 1e-6, "ahead is angle 0, as vanilla's property");
        // The frame the item model picks: vanilla's compass_16 is the upright needle.
        assertEquals("minecraft:item/compass_16", frame(angle(s, w.player)), "facing south: ahead");
        w.player.setYRot(90); // facing west: south is on the left
        assertEquals("minecraft:item/compass_08", frame(angle(s, w.player)), "facing west: left");
        ItemFrame frame = new ItemFrame(mc.f_91073_);
        frame.setPos(0.5, 64, 0.5);
        ItemStack framed = target(Host.structureCompass(), -100, 0, OW); // due west, frame faces south
        // Once in a frame the stack takes the frame as its holder, so angle() is called with no
        // entity.
        framed.setEntityRepresentation(frame);
        assertEquals("minecraft:item/compass_24", frame(angle(framed, null)), "framed: right");
    }

    /** The model of the last override whose angle is not above the value, as the game picks it. */
    static String frame(float angle) throws Exception {
        String model = null;
        try (var in = HudTest.class.getResourceAsStream("/assets/vortex_compasses/models/item/compass_structures.json")) {
            for (var o : com.google.gson.JsonParser.parseString(new String(in.readAllBytes())).getAsJsonObject().getAsJsonArray("overrides")) {
                // The overrides are scanned in file order and each one at or below the value
                // replaces the previous match; a value below every override returns null.
                if (o.getAsJsonObject().getAsJsonObject("predicate").get("angle").getAsFloat() <= angle) model = o.getAsJsonObject().get("model").getAsString();
            }
        }
        return model;
    }

    @Test
    void needleEasesForLocalPlayerAndSpinsWithoutTarget() {
        Host.World w = world();
        ItemStack s = target(w.held(), 0, 100, OW);
        for (float yaw : new float[] {0, 180}) {
            w.player.setYRot(yaw);
            w.mirror();
            // The raw angle comes from the server player, which the client copy follows but does
            // not ease.
            float raw = angle(s, w.player);
            // One tick first, so the client's eased angle has taken at least one step.
            w.tick();
            float first = angle(s, w.client);
            // Two reads in the same tick match because the easing advances once per game tick, not
            // once per read.
            assertEquals(first, angle(s, w.client), "one step per game tick");
            for (int i = 0; i < 200; i++) {
                w.tick();
                angle(s, w.client);
            }
            assertEquals(0, turns(angle(s, w.client), raw), 0.01, "settles on the target angle");
            // At yaw 180 the target is behind, about half a turn away, and the first eased value
            // must still be more than 0.3 turns from it.
            if (yaw == 180) assertTrue(turns(first, raw) > 0.3, "half-turn is eased, not jumped: " + first + " vs " + raw);
        }
        ItemFrame frame = new ItemFrame(mc.f_91073_);
        frame.setPos(0.5, 64, 0.5);
        ItemStack still = target(Host.structureCompass(), 0, 100, OW);
        ItemStack nether = target(Host.structureCompass(), 0, 100, "minecraft:the_nether");
        ItemStack none = Host.structureCompass();
        // Each stack is read twice in the same tick and once more after a tick: a target in the
        // holder's dimension stays put, while another dimension or no target makes the needle
        // move.
        for (ItemStack f : List.of(still, nether, none)) {
            f.setEntityRepresentation(frame);
            float a = angle(f, null);
            assertEquals(a, angle(f, null));
            w.tick();
            if (f == still) assertEquals(a, angle(f, null), "pointing: steady");
            else assertNotEquals(a, angle(f, null), "spins: " + f);
        }
    }

    @Test
    void tooltipHintThenDetailsWithShift() {
        // Saved so the finally block can put the shared server setting back.
        boolean teleport = ServerConfig.ENABLE_SURVIVAL_TELEPORT.get();
        try {
            mc.setShiftDown(false);
            // Without shift only the hint line follows the name.
            assertEquals(List.of("Hold Shift for details"), lines(Host.biomeCompass()));
            mc.setShiftDown(true);
            for (boolean tp : new boolean[] {true, false}) {
                ServerConfig.ENABLE_SURVIVAL_TELEPORT.set(tp);
                for (String kind : new String[] {"structure", "biome"}) {
                    ItemStack s = kind.equals("biome") ? Host.biomeCompass() : Host.structureCompass();
                    List<String> expect = new ArrayList<>(List.of("Right-click to choose a target"));
                    if (tp) expect.add("Sneak + Right-click to teleport to the target");
                    expect.add("Searches for the chosen " + kind + " and points to it.");
                    expect.add("Choosing a new target starts a new search.");
                    assertEquals(expect, lines(s));
                    // An empty optional here means no tooltip image, so no resource bars are
                    // shown.
                    assertTrue(s.m_41720_().m_142422_(s).isEmpty(), "no resource bars without Botania/Embers");
                }
            }
        } finally {
            mc.setShiftDown(false);
            ServerConfig.ENABLE_SURVIVAL_TELEPORT.set(teleport);
        }
    }

    List<String> lines(ItemStack s) {
        List<Component> all = mc.renderTooltip(mc.newFrame(), s, 10, 10);
        // Skips the first tooltip line, which holds the item's name, so only the lines the mod
        // adds are compared.
        return all.subList(1, all.size()).stream().map(Component::getString).toList();
    }

    static boolean accent(int p) { // 0xFFD7A3 strip over the panel
        // Alpha and red above 200 and blue below 200.
        return p >>> 24 > 200 && (p >> 16 & 255) > 200 && (p & 255) < 200;
    }

    @Test
    void hudPanelAtAnchorWithTargetLines() {
        Host.World w = world();
        // Saved so the anchor can be restored in finally.
        float ax = ClientConfig.getOverlayAnchorX(), ay = ClientConfig.getOverlayAnchorY();
        try {
            assertTrue(hud().blank(), "compass without target");
            target(w.held(), 100, -200, OW);
            // GUI 427x240: anchor 0.1 -> x 43 (strip on the left), 0.9 -> x 383 (right edge, strip right); y 24
            for (int[] c : new int[][] {{43, 45, 42}, {382, 380, 383}}) {
                // An x below 200 marks the left-anchored case.
                ClientConfig.setOverlayAnchor(c[0] < 200 ? 0.1f : 0.9f, 0.1f);
                Frame f = hud();
                assertEquals(LINES, f.all());
                assertTrue(accent(f.px(c[0], 25)), Integer.toHexString(f.px(c[0], 25)));
                assertEquals(0x66000000, f.px(c[1], 25), "plain panel");
                assertEquals(0, f.px(c[2], 25), "outside");
                assertEquals(0, f.px(c[1], 23), "above");
            }
            // With the held stack emptied, the HUD draws nothing.
            w.player.m_150109_().f_35974_.set(0, ItemStack.f_41583_);
            assertTrue(hud().blank(), "no compass held");
            // A screen smaller than the panel keeps its left and top edges on screen, on every side.
            for (float[] a : new float[][] {{0.95f, 0.3f}, {0.05f, 0.3f}, {0.5f, 0.95f}}) {
                ClientConfig.setOverlayAnchor(a[0], a[1]);
                // Bounds for a 60 by 30 screen, smaller than the panel itself.
                var b = dev.fentanix.vortex_compasses.client.renderer.CompassOverlayRenderer.getEditorPreviewBounds(60, 30);
                assertEquals(0, Math.min(b.panelLeft(), b.panelTop()), b.toString());
            }
        } finally {
            ClientConfig.setOverlayAnchor(ax, ay);
        }
    }

    @Test
    void hudStatusBadgeEachInTurn() {
        Host.World w = world();
        ItemStack s = w.held();
        // A target in another dimension shows no coordinates, only the badge.
        target(s, 100, -200, "minecraft:the_nether");
        assertEquals("minecraft:village_plains Other dimension", hud().all());
        target(s, 0, 0, null);
        assertEquals("minecraft:village_plains Searching...", hud().all());
        // A cooldown ending 100 ticks from now adds the Cooldown word before the coordinates.
        target(s, 100, -200, OW).m_41784_().m_128356_("TeleportCooldownUntilGameTime", w.overworld.m_46467_() + 100);
        assertEquals(LINES.replace(" X", " Cooldown X"), hud().all());
    }

    @Test
    void blurShaderRegisteredAndUsedElsePlainPanel() {
        // The shader is registered under the mod's namespace during load.
        assertTrue(Host.shaders.getShaders().stream().anyMatch(sh -> sh.getName().equals("vortex_compasses:gui_blur")));
        Host.World w = world();
        target(w.held(), 100, -200, OW);
        // The uniform's values array is read by reference and zeroed, so the assert below proves
        // that drawing the HUD wrote it.
        float[] texel = CompassGuiShaderManager.getGuiBlurShader().m_173348_("BlurTexelSize").values();
        texel[0] = texel[1] = 0;
        hud();
        // The texel size is the reciprocal of the framebuffer size: a 427 by 240 GUI at scale 2 is
        // 854 by 480 pixels.
        assertArrayEquals(new float[] {1 / 854f, 1 / 480f}, texel);
        var bus = FMLJavaModLoadingContext.get().getModEventBus();
        // A provider that fails for every resource, so the shader cannot load.
        var missing = new RegisterShadersEvent(loc -> { throw new FileNotFoundException(loc.toString()); });
        try {
            bus.post(missing);
            assertNull(CompassGuiShaderManager.getGuiBlurShader());
            assertTrue(missing.getShaders().isEmpty());
            Frame f = hud();
            assertEquals(LINES, f.all());
            var img = f.image();
            // Without the shader the panel falls back to its plain fill, which must appear
            // somewhere in the frame.
            assertTrue(IntStream.of(img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth())).anyMatch(p -> p == 0x66000000));
        } finally {
            // Reposting the classpath provider restores the shader for later tests.
            bus.post(new RegisterShadersEvent(ResourceProvider.classpath()));
        }
    }
}
