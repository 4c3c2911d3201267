// Stand-in for Forge's BuildCreativeModeTabContentsEvent: a creative tab's ordered entries, open to listeners (mod bus).
package net.minecraftforge.event;

import java.util.List;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.MutableHashedLinkedMap;
import net.minecraftforge.eventbus.api.Event;

/**
 * Forge's event also offers accept(), getTab() and the feature flags; this stub has only key and
 * entries.
 */
public final class BuildCreativeModeTabContentsEvent extends Event {
    private final ResourceKey<CreativeModeTab> tabKey;
    private final MutableHashedLinkedMap<ItemStack, CreativeModeTab.TabVisibility> entries =
            new MutableHashedLinkedMap<>(ItemStack::m_41656_);

    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tab, List<ItemStack> existingEntries) {
        this.tabKey = tab;
        for (ItemStack stack : existingEntries) entries.put(stack, CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
    }

    public ResourceKey<CreativeModeTab> getTabKey() {
        return tabKey;
    }

    public MutableHashedLinkedMap<ItemStack, CreativeModeTab.TabVisibility> getEntries() {
        return entries;
    }
}
