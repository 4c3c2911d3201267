/*
 * Draws a blurred backdrop behind a GUI rectangle. blur copies the whole main framebuffer into a
 * reusable snapshot texture, then draws one textured quad over the rectangle with the shader from
 * CompassGuiShaderManager sampling that copy. ensureSnapshot resizes the snapshot when the
 * framebuffer size changes, and invalidate frees it. Any Throwable raised while copying or drawing
 * is swallowed after calling main.m_83947_(false).
 */
package dev.fentanix.vortex_compasses.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

/**
 * Draws the compass selection GUI's background: the main framebuffer is snapshotted and the region
 * is drawn back through the {@code vortex_compasses:gui_blur} shader.
 *
 * @see CompassGuiShaderManager
 */
public final class CompassGuiBlurRenderer {
    /**
     * Null until the first blur and again after invalidate.
     */
    private static TextureTarget snapshot;

    private CompassGuiBlurRenderer() {
    }

    /** Releases the snapshot buffer; the next blur re-allocates it. */
    public static void invalidate() {
        if (snapshot != null) {
            snapshot.m_83930_();
            snapshot = null;
        }
    }

    /**
     * Draws the given GUI rectangle with the blurred framebuffer contents behind it.
     * Does nothing if the blur shader is unavailable or the rectangle is empty.
     */
    public static void blur(GuiGraphics context, int x, int y, int width, int height) {
        ShaderInstance shader = CompassGuiShaderManager.getGuiBlurShader();
        if (shader == null || width <= 0 || height <= 0) return;

        Minecraft minecraft = Minecraft.m_91087_();
        RenderTarget main = minecraft.m_91385_();
        int framebufferWidth = main.f_83915_;
        int framebufferHeight = main.f_83916_;
        // Keeps every UV and texel-size division below on a positive divisor.
        if (framebufferWidth <= 0 || framebufferHeight <= 0) return;
        try {
            ensureSnapshot(framebufferWidth, framebufferHeight);

            // Copy the already-rendered framebuffer into the snapshot texture.
            GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, main.f_83920_);
            GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, snapshot.f_83920_);
            // The source and destination rectangles are the same size and use GL_NEAREST, so the
            // copy is pixel for pixel with no filtering.
            GlStateManager._glBlitFrameBuffer(0, 0, framebufferWidth, framebufferHeight,
                    0, 0, framebufferWidth, framebufferHeight, GL11.GL_COLOR_BUFFER_BIT, GL11.GL_NEAREST);
            // The catch block makes the same call, so both the normal path and the failure path
            // end with it.
            main.m_83947_(false);

            // UVs address the region the background rect will cover, matching framebuffer orientation.
            float scale = (float) minecraft.m_91268_().m_85449_();
            // GUI coordinates times the scale give framebuffer pixels. For example, scale 2 on a
            // 1920x1080 buffer with x 100, width 200, y 50 and height 100 gives U from 0.104 to
            // 0.3125, and V from 1 - 100/1080 ≈ 0.907 at the top down to 1 - 300/1080 ≈ 0.722.
            float leftUV = x * scale / framebufferWidth;
            float rightUV = (x + width) * scale / framebufferWidth;
            float topUV = 1f - y * scale / framebufferHeight;
            float bottomUV = 1f - (y + height) * scale / framebufferHeight;

            RenderSystem.setShader(CompassGuiShaderManager::getGuiBlurShader);
            RenderSystem.setShaderTexture(0, snapshot.m_83975_());
            Uniform texelSize = shader.m_173348_("BlurTexelSize");
            if (texelSize != null) {
                // One framebuffer pixel in UV units, for example 1/1920 horizontally on a
                // 1920-pixel-wide buffer.
                texelSize.m_7971_(1f / framebufferWidth, 1f / framebufferHeight);
            }
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            // Culling is off for the quad and is turned back on after the draw on the normal path.
            RenderSystem.disableCull();

            PoseStack poseStack = context.m_280168_();
            Matrix4f matrix = poseStack.m_85850_().m_252922_();
            Tesselator tesselator = Tesselator.m_85913_();
            BufferBuilder buffer = tesselator.m_85915_();
            buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
            // Vertices go top-left, bottom-left, bottom-right, top-right, and each carries the UV
            // of its own corner.
            buffer.m_252986_(matrix, x, y, 0f).m_7421_(leftUV, topUV).m_5752_();
            buffer.m_252986_(matrix, x, y + height, 0f).m_7421_(leftUV, bottomUV).m_5752_();
            buffer.m_252986_(matrix, x + width, y + height, 0f).m_7421_(rightUV, bottomUV).m_5752_();
            buffer.m_252986_(matrix, x + width, y, 0f).m_7421_(rightUV, topUV).m_5752_();
            BufferUploader.m_231202_(buffer.m_231175_());

            RenderSystem.enableCull();
        } catch (Throwable ignored) {
            main.m_83947_(false);
        }
    }

    private static void ensureSnapshot(int width, int height) {
        if (snapshot == null) {
            snapshot = new TextureTarget(width, height, false, Minecraft.f_91002_);
        } else if (snapshot.f_83915_ != width || snapshot.f_83916_ != height) {
            snapshot.m_83941_(width, height, Minecraft.f_91002_);
        }
    }
}
