// Stand-in for Blaze3D's BufferBuilder: one batch begun and ended (vertices are taken and dropped, nothing is uploaded).
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public class BufferBuilder implements VertexConsumer {
    private VertexFormat.Mode mode;

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (this.mode != null) throw new IllegalStateException("begin() while a batch is open");
        this.mode = mode;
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
    }

    public RenderedBuffer m_231175_() {
        if (mode == null) throw new IllegalStateException("end() with no open batch");
        RenderedBuffer done = new RenderedBuffer(mode);
        mode = null;
        return done;
    }

    /** A finished batch: its mode. */
    public record RenderedBuffer(VertexFormat.Mode mode) {
    }
}
