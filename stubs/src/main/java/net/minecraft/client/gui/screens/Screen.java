// Stand-in for Minecraft's Screen (with its container event handler folded in): widgets, focus and input dispatch.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;
import org.jetbrains.annotations.Nullable;

public abstract class Screen implements Renderable {
    protected final Component f_96539_;
    @Nullable
    protected Minecraft f_96541_;
    public int f_96543_;
    public int f_96544_;
    protected Font f_96547_;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    @Nullable
    private GuiEventListener focused;
    private boolean dragging;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** Host (Minecraft.setScreen): opens the screen at the GUI size, rebuilding its widgets. */
    public void init(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        children.clear();
        renderables.clear();
        focused = null;
        m_7856_();
    }

    /** Host: called when the screen is replaced or closed. */
    public void removed() {
    }

    protected void m_7856_() {
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (Renderable r : renderables) r.m_88315_(g, mouseX, mouseY, partialTick);
    }

    public void m_280273_(GuiGraphics g) {
        if (f_96541_ != null && f_96541_.f_91073_ != null) g.m_280024_(0, 0, f_96543_, f_96544_, 0xC0101010, 0xD0101010);
        else g.m_280509_(0, 0, f_96543_, f_96544_, 0xFF3B2A1E); // the dirt background, as a plain colour
    }

    protected <T extends GuiEventListener & Renderable & NarratableEntry> T m_142416_(T widget) {
        children.add(widget);
        renderables.add(widget);
        return widget;
    }

    public void m_7522_(@Nullable GuiEventListener listener) {
        if (focused != null) focused.m_93692_(false);
        if (listener != null) listener.m_93692_(true);
        focused = listener;
    }

    /** Host: the first child that takes the click gets the focus (and, for the left button, the drag). */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : children) {
            if (child.m_6375_(mouseX, mouseY, button)) {
                m_7522_(child);
                if (button == 0) dragging = true;
                return true;
            }
        }
        return false;
    }

    public boolean m_6348_(double mouseX, double mouseY, int button) {
        dragging = false;
        GuiEventListener child = childAt(mouseX, mouseY);
        return child != null && child.m_6348_(mouseX, mouseY, button);
    }

    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return focused != null && dragging && button == 0 && focused.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        GuiEventListener child = childAt(mouseX, mouseY);
        return child != null && child.m_6050_(mouseX, mouseY, delta);
    }

    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Escape closes here even when m_7043_ is overridden to return false, whereas Minecraft
        // closes on Escape only when that method returns true.
        if (keyCode == 256) {
            m_7379_();
            return true;
        }
        if (focused != null && focused.m_7933_(keyCode, scanCode, modifiers)) return true;
        // Minecraft moves focus through its focus navigation, which also answers arrow keys; this
        // stub only cycles children in the order they were added, wrapping at either end.
        if (keyCode == 258 && !children.isEmpty()) { // Tab moves focus, Shift+Tab backwards
            int step = (modifiers & 1) != 0 ? -1 : 1;
            int i = children.indexOf(focused), n = children.size();
            m_7522_(children.get(i < 0 ? (step > 0 ? 0 : n - 1) : Math.floorMod(i + step, n)));
            return true;
        }
        return false;
    }

    /** Typed character, forwarded to the focused child. */
    public boolean m_5534_(char codePoint, int modifiers) {
        return focused != null && focused.m_5534_(codePoint, modifiers);
    }

    public boolean m_7043_() {
        return true;
    }

    public void m_7379_() {
        if (f_96541_ != null) f_96541_.m_91152_(null);
    }

    public static boolean m_96638_() {
        return Minecraft.m_91087_().isShiftDown();
    }

    @Nullable
    private GuiEventListener childAt(double mouseX, double mouseY) {
        for (GuiEventListener child : children) {
            if (child.m_5953_(mouseX, mouseY)) return child;
        }
        return null;
    }
}
