// Stand-in for Blaze3D's BufferUploader: drawing a finished batch is a no-op here.
package com.mojang.blaze3d.vertex;

public class BufferUploader {
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
    }
}
