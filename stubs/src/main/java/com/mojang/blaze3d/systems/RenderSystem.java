// Stand-in for Blaze3D's RenderSystem: GL state calls, all plain no-ops.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;

/**
 * Every method here has an empty body, so no GL state changes, unlike Blaze3D's.
 */
public class RenderSystem {
    public static void setShader(Supplier<ShaderInstance> supplier) {
    }

    public static void setShaderTexture(int unit, int textureId) {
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
