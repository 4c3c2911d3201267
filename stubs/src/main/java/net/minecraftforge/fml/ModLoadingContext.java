// Stand-in for FML's ModLoadingContext: the loading mod's context; registers config files and loads them.
package net.minecraftforge.fml;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

public class ModLoadingContext {
    static final ModLoadingContext INSTANCE = new FMLJavaModLoadingContext();
    private static final Map<Path, ForgeConfigSpec> CONFIGS = new LinkedHashMap<>();

    protected ModLoadingContext() {}

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    /** The file is fileName resolved against the config folder (an absolute name stays as it is); it is read at once. */
    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec, String fileName) {
        ForgeConfigSpec forgeSpec = (ForgeConfigSpec) spec;
        if (forgeSpec.isEmpty()) return;
        Path file = FMLPaths.CONFIGDIR.get().resolve(fileName);
        ForgeConfigSpec old = CONFIGS.putIfAbsent(file, forgeSpec);
        if (old != null && old != forgeSpec) throw new IllegalStateException("Another spec already holds this config file");
        // Read at once here; Forge loads registered configs later, in its own loading stage.
        forgeSpec.load(file);
    }

    /** Host: re-reads (and corrects) every registered config file. */
    public static void reloadConfigs() {
        new LinkedHashMap<>(CONFIGS).forEach((file, spec) -> spec.load(file));
    }
}
