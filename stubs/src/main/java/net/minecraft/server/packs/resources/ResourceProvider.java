// Stand-in for Minecraft's ResourceProvider: opens a resource by location.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface ResourceProvider {
    /** Opens the resource; FileNotFoundException when it does not exist. */
    InputStream open(ResourceLocation location) throws IOException;

    /** Host: reads assets/<namespace>/<path> through the context class loader. */
    static ResourceProvider classpath() {
        return location -> {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl == null) cl = ResourceProvider.class.getClassLoader();
            InputStream in = cl.getResourceAsStream("assets/" + location.m_135827_() + "/" + location.m_135815_());
            if (in == null) throw new FileNotFoundException(location.toString());
            return in;
        };
    }
}
