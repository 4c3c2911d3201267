// Stand-in for Minecraft's FluidState: the fluid in a block, or none.
package net.minecraft.world.level.material;

public final class FluidState {
    /** Host: no fluid / water / lava. */
    public static final FluidState EMPTY = new FluidState("empty"), WATER = new FluidState("water"), LAVA = new FluidState("lava");
    private final String name;

    private FluidState(String name) { this.name = name; }

    public boolean m_76178_() { return this == EMPTY; }

    @Override public String toString() { return "FluidState{" + name + "}"; }
}
