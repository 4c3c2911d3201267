// Stand-in for Embers' DefaultEmberItemCapability: ember stored live in the stack tag ForgeCaps."embers:ember".
package com.rekindled.embers.power;

import com.rekindled.embers.api.capabilities.EmbersCapabilities;
import com.rekindled.embers.api.power.IEmberCapability;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public class DefaultEmberItemCapability implements IEmberCapability {
    private final ItemStack stack;
    private final double capacity;

    public DefaultEmberItemCapability(ItemStack stack, double capacity) {
        this.stack = stack;
        this.capacity = capacity;
    }

    private CompoundTag caps() {
        return stack.m_41698_("ForgeCaps");
    }

    private double stored() {
        return caps().m_128459_("embers:ember");
    }

    @Override
    public double addAmount(double value, boolean doAdd) {
        double stored = stored();
        double added = Math.max(0, Math.min(value, capacity - stored));
        if (doAdd && added > 0) caps().m_128347_("embers:ember", stored + added);
        return added;
    }

    @Override
    public double removeAmount(double value, boolean doRemove) {
        double stored = stored();
        double removed = Math.max(0, Math.min(value, stored));
        if (doRemove && removed > 0) caps().m_128347_("embers:ember", stored - removed);
        return removed;
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        return cap == EmbersCapabilities.EMBER_CAPABILITY ? LazyOptional.of(() -> this).cast() : LazyOptional.empty();
    }
}
