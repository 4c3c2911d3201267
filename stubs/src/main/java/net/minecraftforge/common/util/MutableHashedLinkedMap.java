// Stand-in for Forge's MutableHashedLinkedMap: an ordered map whose entries can be put after others.
package net.minecraftforge.common.util;

import java.util.*;
import java.util.function.BiPredicate;

public class MutableHashedLinkedMap<K, V> implements Iterable<Map.Entry<K, V>> {
    private final BiPredicate<K, K> sameKey;
    private final List<Map.Entry<K, V>> entries = new ArrayList<>();

    /** Host: keys are matched with sameKey (creative entries: ItemStack.m_41656_). */
    public MutableHashedLinkedMap(BiPredicate<K, K> sameKey) {
        this.sameKey = sameKey;
    }

    /**
     * A linear scan with sameKey; Forge's map hashes keys with its strategy.
     */
    private int indexOf(K key) {
        for (int i = 0; i < entries.size(); i++) if (sameKey.test(entries.get(i).getKey(), key)) return i;
        return -1;
    }

    public V put(K key, V value) {
        int i = indexOf(key);
        if (i >= 0) return entries.set(i, new AbstractMap.SimpleEntry<>(entries.get(i).getKey(), value)).getValue();
        entries.add(new AbstractMap.SimpleEntry<>(key, value));
        return null;
    }

    /** Puts or moves key right after {@code after}; appends when {@code after} is absent. */
    public V putAfter(K after, K key, V value) {
        int old = indexOf(key);
        V previous = old >= 0 ? entries.remove(old).getValue() : null;
        int at = indexOf(after);
        entries.add(at < 0 ? entries.size() : at + 1, new AbstractMap.SimpleEntry<>(key, value));
        return previous;
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        return Collections.unmodifiableList(entries).iterator();
    }

    /** Host: the keys in order. */
    public List<K> keys() {
        return entries.stream().map(Map.Entry::getKey).toList();
    }
}
