// Stand-in for Minecraft's HolderSet: an immutable collection of holders.
package net.minecraft.core;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    int m_203632_();

    boolean m_203333_(Holder<T> holder);

    @SafeVarargs
    static <T> Direct<T> m_205809_(Holder<T>... holders) { return new Direct<>(List.of(holders)); }

    final class Direct<T> implements HolderSet<T> {
        private final List<Holder<T>> contents;
        private final Set<Holder<T>> lookup;

        Direct(List<Holder<T>> contents) {
            this.contents = contents;
            this.lookup = new LinkedHashSet<>(contents);
        }

        @Override public int m_203632_() { return contents.size(); }

        @Override public boolean m_203333_(Holder<T> holder) { return lookup.contains(holder); }

        @Override public Iterator<Holder<T>> iterator() { return contents.iterator(); }

        @Override public String toString() { return "DirectSet" + contents; }
    }
}
