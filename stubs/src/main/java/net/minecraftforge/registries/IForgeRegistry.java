// Stand-in for Forge's IForgeRegistry: objects by id, ids by object.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    ResourceLocation getKey(V value);

    V getValue(ResourceLocation key);


    /** Host: adds an object under id (an id only once). */
    void register(ResourceLocation id, V value);
}
