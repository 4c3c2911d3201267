// Stand-in for Minecraft's TextColor: an RGB text colour.
package net.minecraft.network.chat;

public final class TextColor {
    final int value;

    private TextColor(int value) {
        this.value = value;
    }

    public static TextColor m_131266_(int rgb) {
        return new TextColor(rgb);
    }
}
