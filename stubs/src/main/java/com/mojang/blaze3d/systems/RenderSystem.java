// Stand-in for Blaze3D's RenderSystem: keeps the current shader and textures; GL state calls are no-ops.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;

public class RenderSystem {
    private static ShaderInstance shader;
    private static final int[] textures = new int[12];

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier.get();
    }

    public static ShaderInstance getShader() {
        return shader;
    }

    public static void setShaderTexture(int unit, int textureId) {
        textures[unit] = textureId;
    }

    public static void enableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void disableCull() {
    }

    public static void enableCull() {
    }
}
