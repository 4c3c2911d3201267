// Stand-in for Blaze3D's VertexFormat: a vertex layout (opaque here), and the primitive modes.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public enum Mode {
        QUADS
    }
}
