package dev.fentanix.vortex_compasses.client.helper;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

import org.jetbrains.annotations.Nullable;

/**
 * Measures and draws a line of text whose first {@code '~'} is drawn separately, two pixels lower
 * than the rest of the line, so it sits level with the surrounding glyphs.
 */
public final class TildeAlignedTextRenderer {

    private TildeAlignedTextRenderer() {}

    public static int getWidth(Font font, @Nullable String line) {
        if (line == null) return 0;
        // Without a tilde the width comes straight from the font; otherwise the three pieces are
        // measured separately to match how drawString places them.
        if (line.indexOf('~') < 0) {
            return font.m_92895_(line);
        }
        // Only the first tilde gets the offset; any later tildes stay in the right-hand text.
        int idx = line.indexOf('~');
        String left = line.substring(0, idx);
        String right = line.substring(idx + 1);
        return font.m_92895_(left) + font.m_92895_("~") + font.m_92895_(right);
    }

    public static void drawString(GuiGraphics guiGraphics, Font font, @Nullable String line, int x, int y, int color, boolean shadow) {
        if (line == null) return;
        if (line.indexOf('~') < 0) {
            guiGraphics.m_280056_(font, line, x, y, color, shadow);
            return;
        }
        int idx = line.indexOf('~');
        String left = line.substring(0, idx);
        String right = line.substring(idx + 1);
        // Each piece's x position adds up the widths before it, matching getWidth exactly.
        int tildeStartX = x + font.m_92895_(left);
        int rightStartX = tildeStartX + font.m_92895_("~");
        if (!left.isEmpty()) {
            guiGraphics.m_280056_(font, left, x, y, color, shadow);
        }
        // render "~" shifted down two pixels
        guiGraphics.m_280056_(font, "~", tildeStartX, y + 2, color, shadow);
        // render the rest of the string after the tilde
        if (!right.isEmpty()) {
            guiGraphics.m_280056_(font, right, rightStartX, y, color, shadow);
        }
    }
}
