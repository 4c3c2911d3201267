// Stand-in for Minecraft's BiomeSource: possible biomes plus a host function of quart coordinates.
package net.minecraft.world.level.biome;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.Holder;

public class BiomeSource {
    /** Host: biome at quart (block >> 2) coordinates. */
    @FunctionalInterface
    public interface Lookup { Holder<Biome> biomeAt(int quartX, int quartY, int quartZ); }

    private final Set<Holder<Biome>> possible;
    private final Lookup lookup;

    /** Host: a source that can produce exactly the given biomes, chosen by lookup. */
    public BiomeSource(Collection<Holder<Biome>> possibleBiomes, Lookup lookup) {
        this.possible = Collections.unmodifiableSet(new LinkedHashSet<>(possibleBiomes));
        this.lookup = lookup;
    }

    public Set<Holder<Biome>> m_207840_() { return possible; }

    public Holder<Biome> m_203407_(int quartX, int quartY, int quartZ, Climate.Sampler sampler) {
        return lookup.biomeAt(quartX, quartY, quartZ);
    }
}
