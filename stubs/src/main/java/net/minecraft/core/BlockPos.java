// Stand-in for Minecraft's BlockPos: an immutable block position, its mutable cursor and the square spiral.
package net.minecraft.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class BlockPos extends Vec3i {
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);

    public BlockPos(int x, int y, int z) { super(x, y, z); }

    public BlockPos m_7494_() { return new BlockPos(m_123341_(), m_123342_() + 1, m_123343_()); }

    public BlockPos m_7495_() { return new BlockPos(m_123341_(), m_123342_() - 1, m_123343_()); }

    public BlockPos m_7949_() { return this; }

    /** Host: new position moved by the given deltas. */
    public BlockPos offset(int dx, int dy, int dz) { return new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz); }

    // Square spiral around center: legs of length 1,1,2,2,...,2r,2r,2r in the order first, second, -first, -second.
    public static Iterable<MutableBlockPos> m_121935_(BlockPos center, int radius, Direction first, Direction second) {
        if (first.axis() == second.axis()) throw new IllegalStateException("The two spiral directions share an axis: " + first + ", " + second);
        Direction[] legs = {first, second, first.opposite(), second.opposite()};
        long total = (2L * radius + 1) * (2L * radius + 1);
        return () -> new Iterator<>() {
            final MutableBlockPos cursor = new MutableBlockPos(center.m_123341_(), center.m_123342_(), center.m_123343_());
            long emitted;
            int leg, legLength = 1, stepInLeg;

            @Override public boolean hasNext() { return emitted < total; }

            @Override public MutableBlockPos next() {
                if (!hasNext()) throw new NoSuchElementException();
                if (emitted++ > 0) {
                    Direction d = legs[leg & 3];
                    cursor.set(cursor.m_123341_() + d.stepX, cursor.m_123342_() + d.stepY, cursor.m_123343_() + d.stepZ);
                    if (++stepInLeg == legLength) {
                        stepInLeg = 0;
                        if ((++leg & 1) == 0) legLength++;
                    }
                }
                return cursor;
            }
        };
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos(int x, int y, int z) { super(x, y, z); }

        /** Host: move this cursor. */
        @Override public void set(int x, int y, int z) { super.set(x, y, z); }

        @Override public BlockPos m_7949_() { return new BlockPos(m_123341_(), m_123342_(), m_123343_()); }
    }
}
