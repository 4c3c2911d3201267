// Stand-in for Blaze3D's RenderTarget: a framebuffer that keeps its size and ids (no GL here).
package com.mojang.blaze3d.pipeline;

public abstract class RenderTarget {
    private static int nextId = 1;

    public int f_83915_;
    public int f_83916_;
    public int f_83920_ = -1;
    private int colorTextureId = -1;

    public void m_83930_() {
        f_83920_ = -1;
        colorTextureId = -1;
    }

    public void m_83941_(int width, int height, boolean clearError) {
        f_83915_ = width;
        f_83916_ = height;
        f_83920_ = nextId++;
        colorTextureId = nextId++;
    }

    public void m_83947_(boolean setViewport) {
    }

    public int m_83975_() {
        return colorTextureId;
    }
}
