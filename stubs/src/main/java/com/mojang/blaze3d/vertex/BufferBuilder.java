// Stand-in for Blaze3D's BufferBuilder: counts the vertices of one batch (nothing is uploaded).
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public class BufferBuilder implements VertexConsumer {
    private VertexFormat.Mode mode;
    private int vertices;

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (this.mode != null) throw new IllegalStateException("Already building!");
        this.mode = mode;
        vertices = 0;
    }

    @Override
    public VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        return this;
    }

    @Override
    public void m_5752_() {
        vertices++;
    }

    public RenderedBuffer m_231175_() {
        if (mode == null) throw new IllegalStateException("Not building!");
        RenderedBuffer done = new RenderedBuffer(mode, vertices);
        mode = null;
        return done;
    }

    /** A finished batch: its mode and vertex count. */
    public record RenderedBuffer(VertexFormat.Mode mode, int vertexCount) {
    }
}
