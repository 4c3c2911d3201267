// Stand-in for Minecraft's StructureTemplateManager: template sizes by id, given by the host.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Vec3i;
import net.minecraft.resources.ResourceLocation;

public class StructureTemplateManager {
    private final Map<ResourceLocation, Vec3i> sizes = new HashMap<>();

    /** Host: declares a template of the given size. */
    public void register(ResourceLocation id, Vec3i size) { sizes.put(id, size); }

    /** Host: a template's size; IllegalStateException if unknown. */
    public Vec3i size(ResourceLocation id) {
        Vec3i s = sizes.get(id);
        if (s == null) throw new IllegalStateException("No template " + id);
        return s;
    }
}
