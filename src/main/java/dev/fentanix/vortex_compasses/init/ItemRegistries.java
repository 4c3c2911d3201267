/*
 * Declares two compass items in a deferred register under the vortex_compasses namespace. They
 * differ only in registry name and in the integer passed to CompassItem. register attaches the
 * register to an event bus, and each RegistryObject resolves only after that registration has run.
 */
package dev.fentanix.vortex_compasses.init;

import dev.fentanix.vortex_compasses.item.CompassItem;

import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ItemRegistries {
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "vortex_compasses");

    public static final RegistryObject<Item> COMPASS_STRUCTURES = ITEMS.register("compass_structures",
            () -> new CompassItem(new Item.Properties().m_41487_(1), 0xCD894A)
    );

    public static final RegistryObject<Item> COMPASS_BIOMES = ITEMS.register("compass_biomes",
            () -> new CompassItem(new Item.Properties().m_41487_(1), 0x6EAD34)
    );

    public static void register(IEventBus bus) {
        ITEMS.register(bus);
    }
}
