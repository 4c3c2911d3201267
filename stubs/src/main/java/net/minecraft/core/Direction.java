// Stand-in for Minecraft's Direction: the six unit steps.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    /** Host: the unit step of this direction. */
    public final int stepX, stepY, stepZ;

    Direction(int x, int y, int z) { stepX = x; stepY = y; stepZ = z; }

    /** Host: the reverse direction. */
    public Direction opposite() { return values()[ordinal() ^ 1]; }

    /** Host: 0 for x, 1 for y, 2 for z. */
    public int axis() { return stepX != 0 ? 0 : stepY != 0 ? 1 : 2; }
}
