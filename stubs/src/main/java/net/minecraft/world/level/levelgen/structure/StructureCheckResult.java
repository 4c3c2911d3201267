// Stand-in for Minecraft's StructureCheckResult: outcome of the cheap structure presence check.
package net.minecraft.world.level.levelgen.structure;

public enum StructureCheckResult { START_PRESENT, START_NOT_PRESENT, CHUNK_LOAD_NEEDED }
