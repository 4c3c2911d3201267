// Stand-in for Minecraft's RegistryAccess: registries looked up by their registry key.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public interface RegistryAccess {
    /** Host: the registry for key, if present. */
    <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key);

    default <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>registry(key).orElseThrow(() -> new IllegalStateException("No registry " + key + " here"));
    }

    /** Host: a frozen access over the given registries. */
    static Frozen of(Registry<?>... registries) {
        Map<ResourceKey<?>, Registry<?>> byKey = new HashMap<>();
        for (Registry<?> r : registries) byKey.put(r.key(), r);
        return new Frozen() {
            @SuppressWarnings("unchecked")
            @Override public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
                return Optional.ofNullable((Registry<E>) byKey.get(key));
            }
        };
    }

    interface Frozen extends RegistryAccess { }
}
