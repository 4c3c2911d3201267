// Stand-in for Minecraft's LivingEntity: an entity with two hands and a sleeping state.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private boolean sleeping;

    protected LivingEntity(Level level) { super(level); }

    public ItemStack m_21120_(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? m_21205_() : m_21206_(); }

    public abstract ItemStack m_21205_();

    public abstract ItemStack m_21206_();

    public boolean m_5803_() { return sleeping; }

    /** Host: enter or leave a bed. */
    public void setSleeping(boolean sleeping) { this.sleeping = sleeping; }
}
