// Stand-in for Minecraft's Abilities: a player's game-mode flags (only instant build).
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean f_35937_;
}
