/*
 * Checks how the compass behaves with optional mods present: mana and ember stores and their
 * limits, teleport costs checked before anything is spent, resource bars in the tooltip and a
 * low-resources badge on the HUD, the dark-mode shader cleared while the mod's screens render, and
 * the HUD panel moved down by another mod's FPS line or a reserved top-left offset. found() gives
 * tests a player whose structure compass already holds a found village. Tests that change config,
 * Chloride overlay state or ChaosLib's offset put the old values back in finally blocks.
 */
package dev.fentanix.vortex_compasses;

import static org.junit.jupiter.api.Assertions.*;

import com.buuz135.darkmodeeverywhere.ClientProxy;
import com.buuz135.darkmodeeverywhere.ShaderConfig.ShaderValue;
import com.rekindled.embers.api.capabilities.EmbersCapabilities;
import com.rekindled.embers.api.power.IEmberCapability;
import dev.fentanix.chaoslib.compat.embeddium.ChaosEmbeddiumDebugOverlay;
import dev.fentanix.vortex_compasses.client.tooltip.CompassResourceTooltip;
import dev.fentanix.vortex_compasses.compat.chloride.ChlorideOverlayState;
import dev.fentanix.vortex_compasses.compat.embers.EmbersCompatBridge;
import dev.fentanix.vortex_compasses.config.ClientConfig;
import dev.fentanix.vortex_compasses.config.ServerConfig;
import dev.fentanix.vortex_compasses.init.NetworkRegistries;
import dev.fentanix.vortex_compasses.item.CompassItem;
import dev.fentanix.vortex_compasses.mixin.compat.chloride.ChlorideOverlayMixin;
import dev.fentanix.vortex_compasses.network.c2s.CompassTargetC2SPacket;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.*;
import java.util.function.BiConsumer;
import me.srrapero720.chloride.impl.Overlay;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.InterModComms;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import vazkii.botania.api.BotaniaForgeCapabilities;
import vazkii.botania.api.mana.ManaItem;

class OptionalModsCompatTest {
    @BeforeAll static void load() { Host.load(Path.of("target/test-run")); }

    static final Minecraft MC = Minecraft.m_91087_();

    /** A player holding a structure compass whose village target was found. */
    static Host.World found() {
        Host.World w = new Host.World().login(Host.structureCompass());
        NetworkRegistries.CHANNEL.sendToServer(new CompassTargetC2SPacket("minecraft:village_plains", true));
        w.tickUntilFound(400);
        // Fails early if the search did not set a target within 400 ticks.
        assertTrue(w.held().m_41783_().m_128441_("TargetX"));
        return w;
    }

    /**
     * orElseThrow fails the test when the stack does not expose the capability.
     */
    static ManaItem mana(ItemStack s) { return s.getCapability(BotaniaForgeCapabilities.MANA_ITEM, null).resolve().orElseThrow(); }

    static IEmberCapability ember(ItemStack s) { return s.getCapability(EmbersCapabilities.EMBER_CAPABILITY, null).resolve().orElseThrow(); }

    @Test void compassExposesManaAndEmberStoresClampedToTheirMaxima() {
        int maxMana = ServerConfig.MAX_MANA.get();
        double maxEmber = ServerConfig.MAX_EMBER.get();
        try {
            ItemStack s = Host.structureCompass();
            ManaItem m = mana(s);
            assertTrue(m.canReceiveManaFromPool(null) && m.canReceiveManaFromItem(s));
            // The compass takes mana in but never gives it out.
            assertTrue(m.isNoExport() && !m.canExportManaToPool(null) && !m.canExportManaToItem(s));
            // Adding one past the maximum stops at the maximum, and taking more than is stored
            // stops at zero.
            m.addMana(maxMana + 1);
            assertEquals(maxMana, m.getMana());
            m.addMana(-maxMana - 1);
            assertEquals(0, CompassItem.getStoredMana(s));
            // maxima below the teleport cost are raised to it
            ServerConfig.MAX_MANA.set(10);
            ServerConfig.MAX_EMBER.set(1.0);
            s = Host.structureCompass();
            // A very large add must stop at the raised maximum, which equals the teleport mana
            // cost.
            mana(s).addMana(Integer.MAX_VALUE / 2);
            assertEquals(CompassItem.getTeleportManaCost(), mana(s).getMana());
            // Into an empty store, the amount accepted is the teleport ember cost.
            assertEquals(CompassItem.getTeleportEmberCost(), ember(s).addAmount(1e9, true));
            assertEquals(CompassItem.getTeleportEmberCost(), CompassItem.getStoredEmber(s));
        } finally {
            ServerConfig.MAX_MANA.set(maxMana);
            ServerConfig.MAX_EMBER.set(maxEmber);
        }
    }

    @Test void teleportChecksManaAndEmberBeforeSpendingEither() {
        Host.World w = found();
        ItemStack c = w.held();
        int cost = CompassItem.getTeleportManaCost();
        double emberCost = CompassItem.getTeleportEmberCost();
        mana(c).addMana(cost + 5);
        // The ember store is left one short of the cost.
        ember(c).addAmount(emberCost - 1, true);
        assertFalse(EmbersCompatBridge.consumeEmber(c, emberCost)); // a shortfall takes nothing
        w.use(true); // enough mana, too little ember
        // After the first failed use mana is still cost + 5; taking 10 leaves cost - 5 while the
        // ember store is topped up to exactly the cost.
        mana(c).addMana(-10);
        ember(c).addAmount(1, true);
        w.use(true); // enough ember, too little mana
        assertEquals(0.5, w.player.m_20185_());
        assertEquals(cost - 5, CompassItem.getStoredMana(c));
        assertEquals(emberCost, CompassItem.getStoredEmber(c));
        // Failed attempts send no action bar message and start no cooldown.
        assertTrue(w.player.actionBarMessages.isEmpty());
        assertFalse(c.m_41783_().m_128441_("TeleportCooldownUntilGameTime"));

        // Back to cost + 5: the teleport spends cost and leaves 5, and empties the ember store.
        mana(c).addMana(10);
        w.use(true);
        // The target lies near x 200.5; the tolerance allows 6 blocks either way.
        assertEquals(200.5, w.player.m_20185_(), 6.0);
        assertEquals(5, CompassItem.getStoredMana(c));
        assertEquals(0.0, CompassItem.getStoredEmber(c), 1e-6);
        // creative: no resources needed, none spent
        w.player.m_150110_().f_35937_ = true;
        w.player.setPos(0.5, 64, 0.5);
        // The previous teleport's cooldown is still in the tag, yet in creative the player ends up
        // near x 200.5 again with nothing spent.
        w.use(true);
        assertEquals(200.5, w.player.m_20185_(), 6.0);
        assertEquals(5, CompassItem.getStoredMana(c));
        // a cost of 0 is free: the teleport goes ahead and spends nothing
        w.player.m_150110_().f_35937_ = false;
        // The cooldown is removed so only the zero costs decide this last use.
        c.m_41783_().m_128473_("TeleportCooldownUntilGameTime");
        w.player.setPos(0.5, 64, 0.5);
        ServerConfig.TELEPORT_MANA_COST.set(0);
        ServerConfig.TELEPORT_EMBER_COST.set(0.0);
        try {
            w.use(true);
        } finally {
            ServerConfig.TELEPORT_MANA_COST.set(cost);
            ServerConfig.TELEPORT_EMBER_COST.set(emberCost);
        }
        assertEquals(200.5, w.player.m_20185_(), 6.0);
        assertEquals(5, CompassItem.getStoredMana(c));
        assertEquals(0.0, CompassItem.getStoredEmber(c), 1e-6);
    }

    static boolean hasPixel(GuiGraphics g, int argb) {
        var img = g.image();
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++)
                if (img.getRGB(x, y) == argb) return true;
        return false;
    }

    @Test void resourceBarsInTooltipAndLowResourcesBadgeOnHud() {
        Host.World w = found();
        ItemStack c = w.held();
        assertInstanceOf(CompassResourceTooltip.class, c.m_41720_().m_142422_(c).orElseThrow());
        GuiGraphics g = MC.newFrame();
        MC.renderTooltip(g, c, 100, 100);
        // box corner (112, 88): the empty mana bar sits in rows 79..83 above it
        assertEquals(0xFF273247, g.image().getRGB(114, 81));

        g = MC.newFrame();
        MC.renderHud(g);
        assertTrue(hasPixel(g, 0xFFFF8A7A), "low resources badge");
        mana(c).addMana(CompassItem.getTeleportManaCost());
        ember(c).addAmount(CompassItem.getTeleportEmberCost(), true);
        // Ticks at least once, then until the game time is a multiple of 20, because the badge
        // only reflects the new amounts after the overlay refreshes.
        do w.tick(); while (w.overworld.m_46467_() % 20 != 0); // next overlay refresh
        g = MC.newFrame();
        MC.renderHud(g);
        assertFalse(hasPixel(g, 0xFFFF8A7A));

        ServerConfig.ENABLE_SURVIVAL_TELEPORT.set(false);
        try {
            // With survival teleport off, the compass gives no tooltip image.
            assertTrue(c.m_41720_().m_142422_(c).isEmpty());
        } finally {
            ServerConfig.ENABLE_SURVIVAL_TELEPORT.set(true);
        }
    }

    @Test void darkModeShaderIsClearedWhileOurScreensRender() {
        assertEquals(List.of("dme-shaderblacklist=dev.fentanix.vortex_compasses.client."),
                InterModComms.messagesFor("darkmodeeverywhere").stream().map(m -> m.method() + "=" + m.value()).toList());
        ShaderValue old = ClientProxy.SELECTED_SHADER_VALUE, dark = new ShaderValue("dark");
        ShaderValue[] seen = new ShaderValue[1];
        // Records the selected shader at every screen render Pre event.
        MinecraftForge.EVENT_BUS.addListener((ScreenEvent.Render.Pre e) -> seen[0] = ClientProxy.SELECTED_SHADER_VALUE);
        try {
            ClientProxy.SELECTED_SHADER_VALUE = dark;
            new Host.World().login(Host.structureCompass()).use(false);
            var picker = MC.f_91080_;
            MC.renderScreen(MC.newFrame(), 0, 0);
            // While the mod's picker renders the shader is cleared, and afterwards the user's
            // choice is back.
            assertNull(seen[0]);
            assertSame(dark, ClientProxy.SELECTED_SHADER_VALUE);
            // two Pre without Post, then a foreign screen opens: the user's shader comes back
            for (int i = 0; i < 2; i++) MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(picker, MC.newFrame(), 0, 0, 0));
            assertNull(ClientProxy.SELECTED_SHADER_VALUE);
            MC.m_91152_(new ChatScreen(""));
            assertSame(dark, ClientProxy.SELECTED_SHADER_VALUE);
            MC.renderScreen(MC.newFrame(), 0, 0);
            assertSame(dark, seen[0]);
        } finally {
            ClientProxy.SELECTED_SHADER_VALUE = old;
            // Closes whatever screen remains so later tests start without one.
            MC.m_91152_(null);
        }
    }

    /** Top of the HUD panel in one frame (Chloride's overlay renders at RenderGuiEvent.Pre). */
    static int panelTop() {
        GuiGraphics g = MC.newFrame();
        // Chloride's overlay is drawn first so the mod's panel can take its FPS line into account.
        Overlay.onRenderOverlay(new RenderGuiEvent.Pre(g));
        MC.renderHud(g);
        var img = g.image();
        // The first row where column 100 is not fully transparent; -1 when nothing is drawn there.
        for (int y = 0; y < img.getHeight(); y++) if (img.getRGB(100, y) >>> 24 != 0) return y;
        return -1;
    }

    static void withTopLeftAnchor(Runnable body) {
        // Saves every piece of shared state the body may change, so finally can put it back.
        float x = ClientConfig.getOverlayAnchorX(), y = ClientConfig.getOverlayAnchorY();
        BiConsumer<String, Object[]> injector = Overlay.injector;
        boolean showFps = Overlay.showFps;
        int chaos = ChaosEmbeddiumDebugOverlay.resolveTopLeftReservedOffset();
        try {
            ClientConfig.resetOverlayAnchor();
            // Gives the held compass a found target so the panel is drawn.
            found();
            body.run();
        } finally {
            ClientConfig.setOverlayAnchor(x, y);
            Overlay.injector = injector;
            Overlay.showFps = showFps;
            ChlorideOverlayState.resetFpsHudVisible();
            ChaosEmbeddiumDebugOverlay.setTopLeftReservedOffset(chaos);
        }
    }

    @Test void chlorideFpsLinePushesPanelDown() {
        withTopLeftAnchor(() -> {
            Overlay.showFps = true;
            int base = panelTop();
            // the mixin's handlers, called where its @Inject targets name
            Map<String, Method> handlers = new HashMap<>();
            // Every declared method of the mixin is expected to carry @Inject; each is keyed by
            // the method name of its first target, the text before "(".
            for (Method m : ChlorideOverlayMixin.class.getDeclaredMethods()) {
                String target = m.getAnnotation(Inject.class).method()[0];
                m.setAccessible(true);
                handlers.put(target.substring(0, target.indexOf('(')), m);
            }
            // Each injection point Chloride reports calls the matching static handler with the
            // same arguments plus a new CallbackInfo at the end.
            Overlay.injector = (point, args) -> {
                Object[] a = Arrays.copyOf(args, args.length + 1);
                a[args.length] = new CallbackInfo();
                try {
                    handlers.get(point).invoke(null, a);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            };
            assertTrue(base < 15);
            assertEquals(15, panelTop()); // ceil(12 / gui scale 2) + 9
            Overlay.showFps = false;
            // With the FPS line off the panel returns to its first position.
            assertEquals(base, panelTop());
        });
    }

    @Test void chaosLibReservedOffsetPushesPanelDown() {
        withTopLeftAnchor(() -> {
            int base = panelTop();
            // A reserved offset of 40 puts the panel's top exactly at row 40.
            ChaosEmbeddiumDebugOverlay.setTopLeftReservedOffset(40);
            assertTrue(base < 40);
            assertEquals(40, panelTop());
        });
    }
}
