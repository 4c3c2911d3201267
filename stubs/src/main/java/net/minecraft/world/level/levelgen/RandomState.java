// Stand-in for Minecraft's RandomState: the seeded state giving the climate sampler.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.biome.Climate;

public final class RandomState {
    private final Climate.Sampler sampler;

    /** Host: state for a level seed. */
    public RandomState(long seed) { this.sampler = new Climate.Sampler(seed); }

    public Climate.Sampler m_224579_() { return sampler; }
}
