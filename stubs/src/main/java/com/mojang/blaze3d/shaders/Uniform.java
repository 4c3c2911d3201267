// Stand-in for Blaze3D's Uniform: a named shader uniform that keeps its float values.
package com.mojang.blaze3d.shaders;

public class Uniform {
    private final String name;
    private final float[] values;

    public Uniform(String name, float[] values) {
        this.name = name;
        this.values = values;
    }

    public final void m_7971_(float x, float y) {
        values[0] = x;
        values[1] = y;
    }

    /** Host: the uniform's name. */
    public String name() {
        return name;
    }

    /** Host: the current values (live array). */
    public float[] values() {
        return values;
    }
}
