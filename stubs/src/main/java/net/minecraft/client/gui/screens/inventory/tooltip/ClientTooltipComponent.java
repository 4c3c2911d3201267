// Stand-in for Minecraft's ClientTooltipComponent: one line or image of a drawn tooltip.
package net.minecraft.client.gui.screens.inventory.tooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import org.joml.Matrix4f;

public interface ClientTooltipComponent {
    int m_142103_();

    int m_142069_(Font font);

    default void m_142440_(Font font, int x, int y, Matrix4f matrix, MultiBufferSource.BufferSource buffers) {
    }

    default void m_183452_(Font font, int x, int y, GuiGraphics g) {
    }
}
