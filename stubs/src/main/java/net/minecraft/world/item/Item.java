// Stand-in for Minecraft's Item: one kind of item, its stack size, name, use and tooltip hooks.
package net.minecraft.world.item;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.extensions.IForgeItem;
import net.minecraftforge.registries.ForgeRegistries;
import org.jetbrains.annotations.Nullable;

public class Item implements ItemLike, IForgeItem {
    private final int maxStackSize;

    public Item(Item.Properties properties) { this.maxStackSize = properties.maxStackSize; }

    @Override
    public Item asItem() { return this; }

    /** Host: the max stack size set by the properties. */
    public int getMaxStackSize() { return maxStackSize; }

    /** Host: "item.&lt;ns&gt;.&lt;path&gt;" of this item's registry id. */
    public String getDescriptionId() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        // Slashes in the path stay as they are here, while Minecraft turns them into dots.
        return id == null ? "item.unregistered" : "item." + id.m_135827_() + "." + id.m_135815_();
    }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return new InteractionResultHolder<>(InteractionResultHolder.Result.PASS, player.m_21120_(hand));
    }

    public Component m_7626_(ItemStack stack) { return Component.m_237115_(getDescriptionId()); }

    public Optional<TooltipComponent> m_142422_(ItemStack stack) { return Optional.empty(); }

    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) { }

    /** Stacks carry no damage here, so no bar by default. */
    public boolean m_142522_(ItemStack stack) { return false; }

    public static class Properties {
        int maxStackSize = 64;

        public Item.Properties m_41487_(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }
    }
}
