// Stand-in for Minecraft's Items: the vanilla items the mod and host name, registered under "minecraft:".
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Items {
    /** Host: the item of empty stacks. */
    public static final Item AIR = register("air");
    /** Host: the plain compass. */
    public static final Item COMPASS = register("compass");
    public static final Item f_220211_ = register("recovery_compass");

    private static Item register(String path) {
        Item item = new Item(new Item.Properties());
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", path), item);
        return item;
    }
}
