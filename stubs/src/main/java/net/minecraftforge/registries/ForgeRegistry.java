// Stand-in for Forge's ForgeRegistry: an insertion-ordered registry; keys found by object identity.
package net.minecraftforge.registries;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    @Override
    public ResourceLocation getKey(V value) {
        return byValue.get(value);
    }

    @Override
    public V getValue(ResourceLocation key) {
        // An unknown id gives null here, while Forge's defaulted item registry answers with its
        // default entry.
        return byId.get(key);
    }

    @Override
    public void register(ResourceLocation id, V value) {
        if (byId.containsKey(id)) throw new IllegalArgumentException(id + " is already registered");
        byId.put(id, value);
        byValue.put(value, id);
    }
}
