/*
 * Routes the compass's mana reads, spending and capability creation through one hook object that
 * is chosen when the class loads. It uses the Botania-backed implementation when that mod is
 * loaded and a fallback otherwise. Both keep mana as the int under "StoredMana" on the stack's
 * tag, so stored mana carries over whichever one is active. consumeMana only ever spends a whole
 * request.
 */
package dev.fentanix.vortex_compasses.compat.botania;

import dev.fentanix.vortex_compasses.helper.ItemStackTagHelper;
import dev.fentanix.vortex_compasses.proxy.CommonProxy;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ICapabilityProvider;

import org.jetbrains.annotations.Nullable;

/**
 * Small bridge seam for Botania-only Forge capability source access.
 */
public final class BotaniaCompatBridge {

    /**
     * Must stay declared above HOOKS. Static fields initialize in order, so otherwise createHooks
     * would read the default false and always pick the fallback.
     */
    private static final boolean AVAILABLE = CommonProxy.isModLoaded("botania");
    private static final Hooks HOOKS = createHooks();

    private BotaniaCompatBridge() {}

    public static int getMana(ItemStack stack) {
        return HOOKS.getMana(stack);
    }

    public static boolean isAvailable() {
        return AVAILABLE;
    }

    public static boolean consumeMana(ItemStack stack, int requiredMana) {
        return HOOKS.consumeMana(stack, requiredMana);
    }

    public static @Nullable ICapabilityProvider createProvider(ItemStack stack, @Nullable CompoundTag nbt) {
        return HOOKS.createProvider(stack, nbt);
    }

    private static Hooks createHooks() {
        // Only this branch instantiates the Botania-linked class, so it is reached just when the
        // mod is reported loaded.
        return AVAILABLE ? new BotaniaCompatBridgeImpl() : NoopHooks.INSTANCE;
    }

    interface Hooks {
        int getMana(ItemStack stack);

        boolean consumeMana(ItemStack stack, int requiredMana);

        @Nullable ICapabilityProvider createProvider(ItemStack stack, @Nullable CompoundTag nbt);
    }

    private static final class NoopHooks implements Hooks {

        private static final NoopHooks INSTANCE = new NoopHooks();

        @Override
        public int getMana(ItemStack stack) {
            return stack.m_41784_().m_128451_("StoredMana");
        }

        @Override
        public boolean consumeMana(ItemStack stack, int requiredMana) {
            int storedMana = getMana(stack);
            // Zero or negative requests are refused (a teleport costing 0 does not call this), and
            // nothing is written unless the full amount is available.
            if (requiredMana <= 0 || storedMana < requiredMana) {
                return false;
            }
            // Example: with 500 stored, a request for 200 stores 300 and returns true; a request
            // for 600 returns false and leaves 500.
            ItemStackTagHelper.putIntIfChanged(stack.m_41784_(), "StoredMana", storedMana - requiredMana);
            return true;
        }

        @Override
        public @Nullable ICapabilityProvider createProvider(ItemStack stack, @Nullable CompoundTag nbt) {
            // Null attaches no capability to the stack.
            return null;
        }
    }
}
