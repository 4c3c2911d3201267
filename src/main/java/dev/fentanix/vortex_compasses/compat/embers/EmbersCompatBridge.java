/*
 * Gives the compass one entry point for reading, spending and exposing ember. It picks once, at
 * class load, between an Embers-backed implementation and a fallback that works on the stack's
 * tag. Both read the "embers:ember" double inside the "ForgeCaps" tag element, so the stored
 * amount is the same either way. consumeEmber reports whether the whole request was taken.
 */
package dev.fentanix.vortex_compasses.compat.embers;

import dev.fentanix.vortex_compasses.helper.ItemStackTagHelper;
import dev.fentanix.vortex_compasses.proxy.CommonProxy;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ICapabilityProvider;

import org.jetbrains.annotations.Nullable;

/**
 * Centralized compatibility-source bridge.
 *
 * <p>Hard-linked Embers-only access lives inside the guarded implementation
 * class instead of the generic compat entrypoint.</p>
 */
public final class EmbersCompatBridge {

    /**
     * Must stay declared above HOOKS. Static fields initialize in order, so otherwise createHooks
     * would see the default false and always use the fallback.
     */
    private static final boolean AVAILABLE = CommonProxy.isModLoaded("embers");
    private static final Hooks HOOKS = createHooks();

    private EmbersCompatBridge() {}

    /**
     * @return ember stored in the stack's Forge capability data.
     */
    public static double getEmber(ItemStack stack) {
        return HOOKS.getEmber(stack);
    }

    public static boolean isAvailable() {
        return AVAILABLE;
    }

    /**
     * Consumes ember from the compat source.
     *
     * <p>Returns {@code true} only when the full requested amount could be removed
     * within a small tolerance.</p>
     */
    public static boolean consumeEmber(ItemStack stack, double requiredEmber) {
        return HOOKS.consumeEmber(stack, requiredEmber);
    }

    public static @Nullable ICapabilityProvider createProvider(ItemStack stack, @Nullable CompoundTag nbt) {
        return HOOKS.createProvider(stack, nbt);
    }

    private static Hooks createHooks() {
        // The Embers-linked class is instantiated only on this branch, after the mod is reported
        // loaded.
        return AVAILABLE ? new EmbersCompatBridgeImpl() : NoopHooks.INSTANCE;
    }

    interface Hooks {
        double getEmber(ItemStack stack);

        boolean consumeEmber(ItemStack stack, double requiredEmber);

        @Nullable ICapabilityProvider createProvider(ItemStack stack, @Nullable CompoundTag nbt);
    }

    private static final class NoopHooks implements Hooks {

        private static final NoopHooks INSTANCE = new NoopHooks();

        @Override
        public double getEmber(ItemStack stack) {
            return stack.m_41698_("ForgeCaps").m_128459_("embers:ember");
        }

        @Override
        public boolean consumeEmber(ItemStack stack, double requiredEmber) {
            double storedEmber = getEmber(stack);
            // The tolerance absorbs floating-point drift. Example: 9.9999995 stored with 10
            // required passes, because 9.9999995 plus 0.000001 is not below 10, while 9.99 stored
            // fails and writes nothing.
            if (requiredEmber <= 0d || (storedEmber + 0.000001d < requiredEmber)) {
                return false;
            }
            // Writes only the difference; a request equal to the stored amount leaves 0.
            ItemStackTagHelper.putDoubleIfChanged(
                stack.m_41698_("ForgeCaps"),
                "embers:ember",
                storedEmber - requiredEmber);
            return true;
        }

        @Override
        public @Nullable ICapabilityProvider createProvider(ItemStack stack, @Nullable CompoundTag nbt) {
            // Null attaches no ember capability when Embers is absent.
            return null;
        }
    }
}
