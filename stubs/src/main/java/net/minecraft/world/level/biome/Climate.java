// Stand-in for Minecraft's Climate: only the sampler passed through biome lookups.
package net.minecraft.world.level.biome;

public class Climate {
    /** Host: the sampler carries the level seed; the host's biome function may ignore it. */
    public record Sampler(long seed) { }
}
