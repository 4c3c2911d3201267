// Stand-in for Minecraft's EditBox: a one-line text field with cursor, length cap and change responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget implements Renderable {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) setValue(value.substring(0, maxLength));
    }

    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    /** Host: the current text. */
    public String getValue() {
        return value;
    }

    private void setValue(String text) {
        if (text.equals(value)) return;
        value = text;
        cursor = Math.min(cursor, value.length());
        if (responder != null) responder.accept(value);
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        if (!m_93696_()) return false;
        if (c < ' ' || c == 127 || c == '\u00a7') return false;
        if (value.length() < maxLength) {
            int at = cursor;
            setValue(value.substring(0, at) + c + value.substring(at));
            cursor = at + 1;
        }
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!m_93696_()) return false;
        int at = cursor;
        // Only backspace, delete, left, right, home and end are handled; Minecraft's EditBox also
        // supports text selection, Ctrl word jumps, select-all and clipboard copy, cut and paste.
        switch (keyCode) {
            case 259 -> { // backspace
                if (at > 0) {
                    cursor = at - 1;
                    setValue(value.substring(0, at - 1) + value.substring(at));
                }
            }
            case 261 -> { // delete
                if (at < value.length()) setValue(value.substring(0, at) + value.substring(at + 1));
            }
            case 263 -> cursor = Math.max(0, at - 1);
            case 262 -> cursor = Math.min(value.length(), at + 1);
            case 268 -> cursor = 0;
            case 269 -> cursor = value.length();
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onClick(double mouseX, double mouseY) {
        // Minecraft measures the click against the font's glyph widths; this stub counts every
        // character as 6 pixels wide from the left edge plus 4.
        int chars = (int) (mouseX - m_252754_() - 4) / 6;
        cursor = Math.max(0, Math.min(value.length(), chars));
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_(), y = m_252907_(), inner = f_93618_ - 8;
        g.m_280509_(x - 1, y - 1, x + f_93618_ + 1, y + f_93619_ + 1, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.m_280509_(x, y, x + f_93618_, y + f_93619_, 0xFF000000);
        // Scroll so the cursor stays visible.
        int start = 0;
        while (font.m_92895_(value.substring(start, cursor)) > inner) start++;
        String shown = font.m_92834_(value.substring(start), inner);
        int textY = y + (f_93619_ - 8) / 2;
        g.m_280056_(font, shown, x + 4, textY, 0xE0E0E0, true);
        if (m_93696_()) {
            int cx = x + 4 + font.m_92895_(value.substring(start, cursor));
            g.m_280509_(cx, textY - 1, cx + 1, textY + 9, 0xFFD0D0D0);
        }
    }
}
