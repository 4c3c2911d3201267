// Stand-in for Embers' EmbersCapabilities: the ember storage capability.
package com.rekindled.embers.api.capabilities;

import com.rekindled.embers.api.power.IEmberCapability;
import net.minecraftforge.common.capabilities.Capability;

public class EmbersCapabilities {
    public static final Capability<IEmberCapability> EMBER_CAPABILITY = new Capability<>("embers:ember");
}
