/*
 * Tracks whether the Overlay class drew its FPS text in the current render pass. resetFpsHudState
 * clears the flag in ChlorideOverlayState at the start of each onRenderOverlay call, and
 * markFpsHudVisible sets it after each drawString inside renderFPSChar, so the flag reads true
 * only once that text was drawn.
 */
package dev.fentanix.vortex_compasses.mixin.compat.chloride;

import dev.fentanix.vortex_compasses.compat.chloride.ChlorideOverlayState;

import me.srrapero720.chloride.impl.Overlay;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.event.RenderGuiEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * remap is off because the target lies outside game code, so the descriptors below are matched
 * literally.
 */
@Mixin(value = Overlay.class, remap = false)
public abstract class ChlorideOverlayMixin {
    @Inject(method = "onRenderOverlay(Lnet/minecraftforge/client/event/RenderGuiEvent$Pre;)V", at = @At("HEAD"))
    private static void resetFpsHudState(RenderGuiEvent.Pre event, CallbackInfo ci) {
        ChlorideOverlayState.resetFpsHudVisible();
    }

    @Inject(
            method = "renderFPSChar(Lnet/minecraft/client/Minecraft;Lnet/minecraft/client/gui/GuiGraphics;Lnet/minecraft/client/gui/Font;D)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/GuiGraphics;drawString(Lnet/minecraft/client/gui/Font;Ljava/lang/String;FFIZ)I",
                    shift = At.Shift.AFTER
            )
    )
    private static void markFpsHudVisible(Minecraft mc, GuiGraphics graphics, Font font, double scale, CallbackInfo ci) {
        ChlorideOverlayState.markFpsHudVisible();
    }
}
