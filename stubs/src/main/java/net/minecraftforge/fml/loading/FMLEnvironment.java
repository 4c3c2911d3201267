// Stand-in for FML's FMLEnvironment: the physical side (system property standin.dist, CLIENT by default).
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    public static final Dist dist =
            "DEDICATED_SERVER".equals(System.getProperty("standin.dist")) ? Dist.DEDICATED_SERVER : Dist.CLIENT;
}
