/*
 * At client setup, registers an "angle" item property on the structure and biome compass items,
 * and each item reads its value through its own CompassAngleWobble.
 */
package dev.fentanix.vortex_compasses.client.renderer;

import dev.fentanix.vortex_compasses.client.helper.CompassAngleWobble;
import dev.fentanix.vortex_compasses.init.ItemRegistries;
import dev.fentanix.vortex_compasses.item.CompassItem;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

public class CompassItemPropertyProvider {
    /**
     * There is one instance per item type, so all structure compass stacks share one needle state
     * and all biome compass stacks share another.
     */
    private static final CompassAngleWobble STRUCTURE_WOBBLE = new CompassAngleWobble();
    private static final CompassAngleWobble BIOME_WOBBLE = new CompassAngleWobble();

    @SubscribeEvent
    public static void registerItemProperties(FMLClientSetupEvent event) {
        // enqueueWork defers the registration to the main thread instead of running it on the
        // setup event's thread.
        event.enqueueWork(() -> {
            registerCompassProperty(ItemRegistries.COMPASS_STRUCTURES.get(), STRUCTURE_WOBBLE);
            registerCompassProperty(ItemRegistries.COMPASS_BIOMES.get(), BIOME_WOBBLE);
        });
    }

    private static void registerCompassProperty(Item item, CompassAngleWobble wobble) {
        ItemProperties.register(item, new ResourceLocation("angle"), (stack, level, entity, seed) -> {
            // Any item that is not a CompassItem reports an angle of 0.
            if (item instanceof CompassItem compassItem) {
                return wobble.getValue(compassItem, stack, level, entity, seed);
            } else {
                return 0f;
            }
        });
    }
}
