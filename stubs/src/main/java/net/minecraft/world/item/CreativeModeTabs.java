// Stand-in for Minecraft's CreativeModeTabs: registry keys of the vanilla creative tabs the mod names.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class CreativeModeTabs {
    // Keys are interned, so ResourceKey.m_135785_ with the same ids gives this very instance.
    public static final ResourceKey<CreativeModeTab> f_256869_ = ResourceKey.m_135785_(
            ResourceKey.createRegistryKey(new ResourceLocation("creative_mode_tab")), new ResourceLocation("tools_and_utilities"));
}
