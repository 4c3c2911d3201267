// Stand-in for Minecraft's Biome: an opaque value held by the biome registry.
package net.minecraft.world.level.biome;

public final class Biome {
    /** Host: a new biome (its id comes from the registry). */
    public Biome() { }
}
