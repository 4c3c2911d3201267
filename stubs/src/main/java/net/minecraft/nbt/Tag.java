// Stand-in for Minecraft's Tag: one NBT value with a type id.
package net.minecraft.nbt;

public interface Tag {
    /** Host: the NBT type id (3 int, 4 long, 6 double, 8 string, 10 compound, 11 int array). */
    byte getId();

    Tag m_6426_();
}
