// Stand-in for Minecraft's CompoundTag: a mutable map of named, typed NBT values with value equality.
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

public class CompoundTag implements Tag {
    private static final byte INT = 3, LONG = 4, DOUBLE = 6, STRING = 8, COMPOUND = 10, INT_ARRAY = 11;
    /**
     * Insertion-ordered here, so getAllKeys and toString list keys in the order they were put;
     * Minecraft's CompoundTag keeps its tags in a HashMap, whose order is unspecified.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    /** An immutable primitive, string or int-array value (the array is never handed out). */
    private record Value(byte id, Object value) implements Tag {
        @Override public byte getId() { return id; }

        @Override public Tag m_6426_() { return this; }

        @Override public boolean equals(Object o) { return o instanceof Value v && id == v.id && Objects.deepEquals(value, v.value); }

        @Override public int hashCode() { return 31 * id + Arrays.deepHashCode(new Object[] {value}); }

        @Override public String toString() { return value instanceof int[] a ? Arrays.toString(a) : String.valueOf(value); }
    }

    public CompoundTag() { }

    @Override public byte getId() { return COMPOUND; }

    public boolean m_128441_(String key) { return tags.containsKey(key); }

    public boolean m_128425_(String key, int tagType) {
        Tag t = tags.get(key);
        if (t == null) return false;
        int id = t.getId();
        return id == tagType || tagType == 99 && id >= 1 && id <= 6;
    }

    public boolean m_128403_(String key) { return tags.get(key) instanceof Value v && v.value instanceof int[] a && a.length == 4; }

    public UUID m_128342_(String key) {
        Tag t = tags.get(key);
        int[] a = t.getId() == INT_ARRAY ? (int[]) ((Value) t).value : null;
        if (a == null || a.length != 4) throw new IllegalArgumentException("Not a UUID int array: " + key);
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    public void m_128362_(String key, UUID value) {
        long m = value.getMostSignificantBits(), l = value.getLeastSignificantBits();
        tags.put(key, new Value(INT_ARRAY, new int[] {(int) (m >> 32), (int) m, (int) (l >> 32), (int) l}));
    }

    public void m_128405_(String key, int value) { tags.put(key, new Value(INT, value)); }

    public void m_128356_(String key, long value) { tags.put(key, new Value(LONG, value)); }

    public void m_128347_(String key, double value) { tags.put(key, new Value(DOUBLE, value)); }

    public void m_128359_(String key, String value) { tags.put(key, new Value(STRING, Objects.requireNonNull(value))); }

    @Nullable
    public Tag m_128365_(String key, Tag value) { return tags.put(key, Objects.requireNonNull(value)); }

    @Nullable
    private Number number(String key) { return tags.get(key) instanceof Value v && v.value instanceof Number n ? n : null; }

    public int m_128451_(String key) {
        Number n = number(key);
        return n == null ? 0 : n instanceof Double d ? (int) Math.floor(d) : n.intValue();
    }

    public long m_128454_(String key) {
        Number n = number(key);
        return n == null ? 0L : n instanceof Double d ? (long) Math.floor(d) : n.longValue();
    }

    public double m_128459_(String key) {
        Number n = number(key);
        return n == null ? 0.0 : n.doubleValue();
    }

    public String m_128461_(String key) { return tags.get(key) instanceof Value v && v.value instanceof String s ? s : ""; }

    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    public void m_128473_(String key) { tags.remove(key); }

    public boolean m_128456_() { return tags.isEmpty(); }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }

    /** Host: the live key set. */
    public Set<String> getAllKeys() { return tags.keySet(); }

    @Override public boolean equals(Object o) { return o == this || o instanceof CompoundTag c && tags.equals(c.tags); }

    @Override public int hashCode() { return tags.hashCode(); }

    /**
     * Gives map text such as {a=1, b=x}, not the SNBT form Minecraft prints, which quotes strings
     * and marks longs and doubles with L and d suffixes.
     */
    @Override public String toString() { return tags.toString(); }
}
