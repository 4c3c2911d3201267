// Stand-in for FML's ModList: which mod ids are loaded (fixed ids, system property standin.mods, host declarations).
package net.minecraftforge.fml;

import java.util.*;

public class ModList {
    private static final Set<String> IDS = new LinkedHashSet<>(List.of("minecraft", "forge", "vortex_compasses"));
    private static final ModList INSTANCE = new ModList();

    static {
        for (String id : System.getProperty("standin.mods", "").split(","))
            if (!id.isBlank()) IDS.add(id.trim());
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modTarget) {
        return IDS.contains(modTarget);
    }

    /** Host: the loaded ids in declaration order. */
    public Set<String> loadedIds() {
        return Collections.unmodifiableSet(IDS);
    }

    /** Host: declares more loaded mods (before the mod's classes read the list). */
    public static void declare(String... ids) {
        IDS.addAll(Arrays.asList(ids));
    }
}
