// Stand-in for Minecraft's Holder: a registry reference (key + value).
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Holder<T> {
    T m_203334_();

    boolean m_203373_(ResourceLocation id);

    Optional<ResourceKey<T>> m_203543_();

    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private T value;

        /** Host: a reference for key, bound to value (null = unbound). */
        public Reference(ResourceKey<T> key, T value) { this.key = key; this.value = value; }

        @Override public T m_203334_() {
            if (value == null) throw new IllegalStateException(key + " is bound to no value");
            return value;
        }

        @Override public boolean m_203373_(ResourceLocation id) { return key.m_135782_().equals(id); }

        @Override public Optional<ResourceKey<T>> m_203543_() { return Optional.of(key); }

        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
