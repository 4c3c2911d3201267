// Stand-in for Minecraft's ChatFormatting: the colour formats the mod uses, with code and RGB.
package net.minecraft;

public enum ChatFormatting {
    RED('c', 0xFF5555), GREEN('a', 0x55FF55), GRAY('7', 0xAAAAAA), DARK_GRAY('8', 0x555555);

    private final char code;
    private final int color;

    ChatFormatting(char code, int color) {
        this.code = code;
        this.color = color;
    }

    /** The format's RGB colour. */
    public Integer getColor() {
        return color;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
