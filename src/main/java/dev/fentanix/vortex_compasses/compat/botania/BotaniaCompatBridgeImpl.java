/*
 * Botania-side hooks: mana lives as an int under "StoredMana" on the stack's tag, and
 * createProvider exposes it to Botania as a mana-item capability. The wrapper reads and writes
 * that tag on every call instead of caching a value. Changes made through consumeMana, addMana or
 * the fallback hooks are therefore seen by all of them.
 */
package dev.fentanix.vortex_compasses.compat.botania;

import dev.fentanix.vortex_compasses.helper.ItemStackTagHelper;
import dev.fentanix.vortex_compasses.item.CompassItem;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.ICapabilityProvider;

import org.jetbrains.annotations.Nullable;

import vazkii.botania.api.BotaniaForgeCapabilities;
import vazkii.botania.api.mana.ManaItem;
import vazkii.botania.forge.CapabilityUtil;

final class BotaniaCompatBridgeImpl implements BotaniaCompatBridge.Hooks {

    @Override
    public int getMana(ItemStack stack) {
        return stack.m_41784_().m_128451_("StoredMana");
    }

    @Override
    public boolean consumeMana(ItemStack stack, int requiredMana) {
        int storedMana = getMana(stack);
        // Same rule as the fallback: zero or negative requests fail, and a shortfall writes
        // nothing.
        if (requiredMana <= 0 || storedMana < requiredMana) {
            return false;
        }
        ItemStackTagHelper.putIntIfChanged(stack.m_41784_(), "StoredMana", storedMana - requiredMana);
        return true;
    }

    @Override
    public ICapabilityProvider createProvider(ItemStack stack, @Nullable CompoundTag nbt) {
        // A new wrapper is made for each provider and holds the same stack the provider is
        // attached to.
        ManaItem manaItem = new CompassManaItem(stack);
        return CapabilityUtil.makeProvider(BotaniaForgeCapabilities.MANA_ITEM, manaItem);
    }

    /**
     * Lets Botania charge the compass from pools and other items but never draw from it. Every
     * export check returns false and isNoExport is true.
     */
    private static final class CompassManaItem implements ManaItem {

        private final ItemStack stack;

        private CompassManaItem(ItemStack stack) {
            this.stack = stack;
        }

        @Override
        public int getMana() {
            return stack.m_41784_().m_128451_("StoredMana");
        }

        @Override
        public int getMaxMana() {
            return CompassItem.getMaxMana();
        }

        @Override
        public void addMana(int mana) {
            // Clamps the result to 0..max. Example with max 1000: 900 plus 300 stores 1000, and
            // 100 plus -300 stores 0, so surplus mana is dropped.
            int newMana = Math.max(0, Math.min(getMaxMana(), getMana() + mana));
            ItemStackTagHelper.putIntIfChanged(stack.m_41784_(), "StoredMana", newMana);
        }

        @Override
        public boolean canReceiveManaFromPool(BlockEntity blockEntity) {
            return true;
        }

        @Override
        public boolean canReceiveManaFromItem(ItemStack itemStack) {
            return true;
        }

        @Override
        public boolean canExportManaToPool(BlockEntity blockEntity) {
            return false;
        }

        @Override
        public boolean canExportManaToItem(ItemStack itemStack) {
            return false;
        }

        @Override
        public boolean isNoExport() {
            return true;
        }
    }
}
