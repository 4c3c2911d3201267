// Stand-in for Minecraft's Mth: the math helpers the mod calls (table sine/cosine, clamps, modulo, lerp, outward ranges).
package net.minecraft.util;

import java.util.stream.IntStream;

public class Mth {
    private static final float[] SIN = new float[65536];

    static {
        for (int i = 0; i < SIN.length; i++) SIN[i] = (float) Math.sin(i * Math.PI * 2.0 / 65536.0);
    }

    public static float m_14031_(float rad) { return SIN[(int) (rad * 10430.378F) & 0xFFFF]; }

    public static float m_14089_(float rad) { return SIN[(int) (rad * 10430.378F + 16384.0F) & 0xFFFF]; }

    public static float m_14036_(float value, float min, float max) { return value < min ? min : Math.min(value, max); }

    /** When min > max the result is max. */
    public static int m_14045_(int value, int min, int max) { return Math.min(Math.max(value, min), max); }

    public static float m_14091_(float numerator, float denominator) { return (numerator % denominator + denominator) % denominator; }

    public static double m_14109_(double numerator, double denominator) { return (numerator % denominator + denominator) % denominator; }

    public static int m_14167_(float value) {
        int i = (int) value;
        return value > i ? i + 1 : i;
    }

    public static float m_14179_(float delta, float start, float end) { return start + delta * (end - start); }

    /** origin, origin+step, origin-step, origin+2step, ... within [lowerBound, upperBound]; empty if origin is outside. */
    public static IntStream m_216250_(int origin, int lowerBound, int upperBound, int step) {
        if (lowerBound > upperBound) throw new IllegalArgumentException("upperBound " + upperBound + " < lowerBound " + lowerBound);
        if (step < 1) throw new IllegalArgumentException("step " + step + " < 1");
        if (origin < lowerBound || origin > upperBound) return IntStream.empty();
        IntStream.Builder out = IntStream.builder();
        out.add(origin);
        for (long k = step; ; k += step) {
            long up = origin + k, down = origin - k;
            if (up > upperBound && down < lowerBound) return out.build();
            if (up <= upperBound) out.add((int) up);
            if (down >= lowerBound) out.add((int) down);
        }
    }
}
