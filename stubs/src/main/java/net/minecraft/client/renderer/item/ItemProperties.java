// Stand-in for Minecraft's ItemProperties: the item-model property functions registered per item.
package net.minecraft.client.renderer.item;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public class ItemProperties {
    private static final Map<Item, Map<ResourceLocation, ItemPropertyFunction>> PROPERTIES = new IdentityHashMap<>();

    public static void register(Item item, ResourceLocation name, ItemPropertyFunction property) {
        PROPERTIES.computeIfAbsent(item, i -> new HashMap<>()).put(name, property);
    }

    /** Host: the property's value for the stack (unclamped), or 0 when the item has no such property. */
    public static float get(ItemStack stack, ResourceLocation name, @Nullable ClientLevel level, @Nullable LivingEntity entity, int seed) {
        // Unlike Minecraft, generic properties such as damage or cooldown are absent.
        ItemPropertyFunction f = PROPERTIES.getOrDefault(stack.m_41720_(), Map.of()).get(name);
        return f == null ? 0f : f.m_141951_(stack, level, entity, seed);
    }
}
