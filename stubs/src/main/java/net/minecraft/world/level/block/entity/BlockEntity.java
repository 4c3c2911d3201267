// Stand-in for Minecraft's BlockEntity: type only (Botania pool parameter).
package net.minecraft.world.level.block.entity;

public abstract class BlockEntity { }
