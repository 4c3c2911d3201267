// Stand-in for Minecraft's ItemFrame: an entity that displays a stack (see ItemStack.setEntityRepresentation).
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ItemFrame extends Entity {
    public ItemFrame(Level level) { super(level); }
}
