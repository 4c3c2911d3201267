// Stand-in for Forge's RenderTooltipEvent: fired while a tooltip is drawn (Forge bus).
package net.minecraftforge.client.event;

import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

public abstract class RenderTooltipEvent extends Event {
    private final ItemStack itemStack;
    private final int x, y;
    private final Font font;
    private final List<ClientTooltipComponent> components;

    /**
     * Drops the graphics argument; Forge keeps it and offers getGraphics().
     */
    protected RenderTooltipEvent(ItemStack itemStack, GuiGraphics graphics, int x, int y, Font font, List<ClientTooltipComponent> components) {
        this.itemStack = itemStack;
        this.x = x;
        this.y = y;
        this.font = font;
        this.components = List.copyOf(components);
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public List<ClientTooltipComponent> getComponents() {
        return components;
    }

    public Font getFont() {
        return font;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * Forge's Color also has settable background and border colours; this has none.
     */
    public static class Color extends RenderTooltipEvent {
        public Color(ItemStack itemStack, GuiGraphics graphics, int x, int y, Font font, List<ClientTooltipComponent> components) {
            super(itemStack, graphics, x, y, font, components);
        }
    }
}
