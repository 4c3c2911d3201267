// Stand-in for Minecraft's Player: a living entity with an inventory and abilities; hands read the inventory.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();

    protected Player(Level level, UUID uuid) {
        super(level);
        this.uuid = uuid;
    }

    public Inventory m_150109_() { return inventory; }

    public Abilities m_150110_() { return abilities; }

    @Override
    public ItemStack m_21205_() {
        int selected = inventory.f_35977_;
        return selected >= 0 && selected < 9 ? inventory.f_35974_.get(selected) : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_21206_() { return inventory.f_35976_.get(0); }

    public void m_5661_(Component message, boolean actionBar) { }

    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) { }

    public boolean m_7578_() { return false; }

    /** Host: from now on this player uses the other's Inventory object (client and server copies of one player). */
    public void shareInventoryWith(Player other) { this.inventory = other.inventory; }
}
