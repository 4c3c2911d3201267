package dev.fentanix.vortex_compasses.compat.embers;

import com.rekindled.embers.api.power.IEmberCapability;
import com.rekindled.embers.power.DefaultEmberItemCapability;

import dev.fentanix.vortex_compasses.item.CompassItem;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ICapabilityProvider;

import org.jetbrains.annotations.Nullable;

final class EmbersCompatBridgeImpl implements EmbersCompatBridge.Hooks {

    @Override
    public double getEmber(ItemStack stack) {
        return stack.m_41698_("ForgeCaps").m_128459_("embers:ember");
    }

    @Override
    public boolean consumeEmber(ItemStack stack, double requiredEmber) {
        if (requiredEmber <= 0d) {
            return false;
        }

        // A fresh capability view over the stack's data is built on each call, with capacity taken
        // from CompassItem.getMaxEmber().
        IEmberCapability emberCap = new DefaultEmberItemCapability(stack, CompassItem.getMaxEmber());
        // A simulated removal (false) checks the amount first, so nothing is taken on a shortfall.
        // Success uses the same 0.000001 tolerance as the fallback path, so both paths decide
        // success the same way.
        if (emberCap.removeAmount(requiredEmber, false) + 0.000001d < requiredEmber) {
            return false;
        }
        double removed = emberCap.removeAmount(requiredEmber, true);
        return (removed + 0.000001d) >= requiredEmber;
    }

    @Override
    public @Nullable ICapabilityProvider createProvider(ItemStack stack, @Nullable CompoundTag nbt) {
        // The nbt argument is ignored; the capability is built from the stack itself.
        return new DefaultEmberItemCapability(stack, CompassItem.getMaxEmber());
    }
}
