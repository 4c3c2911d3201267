// Stand-in for Minecraft's MappedRegistry: the writable registry the host fills by id.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> idByValue = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    /** Host: registers value under id and returns its reference holder. */
    public Holder.Reference<T> register(ResourceLocation id, T value) {
        // Minecraft's registry also refuses registration once frozen and assigns numeric ids; this
        // stub has neither, so registration stays open.
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in " + key.m_135782_());
        if (idByValue.containsKey(value)) throw new IllegalStateException("Value registered twice in " + key.m_135782_() + ": " + id);
        Holder.Reference<T> ref = new Holder.Reference<>(ResourceKey.m_135785_(key, id), value);
        byId.put(id, ref);
        idByValue.put(value, id);
        return ref;
    }

    @Override public Set<ResourceLocation> m_6566_() { return Collections.unmodifiableSet(byId.keySet()); }

    @Override public ResourceLocation m_7981_(T value) { return idByValue.get(value); }

    @Override public T m_7745_(ResourceLocation id) {
        Holder.Reference<T> ref = id == null ? null : byId.get(id);
        return ref == null ? null : ref.m_203334_();
    }

    @Override public Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> k) {
        return k.registry().equals(key.m_135782_()) ? Optional.ofNullable(byId.get(k.m_135782_())) : Optional.empty();
    }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }

    @Override public Iterator<T> iterator() { return byId.values().stream().map(Holder.Reference::m_203334_).iterator(); }
}
