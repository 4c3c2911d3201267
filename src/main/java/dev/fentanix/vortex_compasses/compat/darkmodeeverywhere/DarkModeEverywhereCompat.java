/*
 * On the client, asks Dark Mode Everywhere to leave this mod's client classes unshaded and clears
 * its selected shader while one of this mod's screens renders. initClient registers the static
 * handlers on the Forge bus, and enqueueCompat sends the blacklist prefixes over inter-mod
 * messaging. Before our screen renders, the selected value is stashed and set to null. After the
 * render, or when another screen opens, it is put back. A non-null suppressedShaderValue means a
 * value is held and still owed back.
 */
package dev.fentanix.vortex_compasses.compat.darkmodeeverywhere;

import com.buuz135.darkmodeeverywhere.ClientProxy;
import com.buuz135.darkmodeeverywhere.ShaderConfig;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.InterModComms;
import net.minecraftforge.fml.ModList;

@OnlyIn(Dist.CLIENT)
public final class DarkModeEverywhereCompat {

    private static final String MOD_ID = "darkmodeeverywhere";
    private static final String BLACKLIST_IMC_KEY = "dme-shaderblacklist";
    private static final List<String> BLACKLIST_ENTRIES =
        List.of("dev.fentanix.vortex_compasses.client.");

    private static ShaderConfig.ShaderValue suppressedShaderValue;
    private static boolean registered;

    private DarkModeEverywhereCompat() {}

    public static void initClient() {
        if (!ModList.get().isLoaded(MOD_ID)) {
            return;
        }

        // Guards against registering the handlers twice if initClient runs more than once.
        if (!registered) {
            MinecraftForge.EVENT_BUS.register(DarkModeEverywhereCompat.class);
            registered = true;
        }
    }

    public static void enqueueCompat() {
        if (!ModList.get().isLoaded(MOD_ID)) {
            return;
        }

        for (String blacklistEntry : BLACKLIST_ENTRIES) {
            InterModComms.sendTo(MOD_ID, BLACKLIST_IMC_KEY, () -> blacklistEntry);
        }
    }

    @SubscribeEvent
    public static void onScreenRenderPre(ScreenEvent.Render.Pre event) {
        // Skipping while a value is held stops a second Pre from overwriting the stash with the
        // null set below, which would lose the user's shader.
        if (suppressedShaderValue != null || !isOurScreenActive()) {
            return;
        }

        suppressedShaderValue = ClientProxy.SELECTED_SHADER_VALUE;
        ClientProxy.SELECTED_SHADER_VALUE = null;
    }

    @SubscribeEvent
    public static void onScreenRenderPost(ScreenEvent.Render.Post event) {
        restoreSuppressedShader();
    }

    @SubscribeEvent
    public static void onScreenOpening(ScreenEvent.Opening event) {
        if (!isOurScreen(event.getNewScreen())) {
            // Covers a screen switch that happens between Pre and Post, so the shader is not left
            // cleared.
            restoreSuppressedShader();
        }
    }

    private static boolean isOurScreenActive() {
        return isOurScreen(Minecraft.m_91087_().f_91080_);
    }

    private static boolean isOurScreen(Object screen) {
        // Matches by class-name prefix, so any screen class in that package or its subpackages
        // counts; no open screen counts as not ours.
        return screen != null
            && screen.getClass().getName().startsWith("dev.fentanix.vortex_compasses.client.screen.");
    }

    private static void restoreSuppressedShader() {
        if (suppressedShaderValue == null) {
            return;
        }

        ClientProxy.SELECTED_SHADER_VALUE = suppressedShaderValue;
        suppressedShaderValue = null;
    }
}
