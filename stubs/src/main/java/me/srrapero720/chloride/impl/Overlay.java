// Stand-in for Chloride's Overlay: draws an FPS line at the top left before the HUD (the mod's mixin targets it).
package me.srrapero720.chloride.impl;

import java.util.function.BiConsumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class Overlay {
    /** Host: FPS line on (default) or off. */
    public static volatile boolean showFps = true;
    /** Host: called at the two points the mixin names: ("onRenderOverlay", {event}) first, ("renderFPSChar", {mc, graphics, font, scale}) after the draw. */
    public static volatile BiConsumer<String, Object[]> injector = (point, args) -> {};
    private static long lastFrame;

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiEvent.Pre event) {
        injector.accept("onRenderOverlay", new Object[] {event});
        Minecraft mc = Minecraft.m_91087_();
        renderFPSChar(mc, event.getGuiGraphics(), mc.f_91062_, 1.0);
    }

    private static void renderFPSChar(Minecraft mc, GuiGraphics graphics, Font font, double scale) {
        long now = System.nanoTime(), fps = lastFrame == 0 ? 0 : 1_000_000_000L / Math.max(1, now - lastFrame);
        lastFrame = now;
        if (!showFps) return;
        graphics.drawString(font, fps + " FPS", 2.0F, 2.0F, 0xFFFFFFFF, true);
        injector.accept("renderFPSChar", new Object[] {mc, graphics, font, scale});
    }
}
