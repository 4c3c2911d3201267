// Stand-in for Botania's CapabilityUtil: a provider answering one capability with one instance.
package vazkii.botania.forge;

import net.minecraft.core.Direction;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;

public final class CapabilityUtil {
    private CapabilityUtil() {}

    public static <T> ICapabilityProvider makeProvider(Capability<T> cap, T instance) {
        LazyOptional<T> answer = LazyOptional.of(() -> instance);
        return new ICapabilityProvider() {
            @Override
            public <C> LazyOptional<C> getCapability(Capability<C> asked, Direction side) {
                return asked == cap ? answer.cast() : LazyOptional.empty();
            }
        };
    }
}
