/*
 * Renders a button as a flat dark panel with a one-pixel border and a centred label. Panel, border
 * and text all switch to their brighter colours together while m_198029_() is true. The press
 * callback is handed to Button through the constructor.
 */
package dev.fentanix.vortex_compasses.client.screen.widget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class FlatTextButton extends Button {
    /**
     * Colours are packed as 0xAARRGGBB, and each plain colour has a hover counterpart chosen by
     * the same m_198029_() check.
     */
    private static final int BG_COLOR = 0xEE101010;
    private static final int BG_HOVER_COLOR = 0xEE2A2A2A;
    private static final int BORDER_COLOR = 0x66555555;
    private static final int BORDER_HOVER_COLOR = 0x99A0A0A0;
    private static final int TEXT_COLOR = 0x00E6E6E6;
    private static final int TEXT_HOVER_COLOR = 0x00FFFFFF;

    public FlatTextButton(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message, onPress, Button.f_252438_);
    }

    @Override
    protected void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        final int background = this.m_198029_() ? BG_HOVER_COLOR : BG_COLOR;
        final int border = this.m_198029_() ? BORDER_HOVER_COLOR : BORDER_COLOR;
        final int textColor = this.m_198029_() ? TEXT_HOVER_COLOR : TEXT_COLOR;

        // The panel first covers the whole width-by-height area. Four one-pixel strips then draw
        // the top and bottom rows and the left and right columns between them, so the corner
        // pixels are not drawn twice.
        guiGraphics.m_280509_(this.m_252754_(), this.m_252907_(), this.m_252754_() + this.f_93618_, this.m_252907_() + this.f_93619_, background);
        guiGraphics.m_280509_(this.m_252754_(), this.m_252907_(), this.m_252754_() + this.f_93618_, this.m_252907_() + 1, border);
        guiGraphics.m_280509_(this.m_252754_(), this.m_252907_() + this.f_93619_ - 1, this.m_252754_() + this.f_93618_, this.m_252907_() + this.f_93619_, border);
        guiGraphics.m_280509_(this.m_252754_(), this.m_252907_() + 1, this.m_252754_() + 1, this.m_252907_() + this.f_93619_ - 1, border);
        guiGraphics.m_280509_(this.m_252754_() + this.f_93618_ - 1, this.m_252907_() + 1, this.m_252754_() + this.f_93618_, this.m_252907_() + this.f_93619_ - 1, border);

        // The label is anchored at the horizontal centre and offset down by (height - 8) / 2, so a
        // 20-pixel-tall button puts it 6 pixels below the top.
        guiGraphics.m_280653_(
                Minecraft.m_91087_().f_91062_,
                this.m_6035_(),
                this.m_252754_() + this.f_93618_ / 2,
                this.m_252907_() + (this.f_93619_ - 8) / 2,
                textColor
        );
    }
}
