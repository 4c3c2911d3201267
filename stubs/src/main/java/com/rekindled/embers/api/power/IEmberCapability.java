// Stand-in for Embers' IEmberCapability: an ember store with a capacity.
package com.rekindled.embers.api.power;

import net.minecraftforge.common.capabilities.ICapabilityProvider;

public interface IEmberCapability extends ICapabilityProvider {
    /** Adds up to the free room; returns the amount added (stored only when doAdd). */
    double addAmount(double value, boolean doAdd);

    /** Removes up to what is stored; returns the amount removed (taken only when doRemove). */
    double removeAmount(double value, boolean doRemove);
}
