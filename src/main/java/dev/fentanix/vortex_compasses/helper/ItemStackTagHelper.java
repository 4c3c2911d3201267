/*
 * Static helpers that write an int, string or double into a CompoundTag, or remove a key, skipping
 * the call when the existing entry already matches so that unchanged tags are left untouched.
 */
package dev.fentanix.vortex_compasses.helper;

import net.minecraft.nbt.CompoundTag;

public final class ItemStackTagHelper {
    private ItemStackTagHelper() {}

    public static void putIntIfChanged(CompoundTag tag, String key, int value) {
        if (tag.m_128441_(key) && tag.m_128451_(key) == value) {
            return;
        }
        tag.m_128405_(key, value);
    }

    public static void putStringIfChanged(CompoundTag tag, String key, String value) {
        if (tag.m_128441_(key) && value.equals(tag.m_128461_(key))) {
            return;
        }
        tag.m_128359_(key, value);
    }

    public static void putDoubleIfChanged(CompoundTag tag, String key, double value) {
        // Double.compare makes NaN match NaN and keeps 0.0 distinct from -0.0, which == would not.
        if (tag.m_128441_(key) && Double.compare(tag.m_128459_(key), value) == 0) {
            return;
        }
        tag.m_128347_(key, value);
    }

    public static void removeIfPresent(CompoundTag tag, String key) {
        if (!tag.m_128441_(key)) {
            return;
        }
        tag.m_128473_(key);
    }
}
