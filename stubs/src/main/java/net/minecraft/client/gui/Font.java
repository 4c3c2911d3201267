// Stand-in for Minecraft's Font: fixed 6 px advance, 9 px lines; draws glyphs into the frame image (java.awt).
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;

public class Font {
    static {
        System.setProperty("java.awt.headless", "true");
    }

    private static final int ADVANCE = 6;
    private static final java.awt.Font GLYPHS = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9);
    private static boolean awtText = true;

    /**
     * Each code point counts 6 px, § codes included, while Minecraft's Font uses each glyph's own
     * advance and skips formatting codes.
     */
    public int m_92895_(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * ADVANCE;
    }

    public int m_92724_(FormattedCharSequence text) {
        int[] n = {0};
        text.accept((rgb, cp) -> ++n[0] > 0);
        return n[0] * ADVANCE;
    }

    public String m_92834_(String text, int maxWidth) {
        int chars = Math.min(Math.max(0, maxWidth) / ADVANCE, text.codePointCount(0, text.length()));
        return text.substring(0, text.offsetByCodePoints(0, chars));
    }

    /**
     * The display mode, background colour and packed light are ignored. Text is queued only when
     * buffers is this stub's BufferSource.
     */
    public int m_272191_(FormattedCharSequence text, float x, float y, int color, boolean dropShadow, Matrix4f pose,
                         MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight) {
        AffineTransform at = transform(pose);
        if (buffers instanceof MultiBufferSource.BufferSource source) {
            source.add(g -> {
                g.setTransform(at);
                draw(g, text, x, y, color, dropShadow);
            });
        }
        return (int) x + m_92724_(text) + (dropShadow ? 1 : 0);
    }

    static AffineTransform transform(Matrix4f m) {
        return new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31());
    }

    /**
     * Each code point, § codes included, is sent unstyled with colour -1, while Minecraft's
     * drawString applies § formatting.
     */
    static FormattedCharSequence plain(String text) {
        return sink -> text.codePoints().allMatch(cp -> sink.accept(-1, cp));
    }

    /** Draws at (x, y) in the graphics' current transform; returns the end x. */
    int draw(Graphics2D g, FormattedCharSequence text, float x, float y, int color, boolean shadow) {
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        if (shadow) glyphs(g, text, x + 1, y + 1, color, true);
        return (int) glyphs(g, text, x, y, color, false) + (shadow ? 1 : 0);
    }

    private float glyphs(Graphics2D g, FormattedCharSequence text, float x, float y, int color, boolean dim) {
        float[] cx = {x};
        text.accept((rgb, cp) -> {
            int c = rgb < 0 ? color : (color & 0xFF000000) | rgb;
            if (dim) c = (c & 0xFF000000) | ((c & 0xFCFCFC) >> 2);
            if (!Character.isWhitespace(cp)) glyph(g, cp, cx[0], y, c);
            cx[0] += ADVANCE;
            return true;
        });
        return cx[0];
    }

    private static void glyph(Graphics2D g, int cp, float x, float y, int argb) {
        g.setColor(new Color(argb, true));
        if (awtText) {
            try {
                g.setFont(GLYPHS);
                g.drawString(new String(Character.toChars(cp)), x, y + 7);
                return;
            } catch (Throwable noFonts) {
                awtText = false; // headless without fonts: fall back to boxes
            }
        }
        g.fill(new Rectangle2D.Float(x, y, 5, 7));
    }

    public enum DisplayMode {
        NORMAL
    }
}
