// Stand-in for Forge's RegistryObject: the object registered under an id, once RegisterEvent has run.
package net.minecraftforge.registries;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private volatile T value;

    RegistryObject(ResourceLocation id) {
        this.id = id;
    }

    ResourceLocation id() {
        return id;
    }

    void set(T value) {
        this.value = value;
    }

    @Override
    public T get() {
        T v = value;
        // Forge throws NullPointerException here instead.
        if (v == null) throw new IllegalStateException(id + " has not been registered yet");
        return v;
    }
}
