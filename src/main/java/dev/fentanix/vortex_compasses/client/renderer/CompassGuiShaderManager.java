package dev.fentanix.vortex_compasses.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import dev.fentanix.vortex_compasses.VortexCompasses;

import java.io.IOException;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RegisterShadersEvent;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registers the compass selection GUI's blur {@link ShaderInstance}.
 *
 * @see CompassGuiBlurRenderer
 */
public final class CompassGuiShaderManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("vortex_compasses/GuiShaders");

    private static ShaderInstance guiBlurShader;

    private CompassGuiShaderManager() {
    }

    /**
     * Registers the shader with the resource manager so it is loaded, compiled, and reloaded alongside the vanilla
     * core shaders.
     */
    public static void registerShaders(RegisterShadersEvent event) {
        // The callback hands over the instance loaded by the resource manager, so guiBlurShader is
        // replaced on every resource reload.
        try {
            event.registerShader(
                new ShaderInstance(
                    event.getResourceProvider(),
                    new ResourceLocation(VortexCompasses.MOD_ID, "gui_blur"),
                    DefaultVertexFormat.f_85817_
                ),
                shader -> guiBlurShader = shader
            );
        } catch (IOException exception) {
            // A missing blur is cosmetic; the GUI still works with a plain background.
            guiBlurShader = null;
            LOGGER.warn("Failed to register compass GUI blur shader; the overlay will use a plain background", exception);
        }
    }

    /**
     * Null until the shader has been registered (and after a failed registration), so callers must null-check.
     */
    @Nullable
    public static ShaderInstance getGuiBlurShader() {
        return guiBlurShader;
    }
}
