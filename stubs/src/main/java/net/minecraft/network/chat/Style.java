// Stand-in for Minecraft's Style: immutable text style (only the colour is used).
package net.minecraft.network.chat;

import org.jetbrains.annotations.Nullable;

public class Style {
    public static final Style f_131099_ = new Style(null);

    final TextColor color;

    private Style(TextColor color) {
        this.color = color;
    }

    public Style m_178520_(int rgb) {
        return m_131148_(TextColor.m_131266_(rgb));
    }

    public Style m_131148_(@Nullable TextColor color) {
        return new Style(color);
    }

    /** This style laid over {@code under}: fields set here win, unset ones come from under. */
    Style over(Style under) {
        return color != null ? this : under;
    }

    int rgb() {
        return color == null ? -1 : color.value & 0xFFFFFF;
    }
}
