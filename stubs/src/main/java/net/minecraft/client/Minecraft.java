// Stand-in for Minecraft's client (Minecraft): window, font, options, screen, level/player; host hooks play frames and input.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.Window;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import org.jetbrains.annotations.Nullable;

public class Minecraft {
    static {
        System.setProperty("java.awt.headless", "true");
    }

    public static final boolean f_91002_ = System.getProperty("os.name", "").toLowerCase().contains("mac");
    private static Minecraft instance;

    public final Font f_91062_ = new Font();
    public final Options f_91066_ = new Options();
    @Nullable
    public ClientLevel f_91073_;
    @Nullable
    public LocalPlayer f_91074_;
    @Nullable
    public Screen f_91080_;
    /**
     * The window is fixed at 854x480 with GUI scale 2, which gives a 427x240 GUI; Minecraft's
     * window follows the real display and options.
     */
    private final Window window = new Window(854, 480, 2);
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final RenderTarget mainTarget = new TextureTarget(854, 480, true, f_91002_);
    /**
     * Nothing sets this field, so m_91296_ always returns 0, unlike Minecraft's partial tick,
     * which changes every frame.
     */
    private float partialTick;
    private boolean shiftDown;

    private Minecraft() {
    }

    public static synchronized Minecraft m_91087_() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /**
     * A null screen stays null here, while Minecraft opens the title screen when no level is
     * loaded.
     */
    public void m_91152_(@Nullable Screen screen) {
        Screen old = f_91080_;
        if (old != null && old != screen) old.removed();
        if (screen != null) {
            ScreenEvent.Opening event = new ScreenEvent.Opening(old, screen);
            MinecraftForge.EVENT_BUS.post(event);
            screen = event.getNewScreen();
        }
        f_91080_ = screen;
        if (screen != null) screen.init(this, window.m_85445_(), window.m_85446_());
    }

    public Window m_91268_() {
        return window;
    }

    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    public float m_91296_() {
        return partialTick;
    }

    public RenderTarget m_91385_() {
        return mainTarget;
    }

    /** Host: whether Shift is held (Screen.m_96638_). */
    public void setShiftDown(boolean shiftDown) {
        this.shiftDown = shiftDown;
    }

    public boolean isShiftDown() {
        return shiftDown;
    }

    /** Host: a new frame, a GuiGraphics drawing into a fresh transparent image of the GUI size. */
    public GuiGraphics newFrame() {
        return new GuiGraphics(this, renderBuffers.m_110104_());
    }

    /** Host: the HUD pass: RenderGuiEvent.Pre, then the overlay event after the hotbar. */
    public void renderHud(GuiGraphics g) {
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(g));
        // Only the hotbar's Post event is sent, while Forge's HUD posts Pre and Post for each
        // overlay.
        MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(g, VanillaGuiOverlay.HOTBAR.type()));
        renderBuffers.m_110104_().m_109911_();
    }

    /** Host: draws the open screen between ScreenEvent.Render.Pre and Post. */
    public void renderScreen(GuiGraphics g, int mouseX, int mouseY) {
        Screen screen = f_91080_;
        if (screen == null) return;
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(screen, g, mouseX, mouseY, partialTick));
        screen.m_88315_(g, mouseX, mouseY, partialTick);
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, g, mouseX, mouseY, partialTick));
        renderBuffers.m_110104_().m_109911_();
    }

    /** Host: draws the stack's tooltip (name, hover text, tooltip image) at the mouse; returns its lines. */
    public List<Component> renderTooltip(GuiGraphics g, ItemStack stack, int mouseX, int mouseY) {
        List<Component> lines = new ArrayList<>();
        lines.add(stack.m_41720_().m_7626_(stack));
        stack.m_41720_().m_7373_(stack, f_91073_, lines, new TooltipFlag() {
        });
        ClientTooltipComponent image = stack.m_41720_().m_142422_(stack)
                .map(RegisterClientTooltipComponentFactoriesEvent::createComponent).orElse(null);
        g.drawTooltip(f_91062_, stack, lines, image, mouseX, mouseY);
        return lines;
    }

    /** Host: writes the frame's image as a PNG. */
    public static void saveImage(GuiGraphics g, Path png) throws IOException {
        if (png.getParent() != null) Files.createDirectories(png.getParent());
        ImageIO.write(g.image(), "png", png.toFile());
    }
}
