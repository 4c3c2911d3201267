// Stand-in for Forge's ForgeRegistries: the registries the mod fills.
package net.minecraftforge.registries;

import net.minecraft.world.item.Item;

public class ForgeRegistries {
    /**
     * Only ITEMS exists here; Forge defines many registries.
     */
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>();
}
