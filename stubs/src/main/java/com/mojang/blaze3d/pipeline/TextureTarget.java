// Stand-in for Blaze3D's TextureTarget: an off-screen RenderTarget.
package com.mojang.blaze3d.pipeline;

public class TextureTarget extends RenderTarget {
    public TextureTarget(int width, int height, boolean useDepth, boolean clearError) {
        m_83941_(width, height, clearError);
    }
}
