/*
 * Adds both mod compasses to one vanilla creative tab, right after the stack held in
 * recoveryCompass, and shows them in that tab and in search. register subscribes the class's
 * static handler to an event bus, and buildContents returns early for every other tab.
 */
package dev.fentanix.vortex_compasses.init;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class InitCreativeTab {
    @SubscribeEvent
    public static void buildContents(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() != CreativeModeTabs.f_256869_) {
            return;
        }
        ItemStack recoveryCompass = new ItemStack(Items.f_220211_);
        ItemStack biomeCompass = new ItemStack(ItemRegistries.COMPASS_BIOMES.get());
        ItemStack structureCompass = new ItemStack(ItemRegistries.COMPASS_STRUCTURES.get());
        event.getEntries().putAfter(
                recoveryCompass,
                biomeCompass,
                CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS
        );
        // Each putAfter inserts directly after the anchor, so this second call puts the structure
        // compass ahead of the biome compass.
        event.getEntries().putAfter(
                recoveryCompass,
                structureCompass,
                CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS
        );
    }

    public static void register(IEventBus bus) {
        bus.register(InitCreativeTab.class);
    }
}
