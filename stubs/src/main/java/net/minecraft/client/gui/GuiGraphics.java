// Stand-in for Minecraft's GuiGraphics: draws fills, gradients, text and tooltips into an in-memory ARGB image.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.common.MinecraftForge;
import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

public class GuiGraphics {
    static {
        System.setProperty("java.awt.headless", "true");
    }

    private final MultiBufferSource.BufferSource buffers;
    private final BufferedImage image;
    private final Graphics2D g2;
    private final PoseStack pose = new PoseStack();

    /** Host: a frame of the window's GUI size whose batched text goes through {@code buffers}. */
    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource buffers) {
        this.buffers = buffers;
        image = new BufferedImage(minecraft.m_91268_().m_85445_(), minecraft.m_91268_().m_85446_(), BufferedImage.TYPE_INT_ARGB);
        g2 = image.createGraphics();
        g2.setComposite(AlphaComposite.SrcOver);
        buffers.target(g2);
    }

    /** Host: the image drawn so far, with queued text flushed first. */
    public BufferedImage image() {
        buffers.m_109911_();
        return image;
    }

    public PoseStack m_280168_() {
        return pose;
    }

    // Flushes batched text (as a real fill would), then sets the current pose.
    private Graphics2D at() {
        buffers.m_109911_();
        g2.setTransform(Font.transform(pose.m_85850_().m_252922_()));
        return g2;
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        Graphics2D g = at();
        g.setColor(new Color(argb, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void m_280024_(int x1, int y1, int x2, int y2, int colorTop, int colorBottom) {
        if (y1 == y2 || x1 == x2) return;
        Graphics2D g = at();
        g.setPaint(new GradientPaint(0, y1, new Color(colorTop, true), 0, y2, new Color(colorBottom, true)));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        FormattedCharSequence seq = text.m_7532_();
        m_280649_(font, seq, centerX - font.m_92724_(seq) / 2, y, color, true);
    }

    public int m_280056_(Font font, @Nullable String text, int x, int y, int color, boolean dropShadow) {
        return text == null ? 0 : m_280649_(font, Font.plain(text), x, y, color, dropShadow);
    }

    /** Forge's drawString at a float position: Chloride's FPS line, the call its mixin's @At names. */
    public int drawString(Font font, @Nullable String text, float x, float y, int color, boolean dropShadow) {
        return text == null ? 0 : font.draw(at(), Font.plain(text), x, y, color, dropShadow);
    }

    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return font.draw(at(), text, x, y, color, dropShadow);
    }

    public void m_280666_(Font font, List<Component> lines, int mouseX, int mouseY) {
        drawTooltip(font, ItemStack.f_41583_, lines, null, mouseX, mouseY);
    }

    /**
     * Host: draws a tooltip of these lines (and an image component after the first line) beside the
     * mouse, after posting RenderTooltipEvent.Color with the box's top-left corner.
     */
    public void drawTooltip(Font font, ItemStack stack, List<Component> lines, @Nullable ClientTooltipComponent tooltipImage, int mouseX, int mouseY) {
        List<ClientTooltipComponent> parts = new ArrayList<>();
        for (Component line : lines) parts.add(new TextLine(line.m_7532_()));
        if (tooltipImage != null) parts.add(Math.min(1, parts.size()), tooltipImage);
        if (parts.isEmpty()) return;
        int w = 0, h = parts.size() > 1 ? 0 : -2; // +2 gap after the first line when there are more, -2 trailing line space
        for (ClientTooltipComponent c : parts) {
            w = Math.max(w, c.m_142069_(font));
            h += c.m_142103_();
        }
        int x = mouseX + 12, y = mouseY - 12;
        if (x + w + 4 > image.getWidth()) x = Math.max(4, mouseX - 16 - w);
        y = Math.max(4, Math.min(y, image.getHeight() - h - 4));
        // No RenderTooltipEvent.Pre is posted before this event. Colours set on this event are
        // never read: the fills below always use the default background and border colours, while
        // Forge draws with the event's colours.
        MinecraftForge.EVENT_BUS.post(new RenderTooltipEvent.Color(stack, this, x, y, font, parts));
        m_280509_(x - 3, y - 3, x + w + 3, y + h + 3, 0xF0100010);
        m_280024_(x - 3, y - 3, x - 2, y + h + 3, 0x505000FF, 0x5028007F);
        m_280024_(x + w + 2, y - 3, x + w + 3, y + h + 3, 0x505000FF, 0x5028007F);
        m_280509_(x - 2, y - 3, x + w + 2, y - 2, 0x505000FF);
        m_280509_(x - 2, y + h + 2, x + w + 2, y + h + 3, 0x5028007F);
        Matrix4f matrix = pose.m_85850_().m_252922_();
        int cy = y;
        for (int i = 0; i < parts.size(); i++) {
            parts.get(i).m_142440_(font, x, cy, matrix, buffers);
            cy += parts.get(i).m_142103_() + (i == 0 ? 2 : 0);
        }
        buffers.m_109911_();
        cy = y;
        for (int i = 0; i < parts.size(); i++) {
            parts.get(i).m_183452_(font, x, cy, this);
            cy += parts.get(i).m_142103_() + (i == 0 ? 2 : 0);
        }
    }

    private record TextLine(FormattedCharSequence text) implements ClientTooltipComponent {
        @Override
        public int m_142103_() {
            return 10;
        }

        @Override
        public int m_142069_(Font font) {
            return font.m_92724_(text);
        }

        @Override
        public void m_142440_(Font font, int x, int y, Matrix4f matrix, MultiBufferSource.BufferSource buffers) {
            font.m_272191_(text, x, y, -1, true, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
        }
    }
}
