// Stand-in for Minecraft's Registry: values by id, iterable over its values.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    Set<ResourceLocation> m_6566_();

    @Nullable ResourceLocation m_7981_(T value);

    @Nullable T m_7745_(@Nullable ResourceLocation id);

    Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> key);

    /** Host: the key of this registry. */
    ResourceKey<? extends Registry<T>> key();
}
