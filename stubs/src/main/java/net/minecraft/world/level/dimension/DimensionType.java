// Stand-in for Minecraft's DimensionType: ceiling, build range and logical height of a dimension.
package net.minecraft.world.level.dimension;

public record DimensionType(boolean f_63856_, int minY, int height, int f_63865_) {
    /** Host: overworld-like (no ceiling, y -64..319). */
    public static DimensionType overworld() { return new DimensionType(false, -64, 384, 384); }

    /** Host: nether-like (bedrock roof below y 128, build range 0..255). */
    public static DimensionType nether() { return new DimensionType(true, 0, 256, 128); }
}
